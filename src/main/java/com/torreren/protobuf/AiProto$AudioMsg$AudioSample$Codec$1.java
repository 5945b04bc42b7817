/*
 * Resolves a number to a Codec through valueOf(int); numbers other than 1 and 2 give null.
 */
package com.torreren.protobuf;

import com.a.a.eb;
import com.a.a.ec;

class AiProto$AudioMsg$AudioSample$Codec$1 implements ec
{
	public eb findValueByNumber(int number)
	{
		return AiProto$AudioMsg$AudioSample$Codec.valueOf(number);
	}
}
