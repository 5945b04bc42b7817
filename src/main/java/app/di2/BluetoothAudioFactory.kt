package app.di2

import android.bluetooth.BluetoothManager
import android.media.AudioManager
import app.device.DeviceServices
import kotlin.jvm.functions.Function2

/**
 * Argument order matters: BluetoothManager goes first, then AudioManager, into DeviceServices.
 */
object BluetoothAudioFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, DeviceServices> {

    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2) = DeviceServices(scope.a(BluetoothManager::class, null, null), scope.a(AudioManager::class, null, null))

}
