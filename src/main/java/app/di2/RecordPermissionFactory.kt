/*
 * Koin definition creating a PttReceiver from the Model's app bus and its record permission
 * property.
 */
package app.di2

import app.ptt.PttReceiver
import com.dalvira.intercom.model.Model
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val RecordPermissionFactory = { scope: Scope, _: DefinitionParameters ->
    PttReceiver(scope.get<Model>().appBus, scope.get<Model>().recordPermission)
}
