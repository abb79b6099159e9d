/*
 * Abstract base for the binary message fields: analyze reads a field at a byte offset, generate
 * writes it, and getElementAllLength gives its encoded size; both read and write return the byte
 * count so callers can advance the offset.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.nio.ByteBuffer;

public abstract class ElementBase {
	/**
	 * Width of a numeric length or tag field, mapped to bytes by getTypeLength.
	 */
	enum LENGTH {
		BYTE,
		SHORT,
		INT,
	};
	
	protected abstract int analyze(ByteBuffer buffer, int offset);
	protected abstract int generate(ByteBuffer buffer, int offset);
	protected abstract int getElementAllLength();
	
	/**
	 * Copies length bytes starting at from[offset] into to[0..length-1] and returns length; to
	 * must hold at least length bytes.
	 */
	static int copy(byte[] to, byte[] from, int offset, int length) {
		for (int i = 0; i < length; i++) {
			to[i] = from[i + offset];
		}
		return length;
	}
	
	/**
	 * BYTE gives 1, SHORT gives 2, and any other value, INT included, gives 4.
	 */
	static int getTypeLength(LENGTH length) {
		return length == LENGTH.SHORT ? 2 : length == LENGTH.BYTE ? 1 : 4;
	}
}
