/*
 * Koin definition creating a RecordSourceViewModel over the Model resolved from the scope.
 */
package app.di2

import app.viewmodel.RecordSourceViewModel
import com.dalvira.intercom.model.Model
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ModelBoundFactory = { scope: Scope, _: DefinitionParameters ->
    RecordSourceViewModel(scope.get<Model>())
}
