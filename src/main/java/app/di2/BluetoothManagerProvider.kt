/*
 * Supplies the BluetoothManager system service, obtained through the Context resolved from the
 * Koin scope.
 */
package app.di2

import android.bluetooth.BluetoothManager
import android.content.Context
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BluetoothManagerProvider: Function2<Scope, DefinitionParameters, BluetoothManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BluetoothManager {
        // The non-null cast throws if getSystemService returns null for this service.
        return scope.get<Context>(Context::class, null, null).getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }
}
