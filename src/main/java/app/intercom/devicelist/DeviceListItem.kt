/*
 * Models the rows of a device list as a sealed family of Bluetooth, Wi-Fi, forwarded, nearby and
 * unknown entries. Each subtype maps its own id and name fields onto the shared shortId and name,
 * so sorting and display code can treat them alike, and ordering is defined once in the base
 * class.
 */
package app.intercom.devicelist

import com.dalvira.intercom.model.device.BluetoothIcomDevice

/**
 * Container class for a device for displaying in devices list.
 * [shortId] is an integer id for this device.
 * [name] is the name of the device.
 */
sealed class DeviceListItem() : Comparable<DeviceListItem> {
    abstract val shortId : Int
    abstract val name : String

    /**
     * Compares names case-insensitively by upper-casing both: "alpha" vs "Beta" becomes "ALPHA" vs
     * "BETA", so alpha sorts first although lowercase a follows B in plain ordering. Items of
     * different subtypes with equal names compare as 0.
     */
    override fun compareTo(other: DeviceListItem): Int {
        return name.toUpperCase().compareTo(other.name.toUpperCase())
    }

    data class BluetoothListDevice(
        val btId: Int,
        val btName : String,
        val mac : String?,
        val status : BluetoothIcomDevice.Status?
    )  : DeviceListItem() {
        override val shortId: Int
            get() = btId
        override val name: String
            get() = btName

        /**
         * Overridden so the log output uses shortId as the label for btId.
         */
        override fun toString(): String {
            return "BluetoothListDevice(shortId=$btId, name=$btName, mac=$mac, status=$status)"
        }
    }

    data class WifiListDevice(
        val wifiId: Int,
        val wifiName : String,
        val address : String?
    )  : DeviceListItem() {
        override val shortId: Int
            get() = wifiId
        override val name: String
            get() = wifiName
        override fun toString(): String {
            return "WifiListDevice(shortId=$wifiId, name=$wifiName, address=$address)"
        }
    }

    data class ForwardedListDevice(
        val forwardedId: Int,
        val forwardedName : String
    )  : DeviceListItem() {
        override val shortId: Int
            get() = forwardedId
        override val name: String
            get() = forwardedName
        override fun toString(): String {
            return "ForwardedListDevice(shortId=$forwardedId, name=$forwardedName)"
        }
    }

    data class NearbyListDevice(
        val nearbyId: Int,
        val nearbyName : String
    )  : DeviceListItem() {
        override val shortId: Int
            get() = nearbyId
        override val name: String
            get() = nearbyName
        override fun toString(): String {
            return "NearbyListDevice(shortId=$nearbyId, name=$nearbyName)"
        }
    }

    /**
     * A placeholder for a device that is not known.
     */
    class UnknownListDevice : DeviceListItem() {
        /**
         * Returns Int.MIN_VALUE for every instance, so all unknown entries share one id.
         */
        override val shortId: Int
            get() = Int.MIN_VALUE
        override val name: String
            get() = "Unknown"
    }
}
