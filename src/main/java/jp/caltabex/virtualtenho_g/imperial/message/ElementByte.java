/*
 * Single-byte field that is read from and written to an absolute offset without touching the
 * buffer position.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.nio.ByteBuffer;

public class ElementByte extends ElementBase {
	public byte mValue = 0;
	
	@Override
	protected int analyze(ByteBuffer buffer, int offset) {
		// The absolute get leaves the buffer position unchanged, and the result is always one
		// byte.
		mValue = (byte)(buffer.get(offset) & 0x0FF);
		return getElementAllLength();
	}

	@Override
	protected int generate(ByteBuffer buffer, int offset) {
		buffer.put(offset, mValue);
		return getElementAllLength();
	}

	@Override
	protected int getElementAllLength() {
		return 1;
	}

}
