/*
 * Lists the two AiMsg Type values, each with a position index and a separate number, and converts
 * between constants, numbers and the descriptor found in AiMsg's h() list.
 */
package com.torreren.protobuf;

import com.a.a.cl;
import com.a.a.cm;
import com.a.a.ec;
import com.a.a.em;

public enum AiProto$AiMsg$Type implements em
{
	/**
	 * The first argument is the position in VALUES and in the descriptor's e() list, and the
	 * second is what getNumber returns, so ID is index 0 but number 1.
	 */
	ID(0, 1), AUDIO(1, 2);

	public static final int ID_VALUE = 1;

	public static final int AUDIO_VALUE = 2;

	public final int getNumber()
	{
		return value;
	}

	/**
	 * Looks up by number, not by index: valueOf(2) gives AUDIO, while 0 or any other unlisted
	 * number gives null.
	 */
	public static AiProto$AiMsg$Type valueOf(int value)
	{
		switch (value)
		{
		case 1:
			return ID;
		case 2:
			return AUDIO;
		default:
			return null;
		}
	}

	public static ec internalGetValueMap()
	{
		return internalValueMap;
	}

	private static ec internalValueMap = new AiProto$AiMsg$Type$1();
	private final int index;
	private final int value;
	private static final AiProto$AiMsg$Type[] VALUES = { ID, AUDIO, };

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
		return (cl) AiProto$AiMsg.getDescriptor().h().get(0);
	}

	public static AiProto$AiMsg$Type valueOf(cm desc)
	{
		// Rejects a value descriptor whose f() is not this enum's descriptor, compared by
		// identity.
		if (desc.f() != getDescriptor())
				throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");

		// VALUES lists the constants in the order of their first constructor argument, and
		// desc.a() indexes into it.
		return VALUES[desc.a()];
	}

	private AiProto$AiMsg$Type(int index, int value)
	{
		this.index = index;
		this.value = value;
	}
}
