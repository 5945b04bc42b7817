package app.di2

import com.dalvira.intercom.model.IntercomModel
import kotlin.jvm.functions.Function2

/**
 * Needs nothing from the scope; every call constructs a fresh IntercomModel.
 */
object IntercomModelFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, IntercomModel> {

    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2) = IntercomModel()
}
