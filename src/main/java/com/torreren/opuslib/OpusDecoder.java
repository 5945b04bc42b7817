/*
 * Wraps a native decoder behind a handle: the constructor obtains it, decode passes the byte and
 * short arrays with it to native code, and release frees it once.
 */
package com.torreren.opuslib;

public class OpusDecoder
{
    static
    {
        System.loadLibrary("intercomopus");
        System.loadLibrary("intercomopusjni");
    }
    
    private long handle;
    private boolean initialized;
    
    public OpusDecoder(final int sampleRate)
    {
        initialized = false;
        handle = nativeInit(sampleRate);
        // A zero handle leaves the object unusable, so decode returns -1 instead of passing 0 to
        // native code.
        initialized = handle != 0;
    }
    
    public int decode(final byte[] data, final short[] pcm)
    {
        if(!initialized)
        {
            return -1;
        }
        return nativeDecode(handle, data, pcm);
    }
    
    public void release()
    {
        if(initialized)
        {
            nativeRelease(handle);
            // The handle field keeps its old value, and only the cleared flag stops decode and a
            // second release from using it.
            initialized = false;
        }
    }
    
    private native long nativeInit(int sampleRate);
    private native int nativeDecode(long handle, byte[] data, short[] pcm);
    private native void nativeRelease(long handle);
}
