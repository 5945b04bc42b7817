package app.di2

import android.content.Context
import android.net.wifi.WifiManager
import kotlin.jvm.functions.Function2

/**
 * The non-null cast throws if getSystemService returns null for WIFI_SERVICE.
 */
object WifiManagerProvider: Function2<q.c.c.o.a_2, q.c.c.l.a_2, WifiManager> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2): WifiManager {
        return scope.a<Context>(Context::class, null, null).getSystemService(Context.WIFI_SERVICE) as WifiManager
    }
}
