/*
 * Declares native encoder and decoder entry points backed by the aicodec library, which is loaded
 * once, when the class is first initialized.
 */
package com.torreren.audio.silk;

import com.torreren.IntercomModule;

public class Silk8 implements IntercomModule{

	static {
	      System.loadLibrary("aicodec");
	   }
	
	 public native int initEncoder(int frequency);
	 public native int encode(short[] in, byte[] out);
	 public native int closeEncoder();
	 public native int initDecoder();
	 public native int decode(int lenPayload, byte[] in, short[] out, int lenOut);
	
	
}
