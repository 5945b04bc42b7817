/*
 * Lists the three IdMsg DeviceType values, each carrying a position index and a separate number,
 * and converts between constants, numbers and the descriptor found in IdMsg's h() list.
 */
package com.torreren.protobuf;

import com.a.a.cl;
import com.a.a.cm;
import com.a.a.ec;
import com.a.a.em;

public enum AiProto$IdMsg$DeviceType implements em
{
	/**
	 * Index first, number second: BLUETOOTH is index 0 and number 1, WIFI is 1 and 2, FORWARDED is
	 * 2 and 3.
	 */
	BLUETOOTH(0, 1), WIFI(1, 2), FORWARDED(2, 3);

	public static final int BLUETOOTH_VALUE = 1;

	public static final int WIFI_VALUE = 2;

	public static final int FORWARDED_VALUE = 3;

	public final int getNumber()
	{
		return value;
	}

	/**
	 * Looks up by number, not index, so valueOf(3) gives FORWARDED and 0 or any number above 3
	 * gives null.
	 */
	public static AiProto$IdMsg$DeviceType valueOf(int value)
	{
		switch (value)
		{
		case 1:
			return BLUETOOTH;
		case 2:
			return WIFI;
		case 3:
			return FORWARDED;
		default:
			return null;
		}
	}

	public static ec internalGetValueMap()
	{
		return internalValueMap;
	}

	private static ec internalValueMap = new AiProto$IdMsg$DeviceType$1();
	private final int index;
	private final int value;
	/**
	 * Kept in index order so that VALUES[i] is the constant built with index i.
	 */
	private static final AiProto$IdMsg$DeviceType[] VALUES = { BLUETOOTH, WIFI, FORWARDED, };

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
		return (cl) AiProto$IdMsg.getDescriptor().h().get(0);
	}

	public static AiProto$IdMsg$DeviceType valueOf(cm desc)
	{
		// Throws when the value descriptor's f() is not this DeviceType descriptor, compared by
		// identity.
		if (desc.f() != getDescriptor())
				throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");

		return VALUES[desc.a()];
	}

	private AiProto$IdMsg$DeviceType(int index, int value)
	{
		this.index = index;
		this.value = value;
	}
}
