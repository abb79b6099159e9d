/*
 * Four-byte signed integer field stored little-endian at an absolute offset.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElementInt extends ElementBase {
	public int mValue = 0;
	
	@Override
	protected int analyze(ByteBuffer buffer, int offset) {
		// Byte order is buffer state shared by every element, so each numeric element sets its own
		// order before each access.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		mValue = buffer.getInt(offset);
		return getElementAllLength();
	}

	@Override
	protected int generate(ByteBuffer buffer, int offset) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(offset, mValue);
		return getElementAllLength();
	}

	@Override
	protected int getElementAllLength() {
		return 4;
	}

}
