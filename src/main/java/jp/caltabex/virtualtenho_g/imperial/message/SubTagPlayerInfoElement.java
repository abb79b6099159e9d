/*
 * A list entry holding two ElementString fields declared with LENGTH.BYTE, an int mPts, a short
 * avatar ID and a byte mKaze, added in that order. The nested CreateBuffer rebuilds a list of
 * these by clearing the old entries and adding elementNum new ones.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.util.ArrayList;

public class SubTagPlayerInfoElement extends ElementListBase {
	public ElementString mName = new ElementString(ElementBase.LENGTH.BYTE);
	public ElementString mTwitter = new ElementString(ElementBase.LENGTH.BYTE);
	public ElementInt mPts = new ElementInt();
	public ElementShort mAvatarId = new ElementShort();
	public ElementByte mKaze = new ElementByte();
	public SubTagPlayerInfoElement() {
		mElementList.add(mName);
		mElementList.add(mTwitter);
		mElementList.add(mPts);
		mElementList.add(mAvatarId);
		mElementList.add(mKaze);
	}
	public static class CreateBuffer implements ElementSumTags.CreateBuffer<SubTagPlayerInfoElement> {
		@Override
		public void onCreateBuffer(int elementNum, ArrayList<SubTagPlayerInfoElement> elementList) {
			// Clearing first keeps the list from mixing stale entries with new ones.
			elementList.clear();
			for (int idx = 0; idx < elementNum; idx++) {
				elementList.add(new SubTagPlayerInfoElement());
			}
		}
	}
}
