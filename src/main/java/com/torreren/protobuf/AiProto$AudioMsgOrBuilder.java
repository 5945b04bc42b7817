/*
 * Declares read accessors for an AudioMsg: a short id with its has-check, and a repeated list of
 * AudioSample entries readable whole, by index, by count or as OrBuilder views.
 */
package com.torreren.protobuf;

import com.a.a.el;

import java.util.List;

public abstract interface AiProto$AudioMsgOrBuilder extends el
{
	public abstract boolean hasShortId();

	public abstract int getShortId();

	public abstract List getAudioSamplesList();

	public abstract AiProto$AudioMsg$AudioSample getAudioSamples(int index);

	public abstract int getAudioSamplesCount();

	public abstract List getAudioSamplesOrBuilderList();

	public abstract AiProto$AudioMsg$AudioSampleOrBuilder getAudioSamplesOrBuilder(int index);
}
