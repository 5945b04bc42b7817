package app.di2

import android.bluetooth.BluetoothManager
import android.content.Context
import kotlin.jvm.functions.Function2

/**
 * The cast throws if getSystemService returns null because no Bluetooth service is available.
 */
object BluetoothManagerProvider: Function2<q.c.c.o.a_2, q.c.c.l.a_2, BluetoothManager> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2): BluetoothManager {
        return scope.a<Context>(Context::class, null, null).getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }
}
