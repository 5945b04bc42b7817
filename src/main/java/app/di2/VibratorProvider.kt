package app.di2

import android.content.Context
import android.os.Vibrator
import kotlin.jvm.functions.Function2

object VibratorProvider: Function2<q.c.c.o.a_2, q.c.c.l.a_2, Vibrator> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2): Vibrator {
        // The non-null cast throws if no Vibrator service is returned.
        return scope.a<Context>(Context::class, null, null).getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
}
