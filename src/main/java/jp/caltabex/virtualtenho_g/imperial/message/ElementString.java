/*
 * Length-prefixed text field that keeps a String copy alongside the raw bytes, using the platform
 * default charset both ways.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.nio.ByteBuffer;

public class ElementString extends ElementValData {

	public String mStrValue = "";
	
	public ElementString(LENGTH lengthType) {
		super(lengthType);
	}

	public void setValue(String str) {
		mStrValue = str;
		// The prefix is set from the encoded byte count, so "abc" gives 3 bytes and an encoded
		// size of 2 + 3 = 5 with a SHORT prefix.
		mValue.setNew(str.getBytes());
		mLength.mValue = mValue.mValue.length;
	}
	
	@Override
	protected int analyze(ByteBuffer buffer, int offset) {
		int num = super.analyze(buffer, offset);
		// With a zero length the array is not replaced, so the string keeps its earlier value.
		if (mValue.mValue != null) {
			mStrValue = new String(mValue.mValue);
		}
		return num;
	}
}
