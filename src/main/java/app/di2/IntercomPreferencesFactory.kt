/*
 * Creates an IntercomPreferences with its no-argument constructor each time the container invokes
 * it, without resolving any other dependency from the scope.
 */
package app.di2

import com.dalvira.intercom.model.IntercomPreferences
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object IntercomPreferencesFactory: Function2<Scope, DefinitionParameters, IntercomPreferences> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): IntercomPreferences {
        return IntercomPreferences()
    }
}
