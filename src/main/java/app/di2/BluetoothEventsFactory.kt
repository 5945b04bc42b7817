/*
 * Builds a LeDeviceRegistry from the scope's BluetoothManager and the appBus property of its
 * Model.
 */
package app.di2

import android.bluetooth.BluetoothManager
import app.bluetooth.ble.ptt.LeDeviceRegistry
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BluetoothEventsFactory: Function2<Scope, DefinitionParameters, LeDeviceRegistry> {

    /**
     * Creation fails if either BluetoothManager or Model has no definition reachable from this
     * scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = LeDeviceRegistry(scope.get(BluetoothManager::class, null, null), scope.get<Model>(Model::class, null, null).appBus)

}
