/*
 * Koin definition creating an AudioSystem; it resolves nothing from the scope.
 */
package app.di2

import com.dalvira.intercom.audio.AudioSystem
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val AudioSystemFactory = { scope: Scope, _: DefinitionParameters -> AudioSystem() }
