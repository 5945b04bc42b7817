/*
 * Koin definition building a BluetoothSystem from the CommunicationMechanismPack and the
 * BluetoothManager, so both must be resolvable in the scope.
 */
package app.di2

import android.bluetooth.BluetoothManager
import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.communications.bluetooth.BluetoothSystem
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val BluetoothSystemFactory = { scope: Scope, _: DefinitionParameters ->
    BluetoothSystem(
        scope.get<CommunicationMechanismPack>(),
        scope.get<BluetoothManager>()
    )
}
