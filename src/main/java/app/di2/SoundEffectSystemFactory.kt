/*
 * Koin definition creating a SoundEffectSystem from the Context and four Model properties.
 * Playback mode is passed as the whole property, unlike AudioRouterFactory, which reads its value
 * once.
 */
package app.di2

import android.content.Context
import com.dalvira.intercom.audio.effects.SoundEffectSystem
import com.dalvira.intercom.model.Model
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val SoundEffectSystemFactory = { scope: Scope, _: DefinitionParameters ->
    SoundEffectSystem(
        scope.get<Context>(),
        scope.get<Model>().soundEffects,
        scope.get<Model>().appBus,
        scope.get<Model>().playbackMode,
        scope.get<Model>().audioEffectsVolume
    )
}
