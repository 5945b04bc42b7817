package app.di2

import app.ptt.detector.ModelHolder
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2

/**
 * Wraps the scope's Model in a new ModelHolder on each call.
 */
object ModelDependentFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, ModelHolder> {

    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2): ModelHolder {
        return ModelHolder(scope.a(Model::class, null, null))
    }

}
