/*
 * Builds a ConnectivityChecker from the scope's ConnectivityManager, WifiManager and
 * CommunicationMechanismPack, plus the unicast, broadcast and multicast properties read from
 * Model. The factory holds no state, and each invocation resolves every dependency again before
 * passing them by name to the constructor.
 */
package app.di2

import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.communications.network.connectivity.ConnectivityChecker
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ConnectivityCheckerFactory: Function2<Scope, DefinitionParameters, ConnectivityChecker> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConnectivityChecker {
        // The three Model lookups are separate calls, so the flags come from one Model only when
        // the scope returns the same instance.
        return ConnectivityChecker(
            connectivityManager = scope.get(ConnectivityManager::class, null, null),
            comPack = scope.get(CommunicationMechanismPack::class, null, null),
            useUnicast = scope.get<Model>(Model::class, null, null).useUnicast,
            useBroadcast = scope.get<Model>(Model::class, null, null).useBroadcast,
            useMulticast = scope.get<Model>(Model::class, null, null).useMulticast,
            wifiManager = scope.get(WifiManager::class, null, null)
        )
    }
}
