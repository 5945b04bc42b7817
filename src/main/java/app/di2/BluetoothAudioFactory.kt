/*
 * Builds DeviceServices from a BluetoothManager and an AudioManager, both resolved from the scope,
 * so each needs its own definition reachable from that scope.
 */
package app.di2

import android.bluetooth.BluetoothManager
import android.media.AudioManager
import app.device.DeviceServices
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BluetoothAudioFactory: Function2<Scope, DefinitionParameters, DeviceServices> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DeviceServices(scope.get(BluetoothManager::class, null, null), scope.get(AudioManager::class, null, null))

}
