/*
 * Fetches the ConnectivityManager system service through the Context resolved from the scope.
 */
package app.di2

import android.content.Context
import android.net.ConnectivityManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ConnectivityManagerProvider = { scope: Scope, _: DefinitionParameters ->
    (scope.get<Context>()).getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
