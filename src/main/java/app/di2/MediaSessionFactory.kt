package app.di2

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import kotlin.jvm.functions.Function2

object MediaSessionFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, MediaSessionCompat> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2): MediaSessionCompat {
        // The log call, with its vararg array, runs only when r.a.a_2.a() is positive.
        if (r.a.a_2.a() > 0) {
            r.a.a_2.d.a(null, "Creating MediaSessionCompat for button detector", *arrayOf<Any>())
        }
        // Each call creates a separate session.
        return MediaSessionCompat(scope.a<Context>(Context::class, null, null), "intercom button detector")
    }
}
