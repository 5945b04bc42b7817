/*
 * Builds a SupportedButtonsViewModel that receives only the Context resolved from the Koin scope,
 * so no other definitions are needed to create it.
 */
package app.di2

import android.content.Context
import app.ptt.detector.SupportedButtonsViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ContextBoundFactory: Function2<Scope, DefinitionParameters, SupportedButtonsViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters) = SupportedButtonsViewModel(scope.get(Context::class, null, null))
}
