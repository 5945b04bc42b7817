/*
 * Resolves a number to an AiMsg Type through valueOf(int); unknown numbers give null.
 */
package com.torreren.protobuf;

import com.a.a.eb;
import com.a.a.ec;

class AiProto$AiMsg$Type$1 implements ec
{
	public eb findValueByNumber(int number)
	{
		return AiProto$AiMsg$Type.valueOf(number);
	}
}
