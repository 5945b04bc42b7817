/*
 * Koin definition building a LoopPlaybackSystem from the Model's devices, an unqualified
 * dependency, the current playback mode and the "AudioSessionId" int. The playback mode must be
 * non-null.
 */
package app.di2

import app.audio.playback.LoopPlaybackSystem
import com.dalvira.intercom.model.Model
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

val AudioRouterFactory = { scope: Scope, _: DefinitionParameters ->
    LoopPlaybackSystem(
        scope.get<Model>().intercomDevices,
        scope.get(),
        scope.get<Model>().playbackMode.value!!,
        scope.get<Int>(StringQualifier("AudioSessionId"))
    )
}
