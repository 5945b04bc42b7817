/*
 * Koin definition that creates a DelayConfig without resolving anything from the scope.
 */
package app.di2

import app.config.delay.DelayConfig
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val EmptyHandlerProvider = { scope: Scope, _: DefinitionParameters -> DelayConfig() }
