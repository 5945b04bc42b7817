/*
 * Java wrapper around a native sample-rate converter fixed at construction to a channel count, a
 * source rate and a target rate; resample converts inFrame into outFrame. Once release has freed
 * the native instance, resample returns -1 and repeated release calls are ignored.
 */
package com.torreren.libdsp;

public class Resampler {

    private long handle;
    private boolean initialized = false;

    public Resampler(int numChannels, int initialSampleRate, int targetSampleRate) {
        handle = initResampler(numChannels, initialSampleRate, targetSampleRate);
        initialized = true;
    }

    public void release() {
        if (initialized) {
            destroyResampler(handle);
            initialized = false;
        }
    }

    public int resample(short[] inFrame, short[] outFrame) {
        return initialized ? runResample(handle, inFrame, outFrame) : -1;
    }

    private native long initResampler(int numChannels, int initialSampleRate, int targetSampleRate);
    private native int destroyResampler(long handle);
    private native int runResample(long handle, short[] inFrame, short[] outFrame);

    static {
        System.loadLibrary("intercomdsp");
        System.loadLibrary("intercomdspjni");
    }
}
