/*
 * Fills AiProto's static descriptor fields once assignDescriptors receives the root. It stores the
 * root, then casts entries 0, 1 and 2 of the root's d() list into the IdMsg, AudioMsg and AiMsg
 * fields, and entry 0 of AudioMsg's g() list into the AudioSample field. Each of these is paired
 * with a dp built from it, an array of field names, and the message and builder classes. AiProto's
 * static initializer creates the instance of this class and passes it to cq.a.
 */
package com.torreren.protobuf;

import com.a.a.cg;
import com.a.a.cq;
import com.a.a.cr;
import com.a.a.cy;
import com.a.a.dp;

class AiProto$1 implements cr
{
	public cy assignDescriptors(cq root)
	{
		// The root has to be stored first, because every lookup below reads it back through
		// AiProto.getDescriptor().
		AiProto.descriptor = root;
		AiProto.internal_static_com_torreren_protobuf_IdMsg_descriptor = ((cg) AiProto.getDescriptor()
				.d().get(0));
		AiProto.internal_static_com_torreren_protobuf_IdMsg_fieldAccessorTable = new dp(
				AiProto.internal_static_com_torreren_protobuf_IdMsg_descriptor,
				new String[] { "", "ShortId", "DeviceType", "Name", "" }, AiProto$IdMsg.class,
				AiProto$IdMsg$Builder.class);
		AiProto.internal_static_com_torreren_protobuf_AudioMsg_descriptor = ((cg) AiProto.getDescriptor()
				.d().get(1));
		AiProto.internal_static_com_torreren_protobuf_AudioMsg_fieldAccessorTable = new dp(
				AiProto.internal_static_com_torreren_protobuf_AudioMsg_descriptor,
				new String[] { "ShortId", "AudioSamples" }, AiProto$AudioMsg.class,
				AiProto$AudioMsg$Builder.class);
		// AudioSample is taken from AudioMsg's descriptor rather than from the root, so this step
		// must come after the AudioMsg assignment above.
		AiProto.internal_static_com_torreren_protobuf_AudioMsg_AudioSample_descriptor = ((cg) AiProto.internal_static_com_torreren_protobuf_AudioMsg_descriptor
				.g().get(0));
		AiProto.internal_static_com_torreren_protobuf_AudioMsg_AudioSample_fieldAccessorTable = new dp(
				AiProto.internal_static_com_torreren_protobuf_AudioMsg_AudioSample_descriptor,
				new String[] { "SeqNumber", "Codec", "SampleData" },
				AiProto$AudioMsg$AudioSample.class, AiProto$AudioMsg$AudioSample$Builder.class);
		AiProto.internal_static_com_torreren_protobuf_AiMsg_descriptor = ((cg) AiProto.getDescriptor()
				.d().get(2));
		AiProto.internal_static_com_torreren_protobuf_AiMsg_fieldAccessorTable = new dp(
				AiProto.internal_static_com_torreren_protobuf_AiMsg_descriptor,
				new String[] { "Type", "AudioMsg", "IdMsg", "ForwardedMsg" }, AiProto$AiMsg.class,
				AiProto$AiMsg$Builder.class);
		return null;
	}
}
