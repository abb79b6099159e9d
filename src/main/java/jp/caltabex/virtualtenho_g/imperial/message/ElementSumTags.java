/*
 * Counted list: a two-byte little-endian count followed by that many child elements; when reading,
 * the caller's callback creates the children.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ElementSumTags<T extends ElementBase> extends ElementBase {

	/**
	 * Must add at least num elements to list, otherwise the read loop throws
	 * IndexOutOfBoundsException.
	 */
	interface CreateBuffer<T extends ElementBase> {
		void onCreateBuffer(int num, ArrayList<T> list);
	}
	CreateBuffer<T> mCreateBuffer;
	
	public ArrayList<T> mElementList = new ArrayList<T>();
	/**
	 * Count prefix, rewritten from the list size on every generate.
	 */
	protected ElementShort mListNum = new ElementShort();
	
	public ElementSumTags(CreateBuffer<T> createBuffer) {
		mCreateBuffer = createBuffer;
	}
	
	@Override
	protected int analyze(ByteBuffer buffer, int offset) {
		mElementList.clear();
		offset += mListNum.analyze(buffer, offset);
		// The list was cleared just before, so the callback fills an empty list sized from the
		// count just read.
		mCreateBuffer.onCreateBuffer(mListNum.mValue, mElementList);
		// The loop runs on the count read from the wire, not on the list size; a negative count
		// reads no children.
		for (int i = 0; i < mListNum.mValue; i++) {
			offset += mElementList.get(i).analyze(buffer, offset);
		}
		return getElementAllLength();
	}

	@Override
	protected int generate(ByteBuffer buffer, int offset) {
		// The count comes from the list, so two children of 3 bytes each encode as 2 + 3 + 3 = 8
		// bytes; sizes above 32767 wrap to negative in the short.
		mListNum.mValue = (short)mElementList.size();
		offset += mListNum.generate(buffer, offset);
		for (ElementBase element : mElementList) {
			offset += element.generate(buffer, offset);
		}
		return getElementAllLength();
	}

	@Override
	protected int getElementAllLength() {
		int length = mListNum.getElementAllLength();
		for (ElementBase element : mElementList) {
			length += element.getElementAllLength();
		}
		return length;
	}
}
