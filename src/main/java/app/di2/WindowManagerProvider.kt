package app.di2

import android.content.Context
import android.view.WindowManager
import kotlin.jvm.functions.Function2

/**
 * The non-null cast throws if getSystemService returns null here.
 */
object WindowManagerProvider: Function2<q.c.c.o.a_2, q.c.c.l.a_2, WindowManager> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2) = scope.a<Context>(Context::class, null, null).getSystemService(Context.WINDOW_SERVICE) as WindowManager
}
