package app.di2

import app.di.ptt.PttViewModel
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2

object AudioStateFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, PttViewModel> {

    /**
     * List is requested by raw class, so its element type is not checked at this call.
     */
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2) = PttViewModel(scope.a<Model>(Model::class, null, null).sendingAudio, scope.a<Model>(Model::class, null, null).screenOn, scope.a<Model>(Model::class, null, null).appBus, scope.a(List::class, null, null))

}
