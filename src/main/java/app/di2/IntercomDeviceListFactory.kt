/*
 * Builds a BluetoothChooserViewModel from the scope's BluetoothManager and the intercomDevices
 * property of Model.
 */
package app.di2

import android.bluetooth.BluetoothManager
import app.intercom.bluetoothchooser.BluetoothChooserViewModel
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object IntercomDeviceListFactory: Function2<Scope, DefinitionParameters, BluetoothChooserViewModel> {
    /**
     * Arguments are passed by name, so reordering them here does not change which constructor
     * parameter each one fills.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        BluetoothChooserViewModel(
            bluetoothManager = scope.get(BluetoothManager::class, null, null),
            devices = scope.get<Model>(Model::class, null, null).intercomDevices,

        )
}
