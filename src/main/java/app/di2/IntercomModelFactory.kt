/*
 * Creates a new IntercomModel with no arguments on each call and draws nothing from the scope.
 */
package app.di2

import com.dalvira.intercom.model.IntercomModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object IntercomModelFactory: Function2<Scope, DefinitionParameters, IntercomModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters) = IntercomModel()
}
