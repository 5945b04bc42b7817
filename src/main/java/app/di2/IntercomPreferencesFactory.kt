package app.di2

import com.dalvira.intercom.model.IntercomPreferences
import kotlin.jvm.functions.Function2

/**
 * Uses no scope dependencies; each call yields a new IntercomPreferences instance.
 */
object IntercomPreferencesFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, IntercomPreferences> {

    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2): IntercomPreferences {
        return IntercomPreferences()
    }
}
