/*
 * Length prefix of 1, 2 or 4 bytes, little-endian, whose width is fixed when it is built; the
 * no-argument constructor uses SHORT.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElementLength extends ElementBase {
	public int mValue = 0;
	final LENGTH mLengthType;

	public ElementLength() {
		mLengthType = LENGTH.SHORT;
	}
	
	public ElementLength(LENGTH lengthType) {
		mLengthType = lengthType;
	}
	
	@Override
	protected int analyze(ByteBuffer buffer, int offset) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		if (mLengthType == LENGTH.SHORT) {
			// SHORT and INT are read signed, so 0xFFFF in a SHORT prefix comes back as -1.
			mValue = buffer.getShort(offset);
		} else if (mLengthType == LENGTH.BYTE) {
			// The mask reads BYTE as unsigned, so 0xC8 gives 200 rather than -56.
			mValue = buffer.get(offset) & 0x0FF;
		} else {
			mValue = buffer.getInt(offset);
		}
		return getElementAllLength();
	}

	@Override
	protected int generate(ByteBuffer buffer, int offset) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		if (mLengthType == LENGTH.SHORT) {
			// Only the low bits that fit the width are written, so 70000 in a SHORT prefix is
			// written as 70000 & 0xFFFF = 4464.
			buffer.putShort(offset, (short)(mValue & 0x0FFFF));
		} else if (mLengthType == LENGTH.BYTE) {
			buffer.put(offset, (byte)(mValue & 0x0FF));
		} else {
			buffer.putInt(offset, mValue);
		}
		return getElementAllLength();
	}

	@Override
	protected int getElementAllLength() {
		return getTypeLength(mLengthType);
	}

}
