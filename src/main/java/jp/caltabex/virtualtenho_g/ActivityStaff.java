/*
 * Shows the staff credits by parsing the XML text held in the string resource Oshirase_Staff with
 * the same Scenario renderer that the scenario screen uses. onCreate clears the static Tehai
 * state, installs the tile image factory and sizes the Scenario from resources. It then parses the
 * string and places the Scenario's layout inside a ScrollView over the title logo. Nothing is
 * saved or restored here, and no intent extras are read.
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
import android.widget.ScrollView;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.caltabex.utility.ScreenSize;
import jp.caltabex.utility.xmlscenarioparser.Scenario;
import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.HaiImgFactory;
import jp.caltabex.virtualtenho_g.view.Tehai;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * スタッフ表示アクティビティ
 */
public class ActivityStaff extends Activity{

	/**
	 * Builds an explicit intent for this activity with no extras.
	 */
	static Intent createIntent(Activity context, int whichYaku){
		Intent intent = new Intent(context, ActivityStaff.class);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		StringResource.setContext(this); // 文字列のリソースを取得できるようにコンテキストを設定しておく
		// 点数データなどを削除しておく
		Tehai.setGround(null);
		Tehai.setMyKaze(0);
		
		// Tehai と FooRouView にイメージを設定する
		SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Same tile-set choice as the scenario screen: g_pref_HaiResType from the default
		// preferences, "0" when unset, shared with FooRouView.
		HaiImgFactory factory = new HaiImgFactory(this, Integer.parseInt(defaultPref.getString("g_pref_HaiResType", "0")));
		Tehai.SetFactory(factory);
		FooRouView.SetFactory(factory);
		
		// XMLイベント用の定義
		Scenario scenario = new Scenario(this, new VTGImageResource(), new VTGEventImageResource());
		scenario.setScreenSizeAdjust(ScreenSize.screenSizeAdjust(ScreenSize.getOrgSize(ScreenSize.SIZE.HVGA, (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)), this));
		scenario.setDefaultTextColor(getResources().getColor(R.color.Scenario_DefaultText));
		// Icon size is a fixed 64 by 64 pixels here rather than a dimension resource, and no
		// picture or header sizes are set.
		scenario.setIconSize(64, 64);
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
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Unlike the scenario screen, this parser is namespace-aware.
			spf.setNamespaceAware(true);
			SAXParser xmlTiles = spf.newSAXParser();
			String staff = getResources().getString(R.string.Oshirase_Staff);
			// getBytes() encodes with the platform default charset and no encoding is set on the
			// InputSource, so the parser detects the encoding from the bytes and any XML
			// declaration in the string.
			ByteArrayInputStream resIn = new ByteArrayInputStream(staff.getBytes());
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
		
		// 表示レイアウトサイズを指定
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
	    FrameLayout layout = new FrameLayout(this);
		layout.setLayoutParams(lp);
		
		ImageView backView = new ImageView(this);
		backView.setImageResource(R.drawable.title_logo);
		layout.addView(backView);
		
		// The scroll container lets credits longer than the screen scroll; ScrollView takes a
		// single child, here the Scenario's own layout.
		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(lp);
		sv.setBackgroundColor(getResources().getColor(R.color.Help_BG));
		layout.addView(sv);

		// The view comes from scenario.getLayout(), rather than through setDrawingView as in the
		// scenario screen, and updateLayout() is not called.
		sv.addView(scenario.getLayout());
		
		setContentView(layout);
	}
}
