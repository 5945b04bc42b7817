/*
 * Hands the dependency container an AudioManager, taken from the Context that the same scope
 * resolves.
 */
package app.di2

import android.content.Context
import android.media.AudioManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AudioManagerProvider: Function2<Scope, DefinitionParameters, AudioManager> {
    /**
     * If getSystemService returns null, the non-null cast throws instead of returning.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        scope.get<Context>(Context::class, null, null).getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
