/*
 * Supplies the PowerManager system service, fetched through the Context that the Koin scope
 * resolves.
 */
package app.di2

import android.content.Context
import android.os.PowerManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PowerManagerProvider: Function2<Scope, DefinitionParameters, PowerManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PowerManager {
        // A null result from getSystemService makes the non-null cast throw.
        return scope.get<Context>(Context::class, null, null).getSystemService(Context.POWER_SERVICE) as PowerManager
    }
}
