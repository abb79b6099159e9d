/*
 * Sequence of child elements handled in list order, each starting where the one before it ended;
 * the list order is the wire order.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ElementListBase extends ElementBase {

	/**
	 * Fields in wire order; subclasses append to it once, when they are built.
	 */
	ArrayList<ElementBase> mElementList = new ArrayList<ElementBase>();
	
	@Override
	protected int analyze(ByteBuffer buffer, int offset) {
		for (ElementBase element : mElementList) {
			// Each child's returned byte count moves the offset to the start of the next child.
			offset += element.analyze(buffer, offset);
		}
		// Returns the summed sizes of the children after reading, not the distance the offset
		// moved.
		return getElementAllLength();
	}

	@Override
	protected int generate(ByteBuffer buffer, int offset) {
		for (ElementBase element : mElementList) {
			offset += element.generate(buffer, offset);
		}
		return getElementAllLength();
	}

	@Override
	protected int getElementAllLength() {
		int length = 0;
		for (ElementBase element : mElementList) {
			length += element.getElementAllLength();
		}
		return length;
	}

}
