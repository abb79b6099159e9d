/*
 * Runs a mahjong score practice screen whose mode arrives as an Intent extra and selects which
 * layouts are shown. For the fu and tensuu modes it creates the matching TensuuKeisanBase engine.
 * On-screen buttons and hardware keys forward to that engine's key methods, and each press is
 * followed by redrawText, which copies the engine's public fields (mInputNum, mPlusFlg, mZyouken,
 * mInputData) into the text views. The lifecycle callbacks and the options menu are also delegated
 * to the engine. onCreate must finish wiring the views and creating the engine before onResume,
 * which uses both.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.utility.ScreenSize;
import jp.caltabex.virtualtenho_g.util.MenuDialog;
import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.HaiImgFactory;
import jp.caltabex.virtualtenho_g.view.Tehai;
import jp.caltabex.virtualtenhoengine.FoorouData;
import jp.caltabex.virtualtenhoengine.GroundData;
import jp.caltabex.virtualtenhoengine.Hantei;
import jp.caltabex.virtualtenhoengine.TG_Yaku;
import jp.caltabex.virtualtenhoengine.TG_Yakuman;
import jp.caltabex.virtualtenhoengine.TehaiData;
import jp.caltabex.virtualtenhoengine.Yaku;

/**
 * Implements MenuDialog.OnMenuDialogClickListener so that the dialog built in createOptionsMenu
 * has a place to report the chosen item, which onMenuClick passes on to the engine.
 */
public class ActivityTensuuKeisanRensyuu extends Activity implements MenuDialog.OnMenuDialogClickListener {
	/**
	 * 
	 * TensuuKeisanのActivityを外部から呼び出すためのIntent生成メソッド
	 * @param activity 呼び出し元Activity
	 * @param mode モード　MODE_XXXX
	 * @return 生成したIntent
	 */
	static Intent createIntent(Activity activity,int mode){
		// Builds an explicit Intent for this activity and stores the mode under
		// INTENT_TENSUU_MODE; onCreate reads it back with MODE_DENTAKU as the default when the
		// extra is absent.
		Intent intent = new Intent(activity,ActivityTensuuKeisanRensyuu.class);
		intent.putExtra(INTENT_TENSUU_MODE, mode);
		return intent;
	}
	
	/**
	 * Extra key shared by createIntent and onCreate; both sides must use this same constant or the
	 * mode silently falls back to MODE_DENTAKU.
	 */
	static final String INTENT_TENSUU_MODE = "INTENT_TENSUU_MODE";//Intentに関連づける点棒計算モード
	
	/**
	 * Mode numbers 0, 1 and 2 are compared with == in onCreate and never range-checked. Any other
	 * value takes the final else branch of the layout setup, which only hides the calculator
	 * condition layout.
	 */
	static class MODE{
		final static int MODE_DENTAKU = 0; //!<電卓時のモード番号
		final static int MODE_FU = 1; //!<符ゲームのモード番号
		final static int MODE_TENSUU = 2; //!<点数計算のモード番号
	}
	
	/**
	 * Built in onCreate from the g_pref_HaiResType preference and installed as the static factory
	 * of Tehai and FooRouView, so every such view in the process draws with it.
	 */
	HaiImgFactory mHaiImage = null;
	Random mRnd = new Random();
	/**
	 * Engine that owns the input state. Every key listener, redrawText, onResume, onPause and both
	 * menu methods dereference it.
	 */
	TensuuKeisanBase mTensuuKeisan = null;
	GroundData mGround = null;
	TG_Yaku mVTGYaku = null;
	TG_Yakuman mVTGYakuman = null;
	TehaiData mTehai = null;
	/**
	 * Collects the hand, meld, dora, ura-dora and score views so they can be handled as one set.
	 * Its arrays are filled by index in onCreate.
	 */
	TensuuViewSet mTensuuView = new TensuuViewSet();
	Yaku mYaku = null;
	/**
	 * A Handler created with no arguments binds to the Looper of the thread that constructs the
	 * activity, which for an Activity is the main thread, so work posted through it runs on the UI
	 * thread.
	 */
	public Handler mHandler = new Handler();
	
	// 符復習の場合のパネル
	Tehai[] mFu_HaiImg = {null, null, null, null, null, null, null, null, null, null, null, null};
	int mFu_FuurouNum = 0;
	FoorouData[] mFu_FuurouData = {
			new FoorouData(), new FoorouData(), new FoorouData(), new FoorouData()
		};

	// ボタン用
	Button mBtnYakuman; //役満ボタン
	Button mBtnMenu; // メニューボタン
	Button mBtnNext; // 次へボタン
	Button mBtnClear; // クリアボタン
	Button mBtnAC; // ALLクリアボタン
	Button mBtnBS; // 1文字消しボタン
	Button mBtnPlus; // プラスボタン
	Button mBtnFu; // 符ボタン
	Button mBtnHan; // 飜ボタン
	Button mBtnParent; // 親ボタン
	Button mBtnChild; // 子ボタン
	Button mBtnHonba; // 本場ボタン
	
	Button mBtn1; // 1ボタン
	Button mBtn2; // 2ボタン
	Button mBtn3; // 3ボタン
	Button mBtn4; // 4ボタン
	Button mBtn5; // 5ボタン
	Button mBtn6; // 6ボタン
	Button mBtn7; // 7ボタン
	Button mBtn8; // 8ボタン
	Button mBtn9; // 9ボタン
	Button mBtn0; // 0ボタン
	Button mBtn00; // 00ボタン
	Button mBtn000; // 000ボタン
	
	Button mBtnFu2; // 2符ボタン
	Button mBtnFu4; // 4符ボタン
	Button mBtnFu16; // 16符ボタン
	Button mBtnFu8; // 8符ボタン
	Button mBtnFu32; // 32符ボタン
	Button mBtnFu0; // 0符ボタン
	
	TextView mTensuuZyoukenText = null; //!<　点数計算モードでの条件表示
	TextView mCurrentText = null; //!<　カレント表示
	TextView mInputText = null; //!<　入力値を表示
	TextView mTensuuText = null; //!<　点数表示
	FrameLayout mTensuuLayoutFrame = null; //!<　点数用の情報をまとめ上げるレイアウト（所謂イーシャンテン表示とか麻雀の全体盤面とか）
	LinearLayout mDoraLayout = null; //!<　ドラの表示レイアウト
	LinearLayout mDentakuZyouken = null; //!<　電卓時の条件を表示するレイアウト
	RelativeLayout mResultLayout = null; //!<　結果画面のレイアウト
	
	RadioGroup mRadioGroup_PC = null; //!<　親子切り替え用のラジオグループ
	RadioGroup mRadioGroup_Win = null; //!<　ツモロン切り替え用のラジオグループ
	
	RadioButton mRadio_Child = null; //!<　子のラジオボタン
	RadioButton mRadio_Parent = null; //!<　親のラジオボタン
	RadioButton mRadio_Ron = null; //!<　ロンのラジオボタン
	RadioButton mRadio_Self = null; //!<　自摸のラジオボタン
	
	LinearLayout mKeypadFuLayout = null; //!<　符用のキーセットのレイアウト
	LinearLayout mKeypadTenkeyLayout = null; //!<　テンキーセットのレイアウト
	LinearLayout mKeypadFunction = null; //!<　次へやめるきりかえるのレイアウト
	LinearLayout mKeypadNext = null; //!<　次へだけのレイアウト
	
	/**
	 * Starts at MODE_DENTAKU and is overwritten only when the launching Intent carries extras.
	 */
	int mMode = MODE.MODE_DENTAKU;	//モード
	
	
	FuRensyuuSyutudai mFuSyutudai = new FuRensyuuSyutudai();	//符練習の出題もと
	int mFuLevel = 0;			//符練習の問題レベル
	int mFuType = 0;		//符練習の問題種類
	boolean mVisibleFlg = true;
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. The string context is set before anything can call
        // StringResource.read, the layout is inflated before any findViewById, and the scaling
        // pass runs after inflation so that it reaches the whole view tree.
        super.onCreate(savedInstanceState);
        
    	SharedPreferences prefs		//Shared Preferenceを呼び出す
		= PreferenceManager.getDefaultSharedPreferences( this );

        // redrawText later reads the plus sign through StringResource.read, so this context has to
        // be in place before the first redraw in onResume.
        StringResource.setContext(this);//文字リソースのコンテキストを設定
        setContentView(R.layout.keisan_rensyuu);
        
        // 各画面に応じて大きさを計算して調整
        ScreenSize.setTextAdjustLimit(this);//デフォルトリミットを設定
        // The scale rate compares the HVGA reference size for the current orientation with the
        // real screen. convertScreenSize then applies that rate to every view under the decor
        // view, which is why it runs after setContentView.
        Configuration config = getResources().getConfiguration();
        boolean port = (config.orientation==Configuration.ORIENTATION_PORTRAIT);
        float rate = ScreenSize.screenSizeAdjust(ScreenSize.getOrgSize(ScreenSize.SIZE.HVGA, port), this);
		ScreenSize.convertScreenSize(getWindow().getDecorView(),rate,false,true,true);
		
		//INTENTの内容解析
        Bundle intWkBundle = getIntent().getExtras();
        // getExtras returns null when the Intent was built without any extras. In that case mMode
        // keeps its MODE_DENTAKU default.
        if( intWkBundle != null )
        {
        	//点棒計算用モード
        	mMode = intWkBundle.getInt(INTENT_TENSUU_MODE, MODE.MODE_DENTAKU);
        }
        
	    // Set Tehai Factory
	    mHaiImage = new HaiImgFactory(this, Integer.parseInt(prefs.getString("g_pref_HaiResType", "0")));
	    // The factory takes g_pref_HaiResType parsed as an integer (default "0"). A stored value
	    // that is not a number would make Integer.parseInt throw NumberFormatException and end
	    // onCreate. The same instance is set on both view classes because they are static setters
	    // shared by all instances.
	    Tehai.SetFactory(mHaiImage);
	    FooRouView.SetFactory(mHaiImage);
	    
        // mYakuLocalLv is a static field, so setting it here changes it for every later Hantei use
        // in the process, not only for this screen.
        Hantei.mYakuLocalLv = 0;
        
        // 設定の読み込み
        Yaku.setKuiYaku(
        		prefs.getBoolean("g_pref_Kuitan", true),
        		prefs.getBoolean("g_pref_Kuipin", false));
        
	      //各種ビューの取得
	      mTensuuZyoukenText = (TextView) findViewById(R.id.Tensuu_TensuuZyoukenText);	//点数計算モードでの条件表示
	      mCurrentText = (TextView) findViewById(R.id.Tensuu_CurrentText);	//　カレント表示
	      mInputText = (TextView) findViewById(R.id.Tensuu_InputText);	//　入力値を表示
	      mTensuuText = (TextView) findViewById(R.id.Tensuu_TensuuText);	//点数表示
	      mTensuuLayoutFrame = (FrameLayout) findViewById(R.id.Taikyoku_TensuuLayoutFrame);	//点数用の情報をまとめ上げるレイアウト（所謂イーシャンテン表示とか麻雀の全体盤面とか）
	      mDoraLayout = (LinearLayout) findViewById(R.id.Tensuu_DoraLayout);	//ドラの表示レイアウト
	      mDentakuZyouken = (LinearLayout) findViewById(R.id.Tensuu_DentakuZyouken);	//電卓時の条件を表示するレイアウト
	      mResultLayout = (RelativeLayout) findViewById(R.id.Tensuu_Result);	//結果画面のレイアウト
	      
	      mRadioGroup_PC = (RadioGroup) findViewById(R.id.Tensuu_RadioGroup_PC);	//親子切り替え用のラジオグループ
	      mRadioGroup_Win = (RadioGroup) findViewById(R.id.Tensuu_RadioGroup_Win);	//ツモロン切り替え用のラジオグループ
	      
	      mRadio_Child = (RadioButton) findViewById(R.id.Tensuu_Radio_Child);	//子のラジオボタン
	      mRadio_Parent = (RadioButton) findViewById(R.id.Tensuu_Radio_Parent);	//親のラジオボタン
	      mRadio_Ron = (RadioButton) findViewById(R.id.Tensuu_Radio_Ron);	//ロンのラジオボタン
	      mRadio_Self = (RadioButton) findViewById(R.id.Tensuu_Radio_Self);	//自摸のラジオボタン
	      
	      mKeypadFuLayout = (LinearLayout) findViewById(R.id.Tensuu_Keypad_Fu);	//符用のキーセットのレイアウト
	      mKeypadTenkeyLayout = (LinearLayout) findViewById(R.id.Tensuu_Key_Tenkey);	//テンキーセットのレイアウト
	      mKeypadFunction = (LinearLayout) findViewById(R.id.Tensuu_Key_Function);	//次へやめるきりかえるのレイアウト
	      mKeypadNext = (LinearLayout) findViewById(R.id.Tensuu_Key_Next);	//次へだけのレイアウト
	      
	      // 符練習用のパネル
	      mFu_HaiImg[0] = (Tehai) findViewById(R.id.Tensuu_Fu_HaiImage01);
	      // The twelve fu practice tile views are stored in id order 01 to 12, so index i holds
	      // HaiImage(i+1).
	      mFu_HaiImg[1] = (Tehai) findViewById(R.id.Tensuu_Fu_HaiImage02);
	      mFu_HaiImg[2] = (Tehai) findViewById(R.id.Tensuu_Fu_HaiImage03);
	      mFu_HaiImg[3] = (Tehai) findViewById(R.id.Tensuu_Fu_HaiImage04);
	      mFu_HaiImg[4] = (Tehai) findViewById(R.id.Tensuu_Fu_HaiImage05);
	      mFu_HaiImg[5] = (Tehai) findViewById(R.id.Tensuu_Fu_HaiImage06);
	      mFu_HaiImg[6] = (Tehai) findViewById(R.id.Tensuu_Fu_HaiImage07);
	      mFu_HaiImg[7] = (Tehai) findViewById(R.id.Tensuu_Fu_HaiImage08);
	      mFu_HaiImg[8] = (Tehai) findViewById(R.id.Tensuu_Fu_HaiImage09);
	      mFu_HaiImg[9] = (Tehai) findViewById(R.id.Tensuu_Fu_HaiImage10);
	      mFu_HaiImg[10] = (Tehai) findViewById(R.id.Tensuu_Fu_HaiImage11);
	      mFu_HaiImg[11] = (Tehai) findViewById(R.id.Tensuu_Fu_HaiImage12);
	      
	      
	      
	      //各ボタンの取得
	      mBtnYakuman = (Button) findViewById(R.id.Tensuu_BtnYakuman);	//役満ボタン
	      mBtnMenu = (Button) findViewById(R.id.Tensuu_BtnMenu);	//メニューボタン
	      mBtnNext = (Button) findViewById(R.id.Tensuu_BtnNext);	//次へボタン
	      mBtnClear = (Button) findViewById(R.id.Tensuu_BtnClear);	//クリアボタン
	      mBtnAC = (Button) findViewById(R.id.Tensuu_BtnAC);	//ALLクリアボタン
	      mBtnBS = (Button) findViewById(R.id.Tensuu_BtnBS);	//1文字消しボタン
	      mBtnPlus = (Button) findViewById(R.id.Tensuu_BtnPlus);	//プラスボタン
	      mBtnFu = (Button) findViewById(R.id.Tensuu_BtnFu);	//符ボタン
	      mBtnHan = (Button) findViewById(R.id.Tensuu_BtnHan);	//飜ボタン
	      mBtnParent = (Button) findViewById(R.id.Tensuu_BtnParent);	//親ボタン
	      mBtnChild = (Button) findViewById(R.id.Tensuu_BtnChild);	//子ボタン
	      mBtnHonba = (Button) findViewById(R.id.Tensuu_BtnHonba);	//本場ボタン
	      
	      mBtn1 = (Button) findViewById(R.id.Tensuu_Btn1);	//1ボタン
	      mBtn2 = (Button) findViewById(R.id.Tensuu_Btn2);	//2ボタン
	      mBtn3 = (Button) findViewById(R.id.Tensuu_Btn3);	//3ボタン
	      mBtn4 = (Button) findViewById(R.id.Tensuu_Btn4);	//4ボタン
	      mBtn5 = (Button) findViewById(R.id.Tensuu_Btn5);	//5ボタン
	      mBtn6 = (Button) findViewById(R.id.Tensuu_Btn6);	//6ボタン
	      mBtn7 = (Button) findViewById(R.id.Tensuu_Btn7);	//7ボタン
	      mBtn8 = (Button) findViewById(R.id.Tensuu_Btn8);	//8ボタン
	      mBtn9 = (Button) findViewById(R.id.Tensuu_Btn9);	//9ボタン
	      mBtn0 = (Button) findViewById(R.id.Tensuu_Btn0);	//0ボタン
	      mBtn00 = (Button) findViewById(R.id.Tensuu_Btn00);	//00ボタン
	      mBtn000 = (Button) findViewById(R.id.Tensuu_Btn000);	//000ボタン
	      
	      mBtnFu2 = (Button) findViewById(R.id.Tensuu_BtnFu2);	//2符ボタン
	      mBtnFu4 = (Button) findViewById(R.id.Tensuu_BtnFu4);	//4符ボタン
	      mBtnFu16 = (Button) findViewById(R.id.Tensuu_BtnFu16);	//16符ボタン
	      mBtnFu8 = (Button) findViewById(R.id.Tensuu_BtnFu8);	//8符ボタン
	      mBtnFu32 = (Button) findViewById(R.id.Tensuu_BtnFu32);	//32符ボタン
	      mBtnFu0 = (Button) findViewById(R.id.Tensuu_BtnFu0);	//0符ボタン
	      
	      
	      //ボタンのリスナー設定
	      mBtnYakuman.setOnClickListener(new View.OnClickListener() {	//役満ボタン
              @Override
              public void onClick(View v) {
              	// Every button listener below follows the same two steps: call the engine's key
              	// method, then redrawText so the display reflects the engine's new fields. A new
              	// button should keep both steps.
              	mTensuuKeisan.onYakumanKey();
              	redrawText();
              }
          });
	      mBtnMenu.setOnClickListener(new View.OnClickListener() {	// メニューボタン
              @Override
              public void onClick(View v) {
              	// The menu is rebuilt on every press, so the engine can offer different items
              	// depending on its current state.
              	createOptionsMenu();	//オプションメニュー
              	
              }
          });
	      mBtnNext.setOnClickListener(new View.OnClickListener() {	// 次へボタン
              @Override
              public void onClick(View v) {
              	mTensuuKeisan.onNextKey();
                redrawText();
              }
          });
          mBtnClear.setOnClickListener(new View.OnClickListener() { // クリアボタン
              @Override
              public void onClick(View v) {
              	mTensuuKeisan.onCKey();
                redrawText();
              }
          });
          mBtnAC.setOnClickListener(new View.OnClickListener() { // ALLクリアボタン
              @Override
              public void onClick(View v) {
              	mTensuuKeisan.onACKey();
                redrawText();
              }
          });
          mBtnBS.setOnClickListener(new View.OnClickListener() { // 1文字消しボタン
              @Override
              public void onClick(View v) {
              	mTensuuKeisan.onBSKey();
                redrawText();
              }
          });
          mBtnPlus.setOnClickListener(new View.OnClickListener() { // プラスボタン
              @Override
              public void onClick(View v) {
              	mTensuuKeisan.onPlusKey();
                redrawText();
              }
          });
	      mBtnFu.setOnClickListener(new View.OnClickListener() { // 符ボタン
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onFuKey();
	            redrawText();
	          }
	      });
	      mBtnHan.setOnClickListener(new View.OnClickListener() { //飜ボタン
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onHanKey();
	            redrawText();
	          }
	      });
	      mBtnParent.setOnClickListener(new View.OnClickListener() {// 親ボタン
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onParentKey();
	            redrawText();
	          }
	      });
	      mBtnChild.setOnClickListener(new View.OnClickListener() { // 子ボタン
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onChildKey();
	            redrawText();
	          }
	      });
	      mBtnHonba.setOnClickListener(new View.OnClickListener() { // 本場ボタン 
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onHonbaKey();
	            redrawText();
	          }
	      });
	      mBtn1.setOnClickListener(new View.OnClickListener() { // 1ボタン 
	          @Override
	          public void onClick(View v) {
	          	// Digit buttons pass their face value to onNumKey. The 00 and 000 buttons have
	          	// separate engine methods rather than repeated onNumKey(0) calls.
	          	mTensuuKeisan.onNumKey(1);
	            redrawText();
	          }
	      });
	      mBtn2.setOnClickListener(new View.OnClickListener() {//2ボタン
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumKey(2);
	            redrawText();
	          }
	      });
	      mBtn3.setOnClickListener(new View.OnClickListener() { // 3ボタン 
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumKey(3);
	            redrawText();
	          }
	      });
	      mBtn4.setOnClickListener(new View.OnClickListener() { // 4ボタン 
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumKey(4);
	            redrawText();
	          }
	      });
	      mBtn5.setOnClickListener(new View.OnClickListener() { // 5ボタン 
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumKey(5);
	            redrawText();
	          }
	      });
	      mBtn6.setOnClickListener(new View.OnClickListener() { // 6ボタン 
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumKey(6);
	            redrawText();
	          }
	      });
	      mBtn7.setOnClickListener(new View.OnClickListener() { // 7ボタン 
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumKey(7);
	            redrawText();
	          }
	      });
	      mBtn8.setOnClickListener(new View.OnClickListener() {//8ボタン
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumKey(8);
	            redrawText();
	          }
	      });
	      mBtn9.setOnClickListener(new View.OnClickListener() { // 9ボタン 
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumKey(9);
	            redrawText();
	          }
	      });
	      mBtn0.setOnClickListener(new View.OnClickListener() { // 0ボタン 
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumKey(0);
	            redrawText();
	          }
	      });
	      mBtn00.setOnClickListener(new View.OnClickListener() { // 00ボタン
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumKeyZZ();
	            redrawText();
	          }
	      });
	      mBtn000.setOnClickListener(new View.OnClickListener() { // 000ボタン
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumKeyZZZ();
	            redrawText();
	          }
	      });
	      mBtnFu2.setOnClickListener(new View.OnClickListener() {// 2符ボタン
	          @Override
	          public void onClick(View v) {
	          	// Fu buttons pass the fu amount itself (2, 4, 8, 16, 32 or 0) to onNumFuKey rather
	          	// than a digit, so the engine receives a whole fu value per press.
	          	mTensuuKeisan.onNumFuKey(2);
	            redrawText();
	          }
	      });
	      mBtnFu4.setOnClickListener(new View.OnClickListener() {//4符ボタン
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumFuKey(4);
	            redrawText();
	          }
	      });
	      mBtnFu16.setOnClickListener(new View.OnClickListener() {//16符ボタン
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumFuKey(16);
	            redrawText();
	          }
	      });
	      mBtnFu8.setOnClickListener(new View.OnClickListener() {//8符ボタン
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumFuKey(8);
	            redrawText();
	          }
	      });
	      mBtnFu32.setOnClickListener(new View.OnClickListener() {//32符ボタン
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumFuKey(32);
	            redrawText();
	          }
	      });
	      mBtnFu0.setOnClickListener(new View.OnClickListener() {//0符ボタン
	          @Override
	          public void onClick(View v) {
	          	mTensuuKeisan.onNumFuKey(0);
	            redrawText();
	          }
	      });
	      
	      //手牌の取得
		  mTensuuView.mTehaiList[0] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage01);    
		  // Slots 0 to 12 hold the thirteen hand tiles. Slot 13, filled last, is the separate
		  // drawn-tile (Tumohai) view.
		  mTensuuView.mTehaiList[1] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage02);    
		  mTensuuView.mTehaiList[2] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage03);    
		  mTensuuView.mTehaiList[3] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage04);    
		  mTensuuView.mTehaiList[4] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage05);    
		  mTensuuView.mTehaiList[5] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage06);    
		  mTensuuView.mTehaiList[6] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage07);    
		  mTensuuView.mTehaiList[7] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage08);    
		  mTensuuView.mTehaiList[8] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage09);    
		  mTensuuView.mTehaiList[9] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage10);    
		  mTensuuView.mTehaiList[10] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage11);    
		  mTensuuView.mTehaiList[11] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage12);    
		  mTensuuView.mTehaiList[12] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage13);    
		  mTensuuView.mTehaiList[13] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage_Tumohai);
		  
		  // Four meld views, one per possible open group, indexed 0 to 3 in id order Foorou1 to
		  // Foorou4.
		  mTensuuView.mFoorouView[0] = (FooRouView) findViewById(R.id.Taikyoku_TensuuFoorou1);
		  mTensuuView.mFoorouView[1] = (FooRouView) findViewById(R.id.Taikyoku_TensuuFoorou2);
		  mTensuuView.mFoorouView[2] = (FooRouView) findViewById(R.id.Taikyoku_TensuuFoorou3);
		  mTensuuView.mFoorouView[3] = (FooRouView) findViewById(R.id.Taikyoku_TensuuFoorou4);

		  // Five dora indicator slots. The ura-dora array below uses the same indexing, so index i
		  // in both refers to the same indicator position.
		  mTensuuView.mDora[0] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage01);
		  mTensuuView.mDora[1] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage02);
		  mTensuuView.mDora[2] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage03);
		  mTensuuView.mDora[3] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage04);
		  mTensuuView.mDora[4] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage05);
		  
		  mTensuuView.mUradora[0] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage01);
		  mTensuuView.mUradora[1] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage02);
		  mTensuuView.mUradora[2] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage03);
		  mTensuuView.mUradora[3] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage04);
		  mTensuuView.mUradora[4] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage05);
		  
		  // mTensuu is the very same TextView as mTensuuText, so anything written through the view
		  // set appears in the score display.
		  mTensuuView.mTensuu = mTensuuText;
		  
		  //二重用レイアウトに必要な表示とそうでないものとを処理
		  if(mMode == MODE.MODE_DENTAKU){
			  //電卓モード
			  mDentakuZyouken.setVisibility(View.VISIBLE); //電卓時の条件を表示するレイアウト
			  // Calculator mode shows only the calculator condition layout. The board frame, the
			  // dora row and the tensuu condition text are hidden with INVISIBLE, so they still
			  // take up layout space.
			  mTensuuLayoutFrame.setVisibility(View.INVISIBLE); //点数用の情報をまとめ上げるレイアウト（所謂イーシャンテン表示とか麻雀の全体盤面とか）
			  mDoraLayout.setVisibility(View.INVISIBLE); //ドラの表示レイアウト
			  mTensuuZyoukenText.setVisibility(View.INVISIBLE); //点数計算モードでの条件表示
			  
		  }else if(mMode == MODE.MODE_FU){
			  //符練習
			  mDentakuZyouken.setVisibility(View.INVISIBLE); //電卓時の条件を表示するレイアウト
			  mDoraLayout.setVisibility(View.INVISIBLE); //ドラの表示レイアウト
			  // Fu practice shows the board frame and the tensuu condition text and hides the
			  // calculator condition layout.
			  mTensuuLayoutFrame.setVisibility(View.VISIBLE); //点数用の情報をまとめ上げるレイアウト（所謂イーシャンテン表示とか麻雀の全体盤面とか）
			  mDoraLayout.setVisibility(View.VISIBLE); //ドラの表示レイアウト
			  mTensuuZyoukenText.setVisibility(View.VISIBLE); //点数計算モードでの条件表示
			  
		  }else{
			  //それ以外
			  mDentakuZyouken.setVisibility(View.INVISIBLE); //電卓時の条件を表示するレイアウト
		  }
		  
		  
		  // Each branch builds its engine in the same sequence: construct it, load its settings
		  // through initPreference, then onInit(this). This keeps initPreference ahead of onInit.
		  // getPreferences(0) opens this activity's own private preference file.
		  if(mMode == MODE.MODE_FU){
			  
			  // 符練用のエンジン生成
			  mTensuuKeisan = new TensuuKeisanFu();
		      // Both engine branches pass the same PreferenceFactory name and an empty second
		      // argument, so whatever keys each engine stores are placed under identical prefixes
		      // in the same file.
		      mTensuuKeisan.initPreference(new PreferenceFactory(getPreferences(0),"ActivityTensuuKeisanRensyuu"),"");		      // 設定呼び出し
			  mTensuuKeisan.onInit(this);
			  
		  }else if(mMode == MODE.MODE_TENSUU){
			  
			  // 点数計算用のエンジン生成
			  mTensuuKeisan = new TensuuKeisanYaku();
		      mTensuuKeisan.initPreference(new PreferenceFactory(getPreferences(0),"ActivityTensuuKeisanRensyuu"),"");		      // 設定呼び出し
			  mTensuuKeisan.onInit(this);
		  }
	  	 
    
    }
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The engine resumes first and redrawText runs afterwards, so the text views show the
		// state the engine holds after its own resume handling.
		mTensuuKeisan.onResume();
		
	    redrawText();
	}
	@Override
	protected void onPause() {
		// The framework pause runs first, then the engine is told to suspend. onResume is the
		// matching call that restarts it.
		super.onPause();

		//自動停止
		mTensuuKeisan.onSuspend();
	}
	
	/**
	 * 各種テキストの表示を更新するメソッド
	 */
	void redrawText(){
		// mCurrent is rebuilt from scratch on every redraw and written back into the engine's own
		// field. For example, mInputNum 30 with mPlusFlg set gives "30" followed by the
		// Tensuu_Text_Plus string, while with the flag clear it gives "30".
		mTensuuKeisan.mCurrent = "";//カレントの表示テキストを消去		//カレントに入力値を反映
		mTensuuKeisan.mCurrent += String.valueOf(mTensuuKeisan.mInputNum);
		if(mTensuuKeisan.mPlusFlg)
		{
			mTensuuKeisan.mCurrent +=StringResource.read(R.string.Tensuu_Text_Plus);
		}
		mCurrentText.setText(mTensuuKeisan.mCurrent);	//カレント表示
		

		// The condition text and the input text are shown exactly as the engine left them. This
		// method does no formatting of its own for them.
		mTensuuZyoukenText.setText(mTensuuKeisan.mZyouken);//点数計算モードで表示する条件
		mInputText.setText(mTensuuKeisan.mInputData);//入力値
	}

	@Override
	public void onMenuClick(MenuDialog.MenuItem item) {
		// Menu selections are not handled here. The engine interprets the item, which matches the
		// items it added in onCreateOptionsMenu.
		mTensuuKeisan.onMenuItemSelected(item);
	}
	
	public void createOptionsMenu(){
		// A new Menu is created on each call and filled by the engine before the dialog is built,
		// so the dialog never reuses items from an earlier opening.
		MenuDialog.Menu tMenu = new MenuDialog.Menu(this);
    	mTensuuKeisan.onCreateOptionsMenu(tMenu);
    	MenuDialog t = new MenuDialog(this, tMenu);
    	t.show(this);
	}
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

		 // Hardware keys are turned into performClick on the matching buttons, so keyboard input
		 // goes through the same listeners (engine call plus redrawText) as touch. SPACE and E
		 // both mean Next, and P and PLUS both mean Plus. Some buttons have no key mapping at all:
		 // 00, 000, the fu keys and honba.
		 switch(event.getAction()){
		  case KeyEvent.ACTION_DOWN://キーを押した時
		      switch(keyCode){
		    	case KeyEvent.KEYCODE_DEL:
		    		mBtnBS.performClick(); //バックスペース
		    		break;
		    	case KeyEvent.KEYCODE_SPACE:
		    		mBtnNext.performClick(); //スペース
		    		break;
		    	case KeyEvent.KEYCODE_E:
		    		mBtnNext.performClick(); //E
		    		break;
		    	case KeyEvent.KEYCODE_0:
		    		mBtn0.performClick(); //0
		    		break;
		    	case KeyEvent.KEYCODE_1:
		    		mBtn1.performClick(); //1
		    		break;
		    	case KeyEvent.KEYCODE_2:
		    		mBtn2.performClick(); //2
		    		break;
		    	case KeyEvent.KEYCODE_3:
		    		mBtn3.performClick(); //3
		    		break;
		    	case KeyEvent.KEYCODE_4:
		    		mBtn4.performClick(); //4
		    		break;
		    	case KeyEvent.KEYCODE_5:
		    		mBtn5.performClick(); //5
		    		break;
		    	case KeyEvent.KEYCODE_6:
		    		mBtn6.performClick(); //6
		    		break;
		    	case KeyEvent.KEYCODE_7:
		    		mBtn7.performClick(); //7
		    		break;
		    	case KeyEvent.KEYCODE_8:
		    		mBtn8.performClick(); //8
		    		break;
		    	case KeyEvent.KEYCODE_9:
		    		mBtn9.performClick(); //9
		    		break;
		    	case KeyEvent.KEYCODE_A:
		    		mBtnAC.performClick(); 	//A
		    		break;
		    	case KeyEvent.KEYCODE_Y:
		    		mBtnYakuman.performClick(); //Y
		    		break;
		    	case KeyEvent.KEYCODE_C:
		    		mBtnClear.performClick(); //C
		    		break;
		    	case KeyEvent.KEYCODE_P:
		    		mBtnPlus.performClick(); //P
		    		break;
		    	case KeyEvent.KEYCODE_PLUS:
		    		mBtnPlus.performClick(); //PLUS
		    		break;
		    	case KeyEvent.KEYCODE_F:
		    		mBtnFu.performClick(); //F
		    		break;
		    	case KeyEvent.KEYCODE_H:
		    		mBtnHan.performClick(); //H
		    		break;
		    	case KeyEvent.KEYCODE_O:
		    		mBtnParent.performClick(); //O
		    		break;
		    	case KeyEvent.KEYCODE_K:
		    		mBtnChild.performClick(); //K
		    		break;
		    	// MENU opens the same dialog as the on-screen menu button.
		    	case KeyEvent.KEYCODE_MENU:
		    		createOptionsMenu();	//オプションメニュー
		    		break;

		        // Unmapped keys, such as BACK, go to the default Activity handling and keep their
		        // normal behaviour.
		        default:
		            return super.onKeyDown(keyCode, event);
	    	}
		      // Returning true marks a mapped key as consumed, so the framework does not also
		      // apply its default action to it.
		      return true;

	   }
	   // Events whose action is not ACTION_DOWN skip the mapping entirely and take the default
	   // handling.
	   return super.onKeyDown(keyCode, event);
	 }
}
