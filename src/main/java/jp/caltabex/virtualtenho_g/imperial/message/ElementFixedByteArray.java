/*
 * Raw byte field whose encoded size is the current array length; a null array makes it a
 * zero-length field that reads and writes nothing.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ElementFixedByteArray extends ElementBase {
	public byte[] mValue = null;
	
	/**
	 * Preallocates the array, so the field always takes exactly length bytes, for example 13 bytes
	 * of zeros until it is set.
	 */
	ElementFixedByteArray(int length) {
		mValue = new byte[length];
	}

	ElementFixedByteArray() {
	}
	
	/**
	 * Replaces the array rather than copying into it, so the size changes to value.length; a null
	 * value throws.
	 */
	public int setNew(byte[] value) {
		mValue = value;
		return value.length;
	}
	
	@Override
	protected int analyze(ByteBuffer buffer, int offset) {
		if (mValue == null) {
			return 0;
		}
		((Buffer) buffer).position(offset);
		// The relative get after positioning fills the whole array and moves the buffer position
		// past it; it throws BufferUnderflowException if fewer bytes remain.
		buffer.get(mValue);
		return getElementAllLength();
	}

	@Override
	protected int generate(ByteBuffer buffer, int offset) {
		if (mValue == null) {
			return 0;
		}
		((Buffer) buffer).position(offset);
		buffer.put(mValue);
		return getElementAllLength();
	}

	@Override
	protected int getElementAllLength() {
		return mValue == null ? 0 : mValue.length;
	}

}
