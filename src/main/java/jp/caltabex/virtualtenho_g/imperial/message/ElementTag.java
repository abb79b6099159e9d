/*
 * Tag field of 1, 2 or 4 bytes stored big-endian, unlike the little-endian numeric and length
 * fields; the default width is SHORT.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElementTag extends ElementBase {
	
	/**
	 * Holds the tag read or to be written; the narrower widths keep only their low bits when
	 * written.
	 */
	int mValue = 0;
	final LENGTH mLength;
	/**
	 * Stored by both constructors and by setValidTags.
	 */
	int[] mValidTags;

	public ElementTag(LENGTH lengthType, int[] validTags) {
		mLength = lengthType;
		mValidTags = validTags;
	}
	
	public ElementTag(int[] validTags) {
		mLength = LENGTH.SHORT;
		mValidTags = validTags;
	}

	public void setValidTags(int[] validTags) {
		mValidTags = validTags;
	}
	
	@Override
	protected int analyze(ByteBuffer buffer, int offset) {
		// Big-endian is set on every call because the other elements set little-endian on the same
		// buffer.
		buffer.order(ByteOrder.BIG_ENDIAN);
		if (mLength == LENGTH.SHORT) {
			mValue = buffer.getShort(offset);
		} else if (mLength == LENGTH.BYTE) {
			// A BYTE tag is read signed, so 0x81 becomes -127, whereas ElementLength reads its
			// BYTE prefix unsigned.
			mValue = buffer.get(offset);
		} else {
			mValue = buffer.getInt(offset);
		}
		return getElementAllLength();
	}

	@Override
	protected int generate(ByteBuffer buffer, int offset) {
		buffer.order(ByteOrder.BIG_ENDIAN);
		if (mLength == LENGTH.SHORT) {
			// Masking keeps the low 16 bits, so 0x12345 is written as the two bytes 0x23 0x45.
			buffer.putShort(offset, (short)(mValue & 0x0FFFF));
		} else if (mLength == LENGTH.BYTE) {
			buffer.put(offset, (byte)(mValue & 0x0FF));
		} else {
			buffer.putInt(offset, mValue);
		}
		return getElementAllLength();
	}

	@Override
	protected int getElementAllLength() {
		return getTypeLength(mLength);
	}

}
