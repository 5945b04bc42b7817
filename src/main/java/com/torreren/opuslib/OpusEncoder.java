/*
 * Wraps a native encoder behind a handle that the constructor obtains, that encode and setBitrate
 * pass to native code, and that release frees once.
 */
package com.torreren.opuslib;

public class OpusEncoder
{
    static
    {
        System.loadLibrary("intercomopus");
        System.loadLibrary("intercomopusjni");
    }
    
    private long handle;
    private boolean initialized;
    
    public OpusEncoder(final int sampleRate)
    {
        initialized = false;
        handle = nativeInit(sampleRate);
        initialized = true;
    }
    
    public int encode(final short[] pcm, final byte[] data)
    {
        if(!initialized)
        {
            return -1;
        }
        return nativeEncode(handle, pcm, data);
    }
    
    public void setBitrate(final int bitrate)
    {
        if(initialized)
        {
            // The native result is discarded, and after release this call does nothing.
            nativeSetBitrate(handle, bitrate);
        }
    }
    
    public void release()
    {
        if(initialized)
        {
            nativeRelease(handle);
            // Clearing the flag makes later release calls no-ops and makes encode return -1.
            initialized = false;
        }
    }
    
    private native long nativeInit(int sampleRate);
    private native int nativeEncode(long handle, short[] pcm, byte[] data);
    private native int nativeSetBitrate(long handle, int bitrate);
    private native void nativeRelease(long handle);
}
