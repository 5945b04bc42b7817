package app.di2

import android.content.Context
import android.telephony.TelephonyManager
import kotlin.jvm.functions.Function2

object TelephonyManagerProvider: Function2<q.c.c.o.a_2, q.c.c.l.a_2, TelephonyManager> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2): TelephonyManager {
        // The non-null cast throws if getSystemService returns null for TELEPHONY_SERVICE.
        return scope.a<Context>(Context::class, null, null).getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }
}
