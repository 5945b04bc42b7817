/*
 * Wraps a native resampler handle created for an input rate, an output rate and a quality.
 * resample converts one buffer while initialized and returns -1 after release. release destroys
 * the handle once, and finalize calls it as a fallback.
 */
package com.jalvivo.rxbilling2;

public class Resampler {

    public long mResamplerPtr = 0;
    public boolean initialized;
    public boolean passThrough = false;

    static {
        System.loadLibrary("ibdsp");
        System.loadLibrary("ibdspjni");
    }

    public Resampler (int inputRate, int outputRate, int quality) {
        mResamplerPtr = initResampler(inputRate, outputRate, quality);
        initialized = true;
        // Equal rates, such as 16000 to 16000, skip native resampling.
        if (inputRate == outputRate)
            passThrough = true;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        release();
    }

    private native long initResampler(int inputRate, int outputRate, int quality);

    private native int destroyResampler(long resamplerPtr);

    private native int runResample(long resamplerPtr, short[] input, short[] output);

    public int resample(short[] input, short[] output) {
        if (initialized) {
            if (passThrough) {
                // Pass-through copies input.length samples and returns 0 without native work; an
                // output shorter than the input makes arraycopy throw IndexOutOfBoundsException.
                System.arraycopy(input, 0, output, 0, input.length);
                return 0;
            }
            return runResample(mResamplerPtr, input, output);
        } else {
            return -1;
        }
    }

    public void release() {
        if (initialized) {
            destroyResampler(mResamplerPtr);
            initialized = false;
        }
    }

    public long getResamplerPtr() {
        return mResamplerPtr;
    }
}
