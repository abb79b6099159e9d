/*
 * One entry of a client-state message list: an int user ID, two ElementString fields (the name
 * declared with LENGTH.BYTE, the message with LENGTH.SHORT), an update flag byte and an icon-type
 * byte. setMessage fills every field except the icon type. The nested CreateBuffer lets an
 * ElementSumTags list rebuild its entries.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.util.ArrayList;

public class SubTagClientStateMsgElement extends ElementListBase {
	public ElementInt mUserID;
	public ElementString mUserName;
	public ElementString mMessage;
	public ElementByte mUpdateFlg;
	public ElementByte mIconType;

	public SubTagClientStateMsgElement() {
		mUserID = new ElementInt();
		mUserName = new ElementString(ElementBase.LENGTH.BYTE);
		mMessage = new ElementString(ElementBase.LENGTH.SHORT);
		mUpdateFlg = new ElementByte();
		mIconType = new ElementByte();
		mElementList.add(mUserID);
		mElementList.add(mUserName);
		mElementList.add(mMessage);
		mElementList.add(mUpdateFlg);
		mElementList.add(mIconType);
	}
	public void setMessage(int userID, String userName, String message, boolean updateFlg) {
		mUserID.mValue = userID;
		mUserName.setValue(userName);
		mMessage.setValue(message);
		setUpdateFlg(updateFlg);
	}
	/**
	 * Only a stored value of exactly 1 reads as true; any other value reads false.
	 */
	public boolean getUpdateFlg() {
		return mUpdateFlg.mValue == 1;
	}
	public void setUpdateFlg(boolean updateFlg) {
		if(updateFlg) {
			mUpdateFlg.mValue = 1;
		} else {
			mUpdateFlg.mValue = 0;
		}
	}
	public static class CreateBuffer implements ElementSumTags.CreateBuffer<SubTagClientStateMsgElement> {
		@Override
		public void onCreateBuffer(int elementNum, ArrayList<SubTagClientStateMsgElement> elementList) {
			// Existing entries are discarded and elementNum new default entries are added. A count
			// of zero leaves the list empty.
			elementList.clear();
			for (int idx = 0; idx < elementNum; idx++) {
				elementList.add(new SubTagClientStateMsgElement());
			}
		}
	}
}
