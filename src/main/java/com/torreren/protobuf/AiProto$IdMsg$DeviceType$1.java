/*
 * Resolves a number to a DeviceType through valueOf(int); numbers outside 1 to 3 give null.
 */
package com.torreren.protobuf;

import com.a.a.eb;
import com.a.a.ec;

class AiProto$IdMsg$DeviceType$1 implements ec
{
	public eb findValueByNumber(int number)
	{
		return AiProto$IdMsg$DeviceType.valueOf(number);
	}
}
