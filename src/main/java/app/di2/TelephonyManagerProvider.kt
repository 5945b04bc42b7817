/*
 * Supplies the TelephonyManager system service by asking the Context resolved from the Koin scope
 * for it.
 */
package app.di2

import android.content.Context
import android.telephony.TelephonyManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TelephonyManagerProvider: Function2<Scope, DefinitionParameters, TelephonyManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TelephonyManager {
        // The non-null cast throws if no service is returned.
        return scope.get<Context>(Context::class, null, null).getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }
}
