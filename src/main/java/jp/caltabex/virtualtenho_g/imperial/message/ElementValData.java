/*
 * Length-prefixed byte field: a length field of the chosen width followed by that many raw bytes,
 * read by hand and written through a two-element list.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementValData extends ElementBase {
	public ElementLength mLength = null;
	public ElementFixedByteArray mValue = null;
	/**
	 * Holds mLength and then mValue, so writing and sizing go prefix first, then data.
	 */
	ElementListBase mElementList = new ElementListBase();
	LENGTH mLengthType;
    
	public ElementValData(LENGTH lengthType) {
		mLengthType = lengthType;
		mLength = new ElementLength(lengthType);
		mValue = new ElementFixedByteArray();
		mElementList.mElementList.add(mLength);
		mElementList.mElementList.add(mValue);
	}
	
	/**
	 * Keeps the prefix in step with the data; value must not be null.
	 */
	public void setValue(byte[] value) {
		mValue.setNew(value);
		mLength.mValue = value.length;
	}
	
	@Override
	protected int analyze(ByteBuffer buffer, int offset) {
		// The length field is read first; the data array is sized from it
		int nextOffset = offset;
		nextOffset += mLength.analyze(buffer, offset);
		// A zero or negative length reads no data and leaves the previous array in place.
		if (mLength.mValue > 0) {
			// Rejects a declared length that would run past the buffer limit before allocating, so
			// a length of 500 with only 10 bytes left throws rather than allocating 500 bytes.
			if (mLength.mValue > buffer.limit() - nextOffset) {
				throw new BufferUnderflowException();
			}
			mValue.mValue = new byte[mLength.mValue];
			nextOffset += mValue.analyze(buffer, nextOffset);
		}
		// Returns prefix size plus declared length, for example 2 + 3 = 5 for a SHORT prefix
		// holding 3.
		return mLength.getElementAllLength() + mLength.mValue;
	}

	@Override
	protected int generate(ByteBuffer buffer, int offset) {
		// Writes whatever mLength and mValue hold, so both must be set together, for example with
		// setValue.
		return mElementList.generate(buffer, offset);
	}

	@Override
	protected int getElementAllLength() {
		return mElementList.getElementAllLength();
	}

}
