/*
 * Koin definition creating a SampleRateProvider from the one unqualified dependency it resolves.
 */
package app.di2

import app.audio.SampleRateProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ContextAudioSettingsProvider = { scope: Scope, _: DefinitionParameters ->
    SampleRateProvider(scope.get())
}
