/*
 * Supplies the WifiManager system service, obtained through the Context resolved from the Koin
 * scope.
 */
package app.di2

import android.content.Context
import android.net.wifi.WifiManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object WifiManagerProvider: Function2<Scope, DefinitionParameters, WifiManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): WifiManager {
        // A null result from getSystemService makes the non-null cast throw.
        return scope.get<Context>(Context::class, null, null).getSystemService(Context.WIFI_SERVICE) as WifiManager
    }
}
