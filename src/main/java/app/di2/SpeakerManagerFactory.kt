package app.di2

import android.media.AudioManager
import com.dalvira.intercom.audio.speaker.SpeakerManager
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2

/**
 * SpeakerManager receives AudioManager plus only Model.speakerMode, not the whole Model.
 */
object SpeakerManagerFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, SpeakerManager> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2) =
        SpeakerManager(scope.a(AudioManager::class, null, null),scope.a<Model>(Model::class, null, null).speakerMode)
}
