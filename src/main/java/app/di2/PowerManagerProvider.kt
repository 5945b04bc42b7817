package app.di2

import android.content.Context
import android.os.PowerManager
import kotlin.jvm.functions.Function2

object PowerManagerProvider: Function2<q.c.c.o.a_2, q.c.c.l.a_2, PowerManager> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2): PowerManager {
        // The non-null cast throws if POWER_SERVICE yields null rather than a PowerManager.
        return scope.a<Context>(Context::class, null, null).getSystemService(Context.POWER_SERVICE) as PowerManager
    }
}
