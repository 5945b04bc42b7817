package com.jalvivo.rxbilling.lifecycle;

import app.base.e;
import app.base.g;
import app.base.l_2;
import app.base.r_2;

/**
 * Calls {@link BillingConnectionManager#connect()} on ON_START and
 * {@link BillingConnectionManager#disconnect()} on ON_STOP.
 */
public class BillingConnectionManager_LifecycleAdapter implements e {

    public final BillingConnectionManager callMethods;

    public BillingConnectionManager_LifecycleAdapter(BillingConnectionManager callMethods) {
        this.callMethods = callMethods;
    }

    /**
     * Connects on ON_START and disconnects on ON_STOP, ignoring every other event.
     */
    @Override
    public void a(l_2 source, g.a_2 event, boolean onAny, r_2 logger) {
        boolean hasLogger = logger != null;
        // Calls made for any event are ignored.
        if(onAny) {
            return;
        }
        if (event == g.a_2.ON_START) {
            // With a logger, connect runs only when logger.a returns true; with none, it always
            // runs.
            if (!hasLogger || logger.a( "connect", 1)) {
                callMethods.connect();
            }
            return;
        }
        if (event == g.a_2.ON_STOP) {
            if (!hasLogger || logger.a("disconnect", 1)) {
                callMethods.disconnect();
            }
            return;
        }
    }
}
