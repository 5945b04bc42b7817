/*
 * Koin definition creating a ContributorRepository from the scope's Context; internal limits its
 * use to this module.
 */
package app.di2

import android.content.Context
import app.contributors.ContributorRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val ContextServiceFactory = { scope: Scope, _: DefinitionParameters ->
    ContributorRepository(scope.get<Context>())
}
