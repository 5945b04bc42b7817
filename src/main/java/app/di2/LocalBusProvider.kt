/*
 * Koin definition creating a new FlowableBus each time it runs.
 */
package app.di2

import app.events.FlowableBus
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val LocalBusProvider = { scope: Scope, _: DefinitionParameters ->
    FlowableBus()
}
