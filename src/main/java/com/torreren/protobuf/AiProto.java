/*
 * Holds the static root descriptor and the descriptor and dp field table for each of IdMsg,
 * AudioMsg, AudioSample and AiMsg, and cannot be instantiated. The static initializer passes the
 * descriptor data and an AiProto$1 instance to cq.a, and that instance's assignDescriptors is the
 * code that sets these fields.
 */
package com.torreren.protobuf;

import com.a.a.cg;
import com.a.a.cq;
import com.a.a.cy;
import com.a.a.dp;

public final class AiProto
{
	private AiProto()
	{
	}

	/**
	 * No extensions are registered, so the registry is left as it was.
	 */
	public static void registerAllExtensions(cy registry)
	{
		// do nothing
	}

	/**
	 * Returns the root that AiProto$1.assignDescriptors stored in descriptor.
	 */
	public static cq getDescriptor()
	{
		return descriptor;
	}

	static cq descriptor;
	static cg internal_static_com_torreren_protobuf_IdMsg_descriptor;
	static dp internal_static_com_torreren_protobuf_IdMsg_fieldAccessorTable;
	static cg internal_static_com_torreren_protobuf_AudioMsg_descriptor;
	static dp internal_static_com_torreren_protobuf_AudioMsg_fieldAccessorTable;
	static cg internal_static_com_torreren_protobuf_AudioMsg_AudioSample_descriptor;
	static dp internal_static_com_torreren_protobuf_AudioMsg_AudioSample_fieldAccessorTable;
	static cg internal_static_com_torreren_protobuf_AiMsg_descriptor;
	static dp internal_static_com_torreren_protobuf_AiMsg_fieldAccessorTable;
	static
	{
		String[] descriptorData = { "", "" };
		AiProto$1 assigner = new AiProto$1();
		cq.a(descriptorData, new cq[] {}, assigner);
	}
}
