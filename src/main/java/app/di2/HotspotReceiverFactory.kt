/*
 * Builds a HotspotBroadcastReceiver from the scope's CommunicationMechanismPack and WifiManager
 * plus the unicast, broadcast and multicast properties of Model. ConnectivityCheckerFactory passes
 * these same values and also a ConnectivityManager.
 */
package app.di2

import android.net.wifi.WifiManager
import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.communications.network.connectivity.HotspotBroadcastReceiver
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HotspotReceiverFactory: Function2<Scope, DefinitionParameters, HotspotBroadcastReceiver> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HotspotBroadcastReceiver {
        // Model is fetched once per flag, so the three values share an instance only when the
        // scope returns a single Model.
        return HotspotBroadcastReceiver(
            comPack = scope.get(CommunicationMechanismPack::class, null, null),
            useUnicast = scope.get<Model>(Model::class, null, null).useUnicast,
            useBroadcast = scope.get<Model>(Model::class, null, null).useBroadcast,
            useMulticast = scope.get<Model>(Model::class, null, null).useMulticast,
            wifiManager = scope.get(WifiManager::class, null, null)
        )
    }
}
