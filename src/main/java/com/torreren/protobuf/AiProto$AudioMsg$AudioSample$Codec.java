/*
 * Lists the two audio sample Codec values, each holding a position index and a separate number,
 * and converts between constants, numbers and the descriptor found in AudioSample's h() list.
 */
package com.torreren.protobuf;

import com.a.a.cl;
import com.a.a.cm;
import com.a.a.ec;
import com.a.a.em;

public enum AiProto$AudioMsg$AudioSample$Codec implements em
{
	/**
	 * The index comes first and the number second, so SPEEX sits at index 0 but has number 1, and
	 * NONE is index 1 with number 2.
	 */
	SPEEX(0, 1), NONE(1, 2);

	public static final int SPEEX_VALUE = 1;

	public static final int NONE_VALUE = 2;

	public final int getNumber()
	{
		return value;
	}

	/**
	 * Matches on the number: valueOf(1) gives SPEEX, while 0 or any other unlisted number gives
	 * null.
	 */
	public static AiProto$AudioMsg$AudioSample$Codec valueOf(int value)
	{
		switch (value)
		{
		case 1:
			return SPEEX;
		case 2:
			return NONE;
		default:
			return null;
		}
	}

	public static ec internalGetValueMap()
	{
		return internalValueMap;
	}

	private static ec internalValueMap = new AiProto$AudioMsg$AudioSample$Codec$1();
	private final int index;
	private final int value;
	private static final AiProto$AudioMsg$AudioSample$Codec[] VALUES = { SPEEX, NONE, };

	public final cm getValueDescriptor()
	{
		return ((cm) getDescriptor().e().get(this.index));
	}

	public final cl getDescriptorForType()
	{
		return getDescriptor();
	}

	public static final cl getDescriptor()
	{
		return (cl) AiProto$AudioMsg$AudioSample.getDescriptor().h().get(0);
	}

	public static AiProto$AudioMsg$AudioSample$Codec valueOf(cm desc)
	{
		// Refuses a value descriptor whose f() is not this Codec descriptor, compared by identity.
		if (desc.f() != getDescriptor())
				throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");

		// VALUES must stay in index order, because desc.a() picks the constant out of it.
		return VALUES[desc.a()];
	}

	private AiProto$AudioMsg$AudioSample$Codec(int index, int value)
	{
		this.index = index;
		this.value = value;
	}
}
