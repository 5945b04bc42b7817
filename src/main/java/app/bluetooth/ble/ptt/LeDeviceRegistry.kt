/*
 * Holds the Bluetooth adapter, the shared event bus and the current set of registered LE buttons.
 * It routes each button event through a new ButtonEventHandler, which posts recording start or
 * stop to the bus.
 */
package app.bluetooth.ble.ptt

import android.bluetooth.BluetoothManager
import android.os.ParcelUuid
import app.events.EventBus
import com.dalvira.intercom.model.buttons.PttButton
import java.util.UUID

class LeDeviceRegistry(manager: BluetoothManager, val eventBus: EventBus) {

    val bluetoothAdapter = manager.adapter

    var registeredButtons: Map<String, RegisteredButton> = emptyMap()

    /**
     * Builds a new handler for every event and invokes it at once.
     */
    fun onButtonEvent(button: PttButton.BluetoothLePttButton, event: LeButtonConnection.ButtonEvent) = ButtonEventHandler(this, button)(event)


    class RegisteredButton(
            val button: PttButton.BluetoothLePttButton,
            val connection: LeButtonConnection,
            val disposable: io.reactivex.disposables.Disposable
    )

    companion object {

        val BUTTON_SERVICE_UUID = ParcelUuid(UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB"))

    }
}
