/*
 * Builds a PttViewModel from three Model properties and a List, all resolved from the calling
 * scope.
 */
package app.di2

import app.di.ptt.PttViewModel
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AudioStateFactory: Function2<Scope, DefinitionParameters, PttViewModel> {

    /**
     * Each argument looks Model up anew, so they share one instance only if the scope keeps a
     * single Model.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = PttViewModel(scope.get<Model>(Model::class, null, null).sendingAudio, scope.get<Model>(Model::class, null, null).screenOn, scope.get<Model>(Model::class, null, null).appBus, scope.get(List::class, null, null))

}
