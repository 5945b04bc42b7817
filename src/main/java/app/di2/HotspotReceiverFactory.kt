package app.di2

import android.net.wifi.WifiManager
import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.communications.network.connectivity.HotspotBroadcastReceiver
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2

/**
 * Takes the same pack, WifiManager and transport flags as ConnectivityCheckerFactory, but no
 * ConnectivityManager; each flag comes from its own Model request.
 */
object HotspotReceiverFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, HotspotBroadcastReceiver> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2): HotspotBroadcastReceiver {
        return HotspotBroadcastReceiver(
            cm = scope.a(CommunicationMechanismPack::class, null, null),
            useUnicast = scope.a<Model>(Model::class, null, null).useUnicast,
            useBroadcast = scope.a<Model>(Model::class, null, null).useBroadcast,
            useMulticast = scope.a<Model>(Model::class, null, null).useMulticast,
            manager = scope.a(WifiManager::class, null, null)
        )
    }
}
