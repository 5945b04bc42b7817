package app.di2

import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.communications.network.connectivity.ConnectivityChecker
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2

/**
 * Builds a ConnectivityChecker. Model is requested separately for each transport flag, and each
 * flag's value is whatever the property returns when this runs.
 */
object ConnectivityCheckerFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, ConnectivityChecker> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2): ConnectivityChecker {
        return ConnectivityChecker(
            connectivityManager = scope.a(ConnectivityManager::class, null, null),
            cm = scope.a(CommunicationMechanismPack::class, null, null),
            useUnicast = scope.a<Model>(Model::class, null, null).useUnicast,
            useBroadcast = scope.a<Model>(Model::class, null, null).useBroadcast,
            useMulticast = scope.a<Model>(Model::class, null, null).useMulticast,
            manager = scope.a(WifiManager::class, null, null)
        )
    }
}
