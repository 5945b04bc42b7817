/*
 * Holds a native preprocessor handle built from frame size, sample rate and option ints. process
 * runs samples through it while initialized and returns -1 after release. release destroys the
 * handle once, and finalize calls release so an unreleased instance is freed on collection.
 */
package com.jalvivo.rxbilling2;

public class Preprocessor {

    public long mDspPtr = 0;
    public boolean mInitialized;

    static {
        System.loadLibrary("ibdsp");
        System.loadLibrary("ibdspjni");
    }

    public Preprocessor (int frameSize, int sampleRate, int denoise, int vad,
                         int agc, int agcLevel) {
        mDspPtr = initPreprocessor(frameSize, sampleRate, denoise, vad,
                agc, agcLevel);
        mInitialized = true;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        release();
    }

    public void release() {
        // The flag makes release idempotent, so an explicit release followed by finalize destroys
        // the handle only once.
        if (mInitialized) {
            destroyPreprocessor(mDspPtr);
            mInitialized = false;
        }
    }

    private native long initPreprocessor(int frameSize, int sampleRate, int denoise, int vad,
                                         int agc, int agcLevel);

    private native int destroyPreprocessor(long preprocessorPtr);

    private native int runPreprocessor(long preprocessorPtr, short[] input);

    public int process(short[] input) {
        if (mInitialized) {
            return runPreprocessor(mDspPtr, input);
        } else {
            return -1;
        }
    }

    public long getDspPtr() {
        return mDspPtr;
    }
}
