/*
 * Loads ibdsp then ibdspjni, and process passes samples straight to the native routine.
 */
package com.jalvivo.rxbilling2;

public class Amplitude {
    static {
        System.loadLibrary("ibdsp");
        System.loadLibrary("ibdspjni");
    }

    public static native int runAmplitude(short[] input);

    public static int process(short[] input) {
        return runAmplitude(input);
    }
}
