/*
 * A list entry made of three byte fields, mType, mBaseHai and mRotateIndex, added in that order.
 * The nested CreateBuffer supplies fresh entries whenever an ElementSumTags list of them is
 * rebuilt.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.util.ArrayList;

public class SubTagFooruElement extends ElementListBase {
	public ElementByte mType = new ElementByte();
	public ElementByte mBaseHai = new ElementByte();
	public ElementByte mRotateIndex = new ElementByte();
	public SubTagFooruElement() {
		mElementList.add(mType);
		mElementList.add(mBaseHai);
		mElementList.add(mRotateIndex);
	}
	public static class CreateBuffer implements ElementSumTags.CreateBuffer<SubTagFooruElement> {
		@Override
		public void onCreateBuffer(int elementNum, ArrayList<SubTagFooruElement> elementList) {
			// Clearing first means the list holds exactly elementNum new entries afterwards; zero
			// leaves it empty.
			elementList.clear();
			for (int idx = 0; idx < elementNum; idx++) {
				elementList.add(new SubTagFooruElement());
			}
		}
	}
}
