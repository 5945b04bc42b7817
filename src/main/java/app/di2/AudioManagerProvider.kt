package app.di2

import android.content.Context
import android.media.AudioManager
import kotlin.jvm.functions.Function2

/**
 * Non-null cast: a null AUDIO_SERVICE result throws here, not later.
 */
object AudioManagerProvider: Function2<q.c.c.o.a_2, q.c.c.l.a_2, AudioManager> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2) =
        scope.a<Context>(Context::class, null, null).getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
