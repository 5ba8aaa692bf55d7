/*
 * Contract for serializable, mutually comparable message types that encode themselves through a
 * Protocol.
 */
package com.mob.pushsdk.xiaomi.struct;

import java.io.Serializable;

import com.mob.pushsdk.xiaomi.protocol.Protocol;

public interface Struct<T extends Struct, F extends Object> extends Serializable, Comparable<T> {
	void writeTo(Protocol protocol) throws Throwable;
}
