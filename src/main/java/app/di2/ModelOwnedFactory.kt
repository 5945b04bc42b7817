/*
 * Koin definition creating a StartViewModel over the Model resolved from the scope.
 */
package app.di2

import app.ui.startactivity.actions.StartViewModel
import com.dalvira.intercom.model.Model
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ModelOwnedFactory = { scope: Scope, _: DefinitionParameters ->
    StartViewModel(scope.get<Model>())
}
