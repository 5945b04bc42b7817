package app.di2

import android.bluetooth.BluetoothManager
import app.bluetooth.ble.ptt.LeDeviceRegistry
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2

/**
 * The registry receives Model.appBus, the same bus AudioStateFactory hands to PttViewModel.
 */
object BluetoothEventsFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, LeDeviceRegistry> {

    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2) = LeDeviceRegistry(scope.a(BluetoothManager::class, null, null), scope.a<Model>(Model::class, null, null).appBus)

}
