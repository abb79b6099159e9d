/*
 * Settings message with a one-byte player count followed by a counted list of setting sub-elements
 * that are created through their callback when read.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgCmnVSSettings extends MsgValueBase {

	/**
	 * The list is made here, not by a field initializer; its count prefix is separate from
	 * mPlayerNum, and nothing keeps the two equal.
	 */
	protected void init() {
		mSettingList = new ElementSumTags<SubTagVSSettingElement>(new SubTagVSSettingElement.CreateBuffer());
		mElementList.add(mPlayerNum);
		mElementList.add(mSettingList);
	}
	
	public MsgCmnVSSettings(int tag, int sequence) {
		super(tag, sequence);
		init();
	}

	public MsgCmnVSSettings(ProtocolMessage anotherMessage) {
		super(anotherMessage);
		init();
	}
	
	public void setPlayerNum(int num) {
		// Only the low 8 bits are kept, so 300 is stored as 44.
		mPlayerNum.mValue = (byte)(num & 0x0FF);
	}
	
	public int getPlayerNum() {
		// The byte is signed, so a stored 200 comes back as -56.
		return mPlayerNum.mValue; 
	}
	
	////////////////////////////////////////////
	// Val
	////////////////////////////////////////////
	public ElementByte mPlayerNum = new ElementByte();
	public ElementSumTags<SubTagVSSettingElement> mSettingList = null;
	
}
