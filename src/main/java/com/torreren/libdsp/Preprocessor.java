/*
 * Java wrapper around a native audio preprocessor: the constructor creates the native instance and
 * keeps its handle, process runs one frame of 16-bit samples through it, and release frees it.
 * After release the handle is not used again: process returns -1 and further release calls do
 * nothing.
 */
package com.torreren.libdsp;

public class Preprocessor {

    private long handle;
    private boolean initialized = false;

    public Preprocessor(int sampleRate, int frameSize, int aecTailLength, int useNs,
                        int noiseLevelDb, int aggressiveness) {
        handle = initPreprocessor(sampleRate, frameSize, aecTailLength, useNs,
                                    noiseLevelDb, aggressiveness);
        initialized = true;
    }

    public void release() {
        if (initialized) {
            destroyPreprocessor(handle);
            initialized = false;
        }
    }

    public int process(short[] audioFrame) {
        return initialized ? runPreprocessor(handle, audioFrame) : -1;
    }

    private native long initPreprocessor(int sampleRate, int frameSize, int aecTailLength, int useNs,
                                         int noiseLevelDb, int aggressiveness);
    private native int destroyPreprocessor(long handle);
    private native int runPreprocessor(long handle, short[] audioFrame);

    static {
        System.loadLibrary("intercomdsp");
        System.loadLibrary("intercomdspjni");
    }
}
