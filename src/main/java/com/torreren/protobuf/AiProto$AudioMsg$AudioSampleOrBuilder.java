/*
 * Declares read accessors for an audio sample: a sequence number, a Codec and sample data of type
 * g, each paired with a has-check.
 */
package com.torreren.protobuf;

import com.a.a.el;
import com.a.a.g;

public abstract interface AiProto$AudioMsg$AudioSampleOrBuilder extends el
{
	public abstract boolean hasSeqNumber();

	public abstract int getSeqNumber();

	public abstract boolean hasCodec();

	public abstract AiProto$AudioMsg$AudioSample$Codec getCodec();

	public abstract boolean hasSampleData();

	public abstract g getSampleData();
}
