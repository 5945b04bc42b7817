/*
 * Declares read accessors for an AiMsg: a Type and an AudioMsg and IdMsg, each with a has-check,
 * plus a repeated list of forwarded IdMsg entries readable whole, by index, by count or as
 * OrBuilder views.
 */
package com.torreren.protobuf;

import com.a.a.el;

import java.util.List;

public abstract interface AiProto$AiMsgOrBuilder extends el
{
	public abstract boolean hasType();

	public abstract AiProto$AiMsg$Type getType();

	public abstract boolean hasAudioMsg();

	public abstract AiProto$AudioMsg getAudioMsg();

	public abstract AiProto$AudioMsgOrBuilder getAudioMsgOrBuilder();

	public abstract boolean hasIdMsg();

	public abstract AiProto$IdMsg getIdMsg();

	public abstract AiProto$IdMsgOrBuilder getIdMsgOrBuilder();

	public abstract List getForwardedMsgList();

	public abstract AiProto$IdMsg getForwardedMsg(int index);

	public abstract int getForwardedMsgCount();

	public abstract List getForwardedMsgOrBuilderList();

	public abstract AiProto$IdMsgOrBuilder getForwardedMsgOrBuilder(int index);
}
