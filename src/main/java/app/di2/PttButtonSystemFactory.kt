package app.di2

import android.content.Context
import app.bluetooth.ble.ptt.LeDeviceRegistry
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.ptt.PttButtonSystem
import kotlin.jvm.functions.Function2

/**
 * PttButtonSystem gets Context, Model.pttButtons and a LeDeviceRegistry, the type
 * BluetoothEventsFactory produces, from the same scope.
 */
object PttButtonSystemFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, PttButtonSystem> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2) = PttButtonSystem(scope.a(Context::class, null, null), scope.a<Model>(Model::class, null, null).pttButtons, scope.a(LeDeviceRegistry::class, null, null))
}
