package app.di2

import android.content.Context
import app.ptt.detector.SupportedButtonsViewModel
import kotlin.jvm.functions.Function2

/**
 * SupportedButtonsViewModel depends only on Context; no Model state is passed in.
 */
object ContextBoundFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, SupportedButtonsViewModel> {

    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2) = SupportedButtonsViewModel(scope.a(Context::class, null, null))
}
