/*
 * Binds one SharedPreferences key per object to a typed cached value, so callers read, stage and
 * save settings through the same get/put/updateNow cycle. get() loads mData from the store and
 * falls back to the default given at construction. put() only stages mData into the editor passed
 * in and does not commit it. updateNow() both stages the value and commits it at once through a
 * fresh editor. The array types keep mData as CSV text and convert it through CSVData, so their
 * default must also be CSV text.
 */
package jp.caltabex.utility;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public abstract class Preference
{

	/* local */
	protected SharedPreferences	mPref		=null;
	/**
	 * Editor that put() writes into; it may be shared, so staged values persist only when its
	 * holder commits it.
	 */
	protected Editor						mPrefEditor	=null;
	protected String							mKey		="";

	/*
	 * コンストラクタ
	 */
	public Preference(SharedPreferences pref, SharedPreferences.Editor prefEditor, String key)
	{
		mPref		=pref;
		mPrefEditor	=prefEditor;
		mKey		=key;
	}

	public Editor getPreferenceEditor(){ return mPrefEditor; }

	/*
	 * Preferencesデータを取得する
	 */
	public abstract void	get();

	/*
	 * Preferencesデータをエディタに書き込む
	 */
	public abstract void	put();

	/*
	 * Preferencesデータを即時更新する
	 */
	public abstract void	updateNow();

	/*
	 * boolean型
	 */
	public static class PrefBoolean extends Preference
	{
		/* local */
		private boolean	mDefault;

		/**
		 * Holds the last value read by get() or set by put(boolean); it is not refreshed on its
		 * own.
		 */
		public		boolean		mData;

		public	PrefBoolean(SharedPreferences pref, SharedPreferences.Editor prefEditor, String key, boolean defaultValue){
			super(pref, prefEditor, key);
			mDefault	=	defaultValue;
		}

		@Override
		public void get()
		{
			mData	=mPref.getBoolean(mKey, mDefault);
		}

		@Override
		public void put()
		{
			mPrefEditor.putBoolean(mKey, mData);
		}

		/**
		 * Re-reads the store on every call rather than returning the cached value.
		 */
		public boolean getNative()
		{
			get();
			return mData;
		}

		public boolean put(boolean data)
		{
			mData	=data;
			put();
			return mData;
		}

		public void updateNow()
		{
			put();

			// A separate editor is committed synchronously, so this key is saved even if the
			// shared editor is never committed.
			SharedPreferences.Editor	editor	= mPref.edit();
			editor.putBoolean(mKey, mData);
			editor.commit();
		}
	}

	/*
	 * boolean型	1次元	配列
	 */
	public static class PrefBooleanArray extends Preference
	{
		/* local */
		private String	mDefault;
		/**
		 * CSV text of 1 and 0 values; it stays null until get() or setData() has run, so
		 * analyzeData() needs one of those first.
		 */
		private String	mData;

		public	PrefBooleanArray(SharedPreferences pref, SharedPreferences.Editor prefEditor, String key, String defaultValue){
			super(pref, prefEditor, key);
			mDefault	=	defaultValue;
		}

		public void setData(boolean[] data, int dataSize)
		{
			mData	=CSVData.convertBooleanArrayToString(data, dataSize);
		}

		public void analyzeData(boolean[] data, int dataSize)
		{
			// Any non-zero field reads as true and any missing field as false, e.g. "0,2" with
			// size 3 gives false,true,false.
			CSVData.convertStringToBoolean(mData, data, dataSize);
		}

		@Override
		public void get()
		{
			mData	=mPref.getString(mKey, mDefault);
		}

		@Override
		public void put()
		{
			mPrefEditor.putString(mKey, mData);
		}

		public void getNative(boolean[] data, int dataSize)
		{
			get();
			analyzeData(data, dataSize);
		}

		public void put(boolean[] data, int dataSize)
		{
			setData(data, dataSize);
			put();
		}

		public void updateNow()
		{
			put();

			SharedPreferences.Editor	editor	= mPref.edit();
			editor.putString(mKey, mData);
			editor.commit();
		}
	}

	/*
	 * int型
	 */
	public static class PrefInt extends Preference
	{
		/* local */
		private int	mDefault;

		public		int		mData;

		public	PrefInt(SharedPreferences pref, SharedPreferences.Editor prefEditor, String key, int defaultValue){
			super(pref, prefEditor, key);
			mDefault	=	defaultValue;
		}

		@Override
		public void get()
		{
			mData	=mPref.getInt(mKey, mDefault);
		}

		@Override
		public void put()
		{
			mPrefEditor.putInt(mKey, mData);
		}

		public int getNative()
		{
			get();
			return mData;
		}

		public int put(int data)
		{
			mData	=data;
			put();
			return mData;
		}

		public void updateNow()
		{
			put();

			SharedPreferences.Editor	editor	= mPref.edit();
			editor.putInt(mKey, mData);
			editor.commit();
		}
	}

	/*
	 * int型	1次元	配列
	 */
	public static class PrefIntArray extends Preference
	{
		/* local */
		private String	mDefault;
		private String	mData;

		public	PrefIntArray(SharedPreferences pref, SharedPreferences.Editor prefEditor, String key, String defaultValue){
			super(pref, prefEditor, key);
			mDefault	=	defaultValue;
		}

		public void setData(int[] data, int dataSize)
		{
			mData	=CSVData.convertIntArrayToString(data, dataSize);
		}

		public void analyzeData(int[] data, int dataSize)
		{
			// The field count returned by the parser is dropped; positions the text does not
			// supply come back as 0.
			CSVData.convertStringToIntArray(mData, data, dataSize);
		}

		/**
		 * Resets only the cached text; nothing is stored until put() or updateNow() follows.
		 */
		public void setDefault() {
			mData = mDefault;
		}

		@Override
		public void get()
		{
			mData	=mPref.getString(mKey, mDefault);
		}

		@Override
		public void put()
		{
			mPrefEditor.putString(mKey, mData);
		}

		public void getNative(int[] data, int dataSize)
		{
			get();
			analyzeData(data, dataSize);
		}

		public void put(int[] data, int dataSize)
		{
			setData(data, dataSize);
			put();
		}

		public void updateNow()
		{
			put();

			SharedPreferences.Editor	editor	= mPref.edit();
			editor.putString(mKey, mData);
			editor.commit();
		}
	}

	/*
	 * String型
	 */
	public static class PrefString extends Preference
	{
		/* local */
		private String	mDefault;

		public		String		mData;

		public	PrefString(SharedPreferences pref, SharedPreferences.Editor prefEditor, String key, String defaultValue){
			super(pref, prefEditor, key);
			mDefault	=	defaultValue;
		}

		@Override
		public void get()
		{
			mData	=mPref.getString(mKey, mDefault);
		}

		@Override
		public void put()
		{
			mPrefEditor.putString(mKey, mData);
		}

		public String getNative()
		{
			get();
			return mData;
		}

		public String put(String data)
		{
			mData	=data;
			put();
			return mData;
		}

		public void updateNow()
		{
			put();

			SharedPreferences.Editor	editor	= mPref.edit();
			editor.putString(mKey, mData);
			editor.commit();
		}
	}

	public static int convertBooleanToInt(boolean b){
		return b?1:0;
	}
	public static boolean convertIntToBoolean(int i){
		return i==0?false:true;
	}

}
