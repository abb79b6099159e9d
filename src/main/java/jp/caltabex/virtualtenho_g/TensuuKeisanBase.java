/*
 * Defines a base for handlers used with ActivityTensuuKeisanRensyuu. It holds a static activity
 * reference shared by every instance, public string and number fields for the current entry state,
 * and hook methods for lifecycle, menu and keypad events. Every hook is empty by default, so a
 * subclass overrides only the events it handles. setActivity writes the static field, so the last
 * call applies to all instances.
 */
package jp.caltabex.virtualtenho_g;

import android.view.View;

import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenho_g.util.MenuDialog;

public abstract class TensuuKeisanBase {

	/**
	 * Activity
	 */
	protected static ActivityTensuuKeisanRensyuu mActivity;

	/**
	 * Setter
	 */
	public static void setActivity(ActivityTensuuKeisanRensyuu act){mActivity = act;}
	/**
	 * Enabled state and focusability are switched together, so a disabled view also cannot take
	 * focus.
	 */
	public void setEnable(View view){view.setEnabled(true);view.setFocusable(true);}
	public void setDisable(View view){view.setEnabled(false);view.setFocusable(false);}
	
	/**
	 * 現在値
	 */
	public String mCurrent   = new String();

	/**
	 * 条件
	 */
	public String mZyouken   = new String();

	/**
	 * 入力データ
	 */
	public String mInputData = new String();
	
	/**
	 * 結果
	 */
	public String mResult    = new String();

	/**
	 * 入力数値
	 */
	public int mInputNum = 0;

	/**
	 * プラス入力かどうか
	 */
	public boolean mPlusFlg = false;

	/**
	 * 符のキーパット入力状態かどうか
	 */
	public boolean mFuKeypad = false;
	
	/**
	 * 起動時にオーバーライド
	 */
	public void onInit(ActivityTensuuKeisanRensyuu activity){}
	
	/**
	 * 再開時にオーバーライド
	 */
	public void onResume(){}
	
	/**
	 * 終了時にオーバーライド
	 */
	public void onSuspend(){}
	
	/**
	 * メニューのPreferenceの初期化時にオーバーライド
	 */
	public void initPreference(PreferenceFactory pref, String namespace){}
	
	/**
	 * メニューの初期化時にオーバーライド
	 */
	public boolean onCreateOptionsMenu(MenuDialog.Menu menu){
		// The defaults differ: this method returns false and onMenuItemSelected returns true, so a
		// subclass relying on either value must override it.
		return false;
	}
	
	/**
	 * メニューが選択されたときにオーバーライド
	 */
	public boolean onMenuItemSelected(MenuDialog.MenuItem item){
		return true;
	}
	
	/**
	 * 0~9入力時オーバライド
	 */
	public void onNumKey(int num){}

	/**
	 * ZZ入力時オーバライド
	 */
	public void onNumKeyZZ(){}

	/**
	 * ZZZ入力時オーバライド
	 */
	public void onNumKeyZZZ(){}

	/**
	 * 符0~9入力時オーバライド
	 */
	public void onNumFuKey(int num){}

	/**
	 * +入力時オーバライド
	 */
	public void onPlusKey(){}

	/**
	 * 次へ入力時オーバライド
	 */
	public void onNextKey(){}

	/**
	 * 本場入力時オーバライド
	 */
	public void onHonbaKey(){}

	/**
	 * 符入力時オーバライド
	 */
	public void onFuKey(){}

	/**
	 * 翻入力時オーバライド
	 */
	public void onHanKey(){}

	/**
	 * 親入力時オーバライド
	 */
	public void onParentKey(){}

	/**
	 * 子入力時オーバライド
	 */
	public void onChildKey(){}

	/**
	 * 役満入力時オーバライド
	 */
	public void onYakumanKey(){}

	/**
	 * BS入力時オーバライド
	 */
	public void onBSKey(){}

	/**
	 * C入力時オーバライド
	 */
	public void onCKey(){}

	/**
	 * AC入力時オーバライド
	 */
	public void onACKey(){}
}
