/*
 * Each entry holds a single byte array declared with a fixed size of 13, so a list of these
 * carries one 13-byte row per entry. The nested CreateBuffer produces the entries for such a list.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.util.ArrayList;

public class SubTagPlayerHaipaiElement extends ElementListBase {
	public ElementFixedByteArray mHaipai = new ElementFixedByteArray(13);
	public SubTagPlayerHaipaiElement() {
		mElementList.add(mHaipai);
	}
	public static class CreateBuffer implements ElementSumTags.CreateBuffer<SubTagPlayerHaipaiElement> {
		@Override
		public void onCreateBuffer(int elementNum, ArrayList<SubTagPlayerHaipaiElement> elementList) {
			// Old entries are dropped and replaced by elementNum new ones.
			elementList.clear();
			for (int idx = 0; idx < elementNum; idx++) {
				elementList.add(new SubTagPlayerHaipaiElement());
			}
		}
	}
}
