/*
 * Declares read accessors for an IdMsg: id and name as strings, short id and ip as ints, and a
 * DeviceType, each paired with a has-check.
 */
package com.torreren.protobuf;

import com.a.a.el;

public abstract interface AiProto$IdMsgOrBuilder extends el
{
	public abstract String getId();

	public abstract boolean hasId();

	public abstract boolean hasShortId();

	public abstract int getShortId();

	public abstract boolean hasDeviceType();

	public abstract AiProto$IdMsg$DeviceType getDeviceType();

	public abstract boolean hasName();

	public abstract String getName();

	public abstract boolean hasIp();

	public abstract int getIp();
}
