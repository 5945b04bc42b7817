/*
 * Holds the app_name string resource id as a compile-time constant.
 */
package com.ixnevik.rxsocket;

public final class R$string {
        public static final int app_name=0x7f12001d;
    }
