/*
 * Shows one help or notice page, chosen by an index into HELP_TEXT passed in the launching Intent.
 * onCreate prepares the static tile-drawing state and builds a Scenario sized from resources. It
 * then feeds the page's XML string resource through a SAX parser, with the Scenario as the
 * handler. The parsed content is drawn into a linear layout placed over a logo image inside a
 * frame, and that frame becomes the content view. The remaining lifecycle methods only call
 * through to Activity.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class ActivityHelp extends Activity
{
	/**
	 * Category bits for HELP_TEXT rows; they are separate bits so a list filter can OR several
	 * together, and FILTER_NON (-1) means no filtering.
	 */
	final static int FILTER_NON = -1;
	final static int FILTER_RULE = 0x01;
	final static int FILTER_TENSUU = 0x02;
	final static int FILTER_OSHIRASE = 0x10;
	/**
	 * Each row holds a label string id, an XML body string id and a category bit. The row index is
	 * what createIntent and ActivityHelpList pass around, so inserting a row shifts which page any
	 * existing index opens.
	 */
	final static int[][] HELP_TEXT = new int[][]{
		{ R.string.Help_Text_Rule_Label,		R.string.Help_Text_Rule,			FILTER_RULE },
		{ R.string.Help_Text_HaiType_Label,		R.string.Help_Text_HaiType,			FILTER_RULE },
		{ R.string.Help_Text_Mokuteki_Label,	R.string.Help_Text_Mokuteki,		FILTER_RULE },
		{ R.string.Help_Text_Sinkou_Label,		R.string.Help_Text_Sinkou,			FILTER_RULE },
		{ R.string.Help_Text_Ba_Label,			R.string.Help_Text_Ba,				FILTER_RULE },
		{ R.string.Help_Text_Ryuukyoku_Label,	R.string.Help_Text_Ryuukyoku,		FILTER_RULE },
		{ R.string.Help_Text_Dora_Label,		R.string.Help_Text_Dora,			FILTER_RULE },
		{ R.string.Help_Text_Fuurou_Label,		R.string.Help_Text_Fuurou,			FILTER_RULE },
		{ R.string.Help_Text_Yakunasi_Label,	R.string.Help_Text_Yakunasi,		FILTER_RULE },
		{ R.string.Help_Text_Furiten_Label,		R.string.Help_Text_Furiten,			FILTER_RULE },
		{ R.string.Help_Text_FuKeisan_Label,	R.string.Help_Text_FuKeisan,		FILTER_TENSUU },
		{ R.string.Help_Text_TensuuKeisan_Label,R.string.Help_Text_TensuuKeisan,	FILTER_TENSUU },
		{ R.string.Help_Text_FuKeisanQR_Label,	R.string.Help_Text_FuKeisanQR,		FILTER_TENSUU },
		{ R.string.Help_Text_TensuuKeisanQR_Label,	R.string.Help_Text_TensuuKeisanQR,		FILTER_TENSUU },
		{ R.string.Help_Text_Version1_3_Label,		R.string.Oshirase_Version1_3,				FILTER_OSHIRASE },
		{ R.string.Help_Text_Version1_2_Label,		R.string.Oshirase_Version1_2,				FILTER_OSHIRASE },
		{ R.string.Help_Text_Version1_1_1_Label,		R.string.Oshirase_Version1_1_1,				FILTER_OSHIRASE },
		{ R.string.Help_Text_Version1_1_0_Label,		R.string.Oshirase_Version1_1_0,				FILTER_OSHIRASE },
		{ R.string.Help_Text_Version1_0_3_Label,		R.string.Oshirase_Version1_0_3,				FILTER_OSHIRASE },
		{ R.string.Help_Text_Version1_0_1_Label,		R.string.Oshirase_Version1_0_1,				FILTER_OSHIRASE },
		{ R.string.Help_Text_Version1_0_Label,		R.string.Oshirase_Version1_0,				FILTER_OSHIRASE },
		{ R.string.Help_Text_Version0_9_99_99_Label,		R.string.Oshirase_Version0_9_99_99,				FILTER_OSHIRASE },
		{ R.string.Help_Text_Version0_9_99_3_Label,		R.string.Oshirase_Version0_9_99_3,				FILTER_OSHIRASE },
		{ R.string.Help_Text_Version0_9_99_2_Label,		R.string.Oshirase_Version0_9_99_2,				FILTER_OSHIRASE },
		{ R.string.Help_Text_Version0_9_99_1_Label,		R.string.Oshirase_Version0_9_99_1,				FILTER_OSHIRASE },
		{ R.string.Help_Text_Version0_9_99_Label,		R.string.Oshirase_Version0_9_99,				FILTER_OSHIRASE },
		{ R.string.Help_Text_Version0_7_x_Label,		R.string.Oshirase_Version0_7_x,				FILTER_OSHIRASE },
	};
    static final String INTENT_HELP_ID = "INTENT_HELP_ID";
	LinearLayout ad_layout;

	/**
	 * index must be a valid HELP_TEXT row; onCreate indexes the array with it and does no range
	 * check.
	 */
	static Intent createIntent(Activity activity,int index)
	{
		Intent intent = new Intent(activity,ActivityHelp.class);
		intent.putExtra(INTENT_HELP_ID, index);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		StringResource.setContext(this);
		// Tehai keeps these settings in static fields; they are reset here before any help content
		// is drawn.
		Tehai.setGround(null);
		Tehai.setMyKaze(0);

		// Missing extras or a missing key fall back to row 0.
		int help_id = 0;
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
		    help_id = extras.getInt(INTENT_HELP_ID, 0);
		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference is stored as a string; Integer.parseInt throws NumberFormatException if
		// it is not a decimal integer. The single factory is shared by Tehai and FooRouView
		// through their static setters.
		HaiImgFactory factory = new HaiImgFactory(this , Integer.parseInt(pref.getString("g_pref_HaiResType", "0"))  );
		Tehai.SetFactory(factory);
		FooRouView.SetFactory(factory);

		// The Scenario is fully sized before parsing because it is passed to the parser as the
		// event handler; these setters take raw pixel dimensions, with the scale factor given
		// separately.
		Scenario body = new Scenario(this,new VTGImageResource(),new VTGEventImageResource());
		float screenSizeAdjust = ScreenSize.screenSizeAdjust( ScreenSize.getOrgSize( ScreenSize.SIZE.HVGA, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ), this);

		body.setScreenSizeAdjust(screenSizeAdjust);
		body.setDefaultTextColor(getResources().getColor(R.color.Scenario_DefaultText));
		body.setIconSize(
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_IconW),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_IconH)
		);
		// Event picture size is given for both portrait and landscape; the header area below takes
		// a portrait height and a landscape width.
		body.setPicSize(
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_EventPicPortWidth),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_EventPicPortHeight),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_EventPicLandWidth),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_EventPicLandHeight)
		);

		body.setHdrareaSize(
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_HdrPortHeight),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_HdrLandWidth)
		);
		body.setHaiSize(
				getResources().getDimensionPixelSize(R.dimen.Tensuu_HaiWidth),
				getResources().getDimensionPixelSize(R.dimen.Tensuu_HaiHeight)
		);
		// Reads ScreenSize's static limit as it stands; nothing here recomputes it.
		body.setTextAdjustLimit(ScreenSize.mTextAdjustLimit);
		// Six text sizes, ordered by the resource names from XXX through SS.
		body.setTextSize(
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextXXX),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextXX),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextX),

				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextN),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextS),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextSS)
		);
		
		body.setElementMargin(
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding),
				getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding)
		);

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser parser = spf.newSAXParser();
			// The body string resource holds the page as XML; getBytes uses the platform default
			// charset and the InputSource is given no encoding.
			String orgxml = getResources().getString(HELP_TEXT[help_id][1]);
			ByteArrayInputStream xmlSource = new ByteArrayInputStream(orgxml.getBytes());

			InputSource xmlInputSource = new InputSource();
			xmlInputSource.setByteStream(xmlSource);
			// Parsing drives the Scenario's handler callbacks, which build its content.
			parser.parse(xmlInputSource,body);
		} catch (SAXException e) {
			e.printStackTrace();
			// finish() only schedules the close; onCreate still goes on to build and set the
			// layout below.
			finish();
		} catch (IOException e) {
			e.printStackTrace();
			finish();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			finish();
		}
		// The frame stacks its children, so the logo sits underneath and the help layout, added
		// second, draws on top of it over its Help_BG colour.
		FrameLayout mainlayout = new FrameLayout(this);
		mainlayout.setLayoutParams( new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		// 背景イメージ
		ImageView mImageLogo = new ImageView(this);
		mImageLogo.setImageResource(R.drawable.title_logo);
		mainlayout.addView(mImageLogo);
				
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams( new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		layout.setBackgroundColor(getResources().getColor(R.color.Help_BG));
		
		mainlayout.addView(layout);

		// The Scenario lays its parsed content into this layout; updateLayout is called once the
		// drawing view is set, and before setContentView.
		body.setDrawingView(layout);
		body.updateLayout();

		setContentView(mainlayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
