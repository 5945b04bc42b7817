/*
 * Lifecycle adapter that maps an owner's start and stop events to connection calls on one
 * BillingConnectionManager. An optional MethodCallsLogger may veto either call.
 */
package com.jalvivo.rxbilling.lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Calls {@link BillingConnectionManager#connect()} on ON_START and
 * {@link BillingConnectionManager#disconnect()} on ON_STOP.
 */
public class BillingConnectionManager_LifecycleAdapter implements GeneratedAdapter {

    public final BillingConnectionManager callMethods;

    public BillingConnectionManager_LifecycleAdapter(BillingConnectionManager callMethods) {
        this.callMethods = callMethods;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls flagged onAny return at once, so only the pass with onAny false can connect or
        // disconnect; events other than start and stop do nothing.
        if(onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, connect runs only when logger.approveCall returns true; with none, it always
            // runs.
            if (!hasLogger || logger.approveCall( "connect", 1)) {
                callMethods.connect();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("disconnect", 1)) {
                callMethods.disconnect();
            }
            return;
        }
    }
}
