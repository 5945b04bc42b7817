/*
 * Koin definition creating a ForwardSystem from the Model; CommunicationMechanismPackFactory
 * resolves it in turn.
 */
package app.di2

import com.dalvira.intercom.communications.forwarded.ForwardSystem
import com.dalvira.intercom.model.Model
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ForwardSystemFactory = { scope: Scope, _: DefinitionParameters ->
    ForwardSystem(scope.get<Model>())
}
