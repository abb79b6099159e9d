/*
 * Describes one connected user with an ID, a connection type, a name, an avatar ID, an
 * advice-accept flag, an advice user name and an update flag. Each connection-type setter also
 * rewrites the advice fields. setVS stores the accept flag and an empty advice name, setAdvice
 * stores the given name with the flag cleared, and setWatch and setCancel clear both. CreateBuffer
 * rebuilds lists of these entries.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.util.ArrayList;

public class SubTagConnectionListElement extends ElementListBase {
	public ElementInt mUserID = new ElementInt();;
	public ElementByte mConnectionType = new ElementByte();
	public ElementString mUserName = new ElementString(ElementBase.LENGTH.BYTE);
	public ElementString mTwitterName  = new ElementString(ElementBase.LENGTH.BYTE);
	public ElementShort mAvatarId = new ElementShort();
	public ElementByte mAdviceAccept = new ElementByte();
	public ElementString mAdviceUserName = new ElementString(ElementBase.LENGTH.SHORT);
	public ElementByte mUpdateFlg = new ElementByte();
	public SubTagConnectionListElement() {
		mElementList.add(mUserID);
		mElementList.add(mConnectionType);
		mElementList.add(mUserName);
		mElementList.add(mAvatarId);
		mElementList.add(mAdviceAccept);
		mElementList.add(mAdviceUserName);
		mElementList.add(mUpdateFlg);
	}
	/**
	 * The advice name is emptied too, so switching from advice to VS drops the old name.
	 */
	public void setVS(boolean accept) {
		mConnectionType.mValue = ProtocolMessage.CONNECTION_TYPE_VS;
		if (accept) {
			mAdviceAccept.mValue = 1;
		} else {
			mAdviceAccept.mValue = 0;
		}
		mAdviceUserName.setValue("");
	}
	public void setAdvice(String adviceUserName) {
		mConnectionType.mValue = ProtocolMessage.CONNECTION_TYPE_ADVICE;
		mAdviceAccept.mValue = 0;
		mAdviceUserName.setValue(adviceUserName);
	}
	public void setWatch() {
		mConnectionType.mValue = ProtocolMessage.CONNECTION_TYPE_WATCH;
		mAdviceAccept.mValue = 0;
		mAdviceUserName.setValue("");
	}
	public void setCancel() {
		mConnectionType.mValue = ProtocolMessage.CONNECTION_TYPE_UNKNOWN;
		mAdviceAccept.mValue = 0;
		mAdviceUserName.setValue("");
	}
	public int getConnectionType() {
		return mConnectionType.mValue;
	}
	/**
	 * Returns true only when the type is CONNECTION_TYPE_VS and the flag is exactly 1. For
	 * example, type WATCH with the flag set to 1 still gives false.
	 */
	public boolean getAdviceAccept() {
		if(mConnectionType.mValue == ProtocolMessage.CONNECTION_TYPE_VS &&
				mAdviceAccept.mValue == 1) {
			return true;
		}
		return false;
	}
	/**
	 * Only a stored 1 reads as true.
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
	/**
	 * Changes only the flag and leaves the connection type alone, so the flag affects
	 * getAdviceAccept only while the type is VS.
	 */
	public void setAdviceAccept(boolean adviceAccept) {
		if(adviceAccept) {
			mAdviceAccept.mValue = 1;
		} else {
			mAdviceAccept.mValue = 0;
		}
	}
	public static class CreateBuffer implements ElementSumTags.CreateBuffer<SubTagConnectionListElement> {
		@Override
		public void onCreateBuffer(int elementNum, ArrayList<SubTagConnectionListElement> elementList) {
			// Clears first, so the list ends up with exactly elementNum entries, all in their
			// default state.
			elementList.clear();
			for (int idx = 0; idx < elementNum; idx++) {
				elementList.add(new SubTagConnectionListElement());
			}
		}
	}
}
