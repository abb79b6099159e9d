/*
 * Two-byte signed short field stored little-endian at an absolute offset.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElementShort extends ElementBase {
	public short mValue = 0;
	
	@Override
	protected int analyze(ByteBuffer buffer, int offset) {
		// The order is set before each read, since other elements may have left the shared buffer
		// in a different order.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		mValue = buffer.getShort(offset);
		return getElementAllLength();
	}

	@Override
	protected int generate(ByteBuffer buffer, int offset) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort(offset, mValue);
		return getElementAllLength();
	}

	@Override
	protected int getElementAllLength() {
		return 2;
	}

}
