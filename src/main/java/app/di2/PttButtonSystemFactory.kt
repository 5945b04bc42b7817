/*
 * Builds a PttButtonSystem from the scope's Context, the pttButtons property of Model and the
 * LeDeviceRegistry resolved from the same scope.
 */
package app.di2

import android.content.Context
import app.bluetooth.ble.ptt.LeDeviceRegistry
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.ptt.PttButtonSystem
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PttButtonSystemFactory: Function2<Scope, DefinitionParameters, PttButtonSystem> {
    /**
     * All three lookups must succeed before the constructor runs.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = PttButtonSystem(scope.get(Context::class, null, null), scope.get<Model>(Model::class, null, null).pttButtons, scope.get(LeDeviceRegistry::class, null, null))
}
