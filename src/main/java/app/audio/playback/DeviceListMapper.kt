/*
 * Turns each emitted device map into a list of its values, dropping the keys and keeping the map's
 * iteration order.
 */
package app.audio.playback

import com.dalvira.intercom.model.device.IntercomDevice
import io.reactivex.functions.Function

internal object DeviceListMapper : Function<Map<Int, IntercomDevice>, List<IntercomDevice>> {

    override fun apply(t: Map<Int, IntercomDevice>): List<IntercomDevice> {
        return t.values.toList()
    }
}
