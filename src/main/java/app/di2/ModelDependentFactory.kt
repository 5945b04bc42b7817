/*
 * Wraps the Model resolved from the scope in a new ModelHolder, and resolution throws if the
 * container has no Model definition.
 */
package app.di2

import app.ptt.detector.ModelHolder
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ModelDependentFactory: Function2<Scope, DefinitionParameters, ModelHolder> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): ModelHolder {
        return ModelHolder(scope.get(Model::class, null, null))
    }

}
