/*
 * Shows an XML scenario stored as a raw resource, whose id arrives in the INTENT_RAW_XML_ID extra
 * set by createIntent. onCreate loads the shared ActivityProfile, sets the player avatar and the
 * tile image factory, and configures a Scenario with sizes and text settings from resources. It
 * then SAX-parses the raw XML into the Scenario and wraps it in a ScenarioXMLBase that is given
 * this activity's own preferences. The profile flag mScenarioNewStart, set by createIntent and
 * cleared on first display, chooses resume(false) or resume(true). onPause calls suspend() on the
 * same object.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.utility.ScreenSize;
import jp.caltabex.utility.xmlscenarioparser.Scenario;
import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.HaiImgFactory;
import jp.caltabex.virtualtenho_g.view.Tehai;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ActivityScenario extends Activity{
	static final String INTENT_RAW_XML_ID = "INTENT_RAW_XML_ID";
	
	ActivityProfile mPreferencesActivity = null;
	// ActivityScenario 用の Preference 
	static final String PREF_KEY = "ActivityScenario";
	/**
	 * Built on getPreferences(MODE_PRIVATE), a store private to this activity class, and handed to
	 * ScenarioXMLBase.
	 */
	PreferenceFactory mTaikyokuPreferencesUsing = null;

	// XMLイベント
	ScenarioXMLBase mScenarioXml = null;
	
	/**
	 * このアクティビティ専用のIntent
	 * @param context 呼出元アクティビティ
	 * @param moduleId シナリオXMLのrawリソースID
	 * @param newStart 初回起動として開始するか
	 * @param pActivity 初回起動フラグを保存するプロファイル
	 * @return
	 */
	static Intent createIntent(Activity context, int moduleId, boolean newStart, ActivityProfile pActivity){
		pActivity.mScenarioNewStart.mData = newStart; // ここで次回に備えて初回起動フラグをセット
		pActivity.mScenarioNewStart.updateNow();
		Intent intent = new Intent(context, ActivityScenario.class);
		// Only the resource id travels in the intent; the start mode travels through the profile.
		intent.putExtra(INTENT_RAW_XML_ID, moduleId);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		StringResource.setContext(this); // 文字列のリソースを取得できるようにコンテキストを設定しておく
		
		// 点数データなどを削除しておく
		Tehai.setGround(null);
		Tehai.setMyKaze(0);
		
		// ActivityTaikyokuとActivityScenario では同一の ActivityProfile データを利用する
		mPreferencesActivity = new ActivityProfile(this);
		mPreferencesActivity.load();
		
		// Preference
		mTaikyokuPreferencesUsing = new PreferenceFactory(getPreferences(MODE_PRIVATE), PREF_KEY);

		// プレイヤアバターIDの指定
		MyPlayer.setAvatorId(mPreferencesActivity.mPlayerAvatar.mData);
		
		// INTENT_RAW_XML_ID の取得
		Bundle extras = getIntent().getExtras();  
		// Stays 0 when there are no extras, and getInt also returns 0 when the key is missing.
		int moduleId = 0;  
		if (extras != null) {  
			moduleId = extras.getInt(INTENT_RAW_XML_ID, 0);  
		}  

		// Tehai と FooRouView にイメージを設定する
		SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The tile image set comes from the default preference g_pref_HaiResType, stored as a
		// string and parsed to an int, with "0" when unset. One factory is shared by Tehai and
		// FooRouView through their static setters.
		HaiImgFactory factory = new HaiImgFactory(this, Integer.parseInt(defaultPref.getString("g_pref_HaiResType", "0")));
		Tehai.SetFactory(factory);
		FooRouView.SetFactory(factory);
		
		// XMLイベント用の定義
		Scenario scenario = new Scenario(this, new VTGImageResource(), new VTGEventImageResource());
		// Scaling starts from an HVGA reference size chosen for portrait or landscape by the
		// current orientation, so it is recomputed on each onCreate.
		scenario.setScreenSizeAdjust(ScreenSize.screenSizeAdjust(ScreenSize.getOrgSize(ScreenSize.SIZE.HVGA, (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)), this));
		scenario.setDefaultTextColor(getResources().getColor(R.color.Scenario_DefaultText));
		scenario.setIconSize(getResources().getDimensionPixelSize(R.dimen.ScenarioXML_IconW), getResources().getDimensionPixelSize(R.dimen.ScenarioXML_IconH));
		// Event picture sizes are passed for both orientations, portrait width and height first,
		// then landscape.
		scenario.setPicSize(getResources().getDimensionPixelSize(R.dimen.ScenarioXML_EventPicPortWidth), getResources().getDimensionPixelSize(R.dimen.ScenarioXML_EventPicPortHeight), 
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_EventPicLandWidth), getResources().getDimensionPixelSize(R.dimen.ScenarioXML_EventPicLandHeight));
		scenario.setHdrareaSize(getResources().getDimensionPixelSize(R.dimen.ScenarioXML_HdrPortHeight), getResources().getDimensionPixelSize(R.dimen.ScenarioXML_HdrLandWidth));
		scenario.setHaiSize(getResources().getDimensionPixelSize(R.dimen.Tensuu_HaiWidth), getResources().getDimensionPixelSize(R.dimen.Tensuu_HaiHeight));
		scenario.setTextAdjustLimit(ScreenSize.mTextAdjustLimit);
		scenario.setTextSize(
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextXXX),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextXX),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextX),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextN),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextS),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextSS));
		scenario.setElementMargin(
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding));
		// Parses the raw resource stream into the Scenario, which acts as the SAX handler; each of
		// the three caught exceptions prints a stack trace and calls finish().
		try{
			SAXParser xmlTiles = SAXParserFactory.newInstance().newSAXParser();
			InputStream resIn = getResources().openRawResource(moduleId);
			InputSource is = new InputSource();
			is.setByteStream(resIn);
			xmlTiles.parse(is, scenario);
		}catch(SAXException e){
			e.printStackTrace();
			finish();
		}catch(IOException e){
			e.printStackTrace();
			finish();
		}catch(ParserConfigurationException e){
			e.printStackTrace();
			finish();
		}
		
		// The title logo is added first, so the scenario view added second is drawn over it inside
		// the FrameLayout.
		FrameLayout scenarioLayout = new FrameLayout(this);
		scenarioLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		ImageView backView = new ImageView(this);
		backView.setImageResource(R.drawable.title_logo);
		scenarioLayout.addView(backView);
		
		// Receives this activity's preference factory, the fixed name "SCENARIO_0" and the module
		// id.
		mScenarioXml = new ScenarioXMLBase(mTaikyokuPreferencesUsing, scenario, "SCENARIO_0", moduleId);
		// 表示レイアウトサイズを指定
		LinearLayout scenarioView = new LinearLayout(this);
		scenarioView.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		scenarioView.setBackgroundColor(getResources().getColor(R.color.Help_BG));
		scenarioLayout.addView(scenarioView);
		// The drawing view is set before resume() and updateLayout() below.
		scenario.setDrawingView(scenarioView);
		
		// 初回起動かどうかで再開方法を切り替える
		if(mPreferencesActivity.mScenarioNewStart.mData){
			mPreferencesActivity.mScenarioNewStart.mData = false;
			mPreferencesActivity.mScenarioNewStart.updateNow();
			mScenarioXml.resume(false);
		}else{
			mScenarioXml.resume(true);
		}
		scenario.updateLayout();
		setContentView(scenarioLayout);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the resume() call in onCreate; it runs on every pause, including one that
		// comes before the activity finishes.
		mScenarioXml.suspend();
	}
}
