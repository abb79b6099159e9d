/*
 * Holds a match's rule settings as a list of PrefElement entries, each a boolean or a string
 * picked from a pair of string arrays. Each entry starts from a global preference when one is
 * given, or else from a fixed default. It can be loaded from and saved to the match's own
 * SharedPreferences under its key, edited through change, and copied to or from
 * SubTagVSSettingElement objects for the network. Subclasses append entries for their player
 * count, and every lookup by key scans the list in order.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.ArrayList;

import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagVSSettingElement;

public class VSPreferencesBase {
	static final String KEY_vs_pref_Kuitan = "vs_pref_Kuitan";
	static final String KEY_vs_pref_Kuipin = "vs_pref_Kuipin";
	static final String KEY_vs_pref_Aoten = "vs_pref_Aoten";
	static final String KEY_vs_pref_Ryuumangan = "vs_pref_Ryuumangan";
	static final String KEY_vs_pref_Agariyame = "vs_pref_Agariyame";
	static final String KEY_vs_pref_Hakoten = "vs_pref_Hakoten";
	static final String KEY_vs_pref_StartPtn = "vs_pref_StartPtn";
	static final String KEY_vs_pref_Ryansiba = "vs_pref_Ryansiba";
	static final String KEY_vs_pref_LocalYaku = "vs_pref_LocalYaku";

	/**
	 * One rule setting. mType decides whether mBooleanValue or mStringValue is live; load, save
	 * and the network copies touch only that one.
	 */
	public class PrefElement {
		static final int TYPE_BOOLEAN = 0;

		SharedPreferences	mPref;

		static final int TYPE_INT_STRING = 1;

		int	mType;
		String	mPrefKey;
		int	mStrId;
		/**
		 * Parallel string-array resource ids: title entry i is the label shown for value entry i.
		 * Both stay 0 for boolean elements.
		 */
		int	mArrayTitle = 0, mArrayValue = 0;
		boolean	mBooleanValue = false;
		String	mStringValue = "0";

		protected PrefElement(SharedPreferences pref, String VSprefKey, SharedPreferences gPref, String gPrefKey, int StrId, boolean booleanValue)
		{
			mPref = pref;
			mType = TYPE_BOOLEAN;
			mPrefKey = VSprefKey;
			mStrId = StrId;
			// With no global preferences the given default is used; otherwise the global key is
			// read, with that default as fallback.
			if (null == gPref) {
				mBooleanValue = booleanValue;
			} else {
				mBooleanValue = gPref.getBoolean(gPrefKey, booleanValue);
			}
		}

		protected PrefElement(SharedPreferences pref, String VSprefKey, SharedPreferences gPref, String gPrefKey, int StrId, int ArrayTitle, int ArrayValue, String StringValue)
		{
			mPref = pref;
			mType = TYPE_INT_STRING;
			mPrefKey = VSprefKey;
			mStrId = StrId;
			mArrayTitle = ArrayTitle;
			mArrayValue = ArrayValue;
			if (null == gPref) {
				mStringValue = StringValue;
			} else {
				mStringValue = gPref.getString(gPrefKey, StringValue);
			}
		}

		public boolean getBoolean() {
			return mBooleanValue;
		}

		public String getString() {
			return mStringValue;
		}

		public String getTitleString(Context context) {
			return context.getResources().getString(mStrId);
		}

		public String getSelectedItemString(Context context) {
			String ret = "";
			if (mType == TYPE_INT_STRING) {
				String[] title = context.getResources().getStringArray(mArrayTitle);
				String[] value = context.getResources().getStringArray(mArrayValue);

				// Scans to the shorter array's length, and setting i past the end stops at the
				// first match. If mStringValue equals the second value entry, the second title is
				// returned; a boolean element or an unmatched value gives "".
				for (int i=0; i < title.length && i < value.length; i++)
				{
					if (value[i].equals(mStringValue)) {
						ret = title[i];
						i = title.length;
					}
				}
			}
			return ret;
		}

		public int getType() {
			return mType;
		}

		boolean set(boolean value)
		{
			// The assignment expression returns the new value.
			return mBooleanValue = value;
		}

		String set(String value)
		{
			return mStringValue = value;
		}

		public void change(final Context context, final OnPreferencesChangeListener listener) {
			// Boolean elements toggle at once and notify the listener. String elements open a
			// single-choice dialog and notify only after the user picks an item.
			if (mType == TYPE_BOOLEAN) {
				set(!mBooleanValue);
				if (null != listener)
				{
					listener.onChange(this);
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(mStrId);

				String[] value = context.getResources().getStringArray(mArrayValue);

				// Preselects the item whose value matches; if none matches, index 0 stays
				// preselected.
				int selected = 0;
				for (int i=0; i < value.length; i++)
				{
					if (value[i].equals(mStringValue)) {
						selected = i;
						i = value.length;
					}
				}

				builder.setSingleChoiceItems(mArrayTitle,
				        selected,
				        new DialogInterface.OnClickListener(){
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
							String[] value = context.getResources().getStringArray(mArrayValue);

							// An index outside the value array leaves the value unchanged, but the
							// listener still fires and the dialog still closes.
							if (which  < value.length)
							{
								mStringValue = value[which];
							}

							if (null!= listener)
							{
								listener.onChange(PrefElement.this);
							}
							dialog.dismiss();
				            }
				    });
				builder.create().show();
			}
		}

		protected void load()
		{
			if (mType == TYPE_BOOLEAN)
			{
				// The current value is the fallback, so a key never saved in the match preferences
				// keeps the constructor's value.
				mBooleanValue = mPref.getBoolean(mPrefKey, mBooleanValue);
			} else {
				mStringValue = mPref.getString(mPrefKey, mStringValue);
			}
		}
		/**
		 * Only puts into the editor; the caller must commit, as save_all does.
		 */
		protected void save(SharedPreferences.Editor editor)
		{
			if (mType == TYPE_BOOLEAN)
			{
				editor.putBoolean(mPrefKey, mBooleanValue);
			} else {
				editor.putString(mPrefKey, mStringValue);
			}
		}

		public void setNetElement(SubTagVSSettingElement value) {
			// Elements whose key differs ignore the setting, so any incoming setting can be
			// offered to every element.
			if (value.mVSprefKey.mStrValue.equals( mPrefKey)) {

				if (mType == TYPE_BOOLEAN)
				{
					mBooleanValue = value.getBooleanValue();
				} else {
					mStringValue = value.getIntStringValue();
				}
			}
		}

		public SubTagVSSettingElement generateNetElement() {
			SubTagVSSettingElement el = new SubTagVSSettingElement();
			el.mVSprefKey.setValue(mPrefKey);

			if (mType == TYPE_BOOLEAN)
			{
				el.setBoolean(mBooleanValue);
			} else {
				el.setIntString(mStringValue);
			}
			return el;
		}
	}

	public ArrayList<PrefElement> mPrefElementList = new ArrayList<PrefElement>();

	SharedPreferences mPref;
	/**
	 * Subclasses overwrite this with their own player count.
	 */
	public int mPlayerNum = 4;


	public VSPreferencesBase(SharedPreferences vsPref, SharedPreferences defPref)
	{
		mPref = vsPref;

		// These four entries are shared by every player count; subclass constructors append theirs
		// after super().
		mPrefElementList.add( new PrefElement(vsPref, KEY_vs_pref_Kuitan, defPref, "g_pref_Kuitan", R.string.Pref_Kuitan_Title, true));
		mPrefElementList.add( new PrefElement(vsPref, KEY_vs_pref_Kuipin, defPref, "g_pref_Kuipin", R.string.Pref_Kuipin_Title, false));
		mPrefElementList.add( new PrefElement(vsPref, KEY_vs_pref_LocalYaku, defPref, "g_pref_LocalYaku", R.string.Pref_LocalYaku_Title, R.array.Pref_LocalYaku_Type_Label, R.array.Pref_LocalYaku_Value, "0"));
		mPrefElementList.add( new PrefElement(vsPref, KEY_vs_pref_StartPtn, defPref, "", R.string.Pref_StartPtn_Title, R.array.Pref_StartPtn_Type_Label, R.array.Pref_StartPtnValue, "1"));
	}

	public void setNetElement(SubTagVSSettingElement el) {
		// Applies the setting to the first element with a matching key, then ends the loop by
		// setting i to the size. Unknown keys are ignored.
		for (int i=0; i< mPrefElementList.size(); i++) {
			if (mPrefElementList.get(i).mPrefKey.equals(el.mVSprefKey.mStrValue)) {
				mPrefElementList.get(i).setNetElement(el);
				i =  mPrefElementList.size();
			}
		}
	}

	public void setNetElement(ArrayList<SubTagVSSettingElement> prefList) {
		for (SubTagVSSettingElement el : prefList)
		{
			setNetElement(el);
		}
	}

	/**
	 * Appends one network element per setting, in list order, to the caller's list without
	 * clearing it first.
	 */
	public void generateNetElement(ArrayList<SubTagVSSettingElement> prefList)
	{
		for (PrefElement el : mPrefElementList) {
			prefList.add(el.generateNetElement());
		}
	}

	public PrefElement getElement(String VSprefKey)
	{
		PrefElement ret = null;

		// Returns the first element with the key, or null if none has it.
		for (int i=0; i< mPrefElementList.size() && null == ret; i++)
		{
			if (mPrefElementList.get(i).mPrefKey.equals(VSprefKey))
			{
				ret = mPrefElementList.get(i);
			}
		}

		return ret;
	}

	public boolean getBoolean(String VSprefKey, boolean def)
	{
		PrefElement el = getElement(VSprefKey);
		// Falls back to def when the key is unknown or the element holds a string.
		if (null != el && el.getType() == PrefElement.TYPE_BOOLEAN) return el.getBoolean();

		return def;
	}


	public int getInt(String VSprefKey, int def)
	{
		PrefElement el = getElement(VSprefKey);
		if (null != el && el.getType() == PrefElement.TYPE_INT_STRING)
		{
			// A stored "3" returns 3; a non-numeric value keeps def.
			try {
				def = Integer.parseInt(el.getString());
			} catch (Exception e) {
				// unparsable value: keep the default
			}
		}
		return def;
	}

	void save_all() {

		SharedPreferences.Editor editor = mPref.edit();

		for (PrefElement el : mPrefElementList)
		{
			el.save(editor);
		}

		// commit writes synchronously, so the values are stored when this returns.
		editor.commit();
	}

	/**
	 * Keys not stored in the match preferences keep their current values.
	 */
	void load_all() {

		for (PrefElement el : mPrefElementList)
		{
			el.load();
		}
	}

	interface OnPreferencesChangeListener {
		void onChange(VSPreferencesBase.PrefElement el);
	}
}
