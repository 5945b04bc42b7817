package app.di2

import android.bluetooth.BluetoothManager
import app.intercom.bluetoothchooser.BluetoothChooserViewModel
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2

/**
 * Only Model.intercomDevices is passed, not the whole Model; named arguments keep manager and
 * intercomDevices from being swapped.
 */
object IntercomDeviceListFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, BluetoothChooserViewModel> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2) =
        BluetoothChooserViewModel(
            manager = scope.a(BluetoothManager::class, null, null),
            intercomDevices = scope.a<Model>(Model::class, null, null).intercomDevices,

        )
}
