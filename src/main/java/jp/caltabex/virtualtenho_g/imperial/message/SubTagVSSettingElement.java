/*
 * Holds one setting as a key string plus a single value byte. Helpers store a boolean, a byte or a
 * decimal string into that byte and read it back as a boolean or a string. The nested CreateBuffer
 * rebuilds lists of these entries.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.util.ArrayList;

public class SubTagVSSettingElement extends ElementListBase {
	public ElementString mVSprefKey = new ElementString(ElementBase.LENGTH.BYTE);
	public ElementByte mSettingValue = new ElementByte();

	public SubTagVSSettingElement() {
		mElementList.add(mVSprefKey);
		mElementList.add(mSettingValue);
	}
	public void setBoolean(boolean value) {
		if (value) {
			mSettingValue.mValue = 1;
		} else {
			mSettingValue.mValue = 0;
		}
	}
	public void setByte(byte value) {
		mSettingValue.mValue = value;
	}
	/**
	 * A null or non-numeric string prints a stack trace and stores 0. A parsed number is cast to
	 * byte, keeping only its low eight bits; for example, "300" stores 44.
	 */
	public void setIntString(String value) {
		int intValue = 0;
		try {
			intValue = Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
			intValue = 0;
		}
		mSettingValue.mValue = (byte)intValue;
	}
	/**
	 * Any non-zero byte reads true here, unlike the update flags elsewhere in this package, which
	 * need exactly 1.
	 */
	public boolean getBooleanValue() {
		if (mSettingValue.mValue != 0) {
			return true;
		}
		return false;
	}
	public String getIntStringValue() {
		return Integer.toString(mSettingValue.mValue);
	}

	public static class CreateBuffer implements ElementSumTags.CreateBuffer<SubTagVSSettingElement> {
		@Override
		public void onCreateBuffer(int elementNum, ArrayList<SubTagVSSettingElement> elementList) {
			elementList.clear();
			for (int idx = 0; idx < elementNum; idx++) {
				elementList.add(new SubTagVSSettingElement());
			}
		}
	}
}
