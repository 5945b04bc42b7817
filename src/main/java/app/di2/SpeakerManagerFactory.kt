/*
 * Builds a SpeakerManager from the scope's AudioManager and the speakerMode property of its Model.
 */
package app.di2

import android.media.AudioManager
import com.dalvira.intercom.audio.speaker.SpeakerManager
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SpeakerManagerFactory: Function2<Scope, DefinitionParameters, SpeakerManager> {
    /**
     * The AudioManager comes from its own definition, so that definition must be reachable from
     * this scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        SpeakerManager(scope.get(AudioManager::class, null, null),scope.get<Model>(Model::class, null, null).speakerMode)
}
