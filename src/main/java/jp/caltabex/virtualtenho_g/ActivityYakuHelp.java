/*
 * Shows the help page for one yaku or yakuman, chosen by the kind and index extras that
 * createIntent puts in the launching intent. onCreate reads preferences into the tile image
 * factory and the static rule settings, binds the views, and builds the description text from the
 * Yaku tables and string resources. It then picks at random one of the scenario XML strings mapped
 * to that index and parses it into a Scenario layout. updateYaku builds a sample hand containing
 * the yaku and fills the score view. The "other hand" button calls updateYaku again, and the score
 * button reveals the hidden score text and scrolls to the bottom.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.caltabex.utility.ScreenSize;
import jp.caltabex.utility.xmlscenarioparser.Scenario;
import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.HaiImgFactory;
import jp.caltabex.virtualtenho_g.view.Tehai;
import jp.caltabex.virtualtenhoengine.GroundData;
import jp.caltabex.virtualtenhoengine.Hantei;
import jp.caltabex.virtualtenhoengine.PeeHai;
import jp.caltabex.virtualtenhoengine.TG_Yaku;
import jp.caltabex.virtualtenhoengine.TG_Yakuman;
import jp.caltabex.virtualtenhoengine.TehaiData;
import jp.caltabex.virtualtenhoengine.Yaku;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ActivityYakuHelp extends Activity {

	/**
	 * Extra keys read back in onCreate; the ID extra is an index into the Yaku tables and the help
	 * arrays below.
	 */
	final static String INTENT_YAKU_ID    = "INTENT_YAKU_ID";
	final static String INTENT_YAKU_YAKUMAN = "INTENT_YAKU_YAKUMAN";
	/**
	 * A true yaku flag stores YAKU_YAKU and false stores YAKU_YAKUMAN, so the extra always holds 0
	 * or 1; the static finals declared just after this method are usable here because they are
	 * class constants.
	 */
	static Intent createIntent( Activity activity, boolean yaku, int idx ) {
		Intent intent = new Intent(activity, ActivityYakuHelp.class);
		intent.putExtra( INTENT_YAKU_ID    , idx );
		if ( yaku )
			intent.putExtra( INTENT_YAKU_YAKUMAN, YAKU_YAKU );
		else
			intent.putExtra( INTENT_YAKU_YAKUMAN, YAKU_YAKUMAN );
		return intent;
	}
	
	/**
	 * Values of mYakuYakuman; onCreate defaults a missing extra to 0, so an intent without it is
	 * treated as a normal yaku.
	 */
	final static int YAKU_YAKU = 0;
	final static int YAKU_YAKUMAN = 1;

	/**
	 * Item ids compared in onMenuItemSelected, where every case ends in break with no action.
	 */
	final static int MENU_ITEM_RESET      = 1;
	final static int MENU_ITEM_SPPED      = 2;
	final static int MENU_ITEM_AUTODISCARD= 3;
	final static int MENU_ITEM_CONBINE    = 4;
	final static int MENU_ITEM_ZOOM_IN    = 5;
	final static int MENU_ITEM_ZOOM_OUT   = 6;
	
//===================================================================
// 解説データ
//
	// 役
	static final int[][] HELPS_KAISETU_YAKU = {

		{	0, R.string.YakuHelpID_1 },

		{	2, R.string.YakuHelpID_2 },
		{	3, R.string.YakuHelpID_3 },
		{	4, R.string.YakuHelpID_4 },
		{	5, R.string.YakuHelpID_5 },
		{	6, R.string.YakuHelpID_6 },
		{	7, R.string.YakuHelpID_7 },

		{  13, R.string.YakuHelpID_8 },
		{  14, R.string.YakuHelpID_9 },

		{  21, R.string.YakuHelpID_10 },
		{  22, R.string.YakuHelpID_11 },
		{  27, R.string.YakuHelpID_12 },
		{  28, R.string.YakuHelpID_13 },
		{  30, R.string.YakuHelpID_14 },
		{  31, R.string.YakuHelpID_15 },
		{  32, R.string.YakuHelpID_16 },
		{  33, R.string.YakuHelpID_17 },
		{  34, R.string.YakuHelpID_18 },
		{  35, R.string.YakuHelpID_19 },
		{  36, R.string.YakuHelpID_20 },

		{  42, R.string.YakuHelpID_21 },
		{  43, R.string.YakuHelpID_22 },
		{  48, R.string.YakuHelpID_23 },
		{  49, R.string.YakuHelpID_24 },
		{  50, R.string.YakuHelpID_25 },
		{  51, R.string.YakuHelpID_26 },
		{  51, R.string.YakuHelpID_27 },
		{  54, R.string.YakuHelpID_28 },
		{  65, R.string.YakuHelpID_29 },
		{  66, R.string.YakuHelpID_30 },

		{   8, R.string.YakuHelpID_31 },
		{   9, R.string.YakuHelpID_32 },
		{  10, R.string.YakuHelpID_33 },
		{  11, R.string.YakuHelpID_34 },
		{  12, R.string.YakuHelpID_35 },
		{  15, R.string.YakuHelpID_36 },
		{  16, R.string.YakuHelpID_37 },
		{  17, R.string.YakuHelpID_38 },
		{  18, R.string.YakuHelpID_39 },
		{  19, R.string.YakuHelpID_40 },
		{  20, R.string.YakuHelpID_41 },
		{  23, R.string.YakuHelpID_42 },
		{  24, R.string.YakuHelpID_43 },
		{  25, R.string.YakuHelpID_44 },
		{  26, R.string.YakuHelpID_45 },
		{  37, R.string.YakuHelpID_46 },
		{  38, R.string.YakuHelpID_47 },
		{  39, R.string.YakuHelpID_48 },
		{  40, R.string.YakuHelpID_49 },
		{  41, R.string.YakuHelpID_50 },
		{  44, R.string.YakuHelpID_51 },
		{  45, R.string.YakuHelpID_52 },
		{  46, R.string.YakuHelpID_53 },
		{  47, R.string.YakuHelpID_54 },
		{  52, R.string.YakuHelpID_55 },
		{  53, R.string.YakuHelpID_56 },
		{  55, R.string.YakuHelpID_57 },
		{  61, R.string.YakuHelpID_58 },
		{  62, R.string.YakuHelpID_59 },
		{  63, R.string.YakuHelpID_60 },
		{  67, R.string.YakuHelpID_61 },
		{  68, R.string.YakuHelpID_62 },
		{  71, R.string.YakuHelpID_63 },
	};
	/**
	 * Help body strings indexed directly by yaku id, so ids 0 to 71 are valid here. In the table
	 * above, each row pairs a yaku id with a scenario XML string; an id may appear more than once
	 * (51 appears twice), and onCreate scans every row, so the row order does not matter.
	 */
	static final int HELP_YAKU[] = {
   R.string.help_yaku_1	,
   R.string.help_yaku_2	,
   R.string.help_yaku_3	,
   R.string.help_yaku_4	,
   R.string.help_yaku_5	,
   R.string.help_yaku_6	,
   R.string.help_yaku_7	,
   R.string.help_yaku_8	,
   R.string.help_yaku_9	,
   R.string.help_yaku_10	,
   R.string.help_yaku_11	,
   R.string.help_yaku_12	,
   R.string.help_yaku_13	,
   R.string.help_yaku_14	,
   R.string.help_yaku_15	,
   R.string.help_yaku_16	,
   R.string.help_yaku_17	,
   R.string.help_yaku_18	,
   R.string.help_yaku_19	,
   R.string.help_yaku_20	,
   R.string.help_yaku_21	,
   R.string.help_yaku_22	,
   R.string.help_yaku_23	,
   R.string.help_yaku_24	,
   R.string.help_yaku_25	,
   R.string.help_yaku_26	,
   R.string.help_yaku_27	,
   R.string.help_yaku_28	,
   R.string.help_yaku_29	,
   R.string.help_yaku_30	,
   R.string.help_yaku_31	,
   R.string.help_yaku_32	,
   R.string.help_yaku_33	,
   R.string.help_yaku_34	,
   R.string.help_yaku_35	,
   R.string.help_yaku_36	,
   R.string.help_yaku_37	,
   R.string.help_yaku_38	,
   R.string.help_yaku_39	,
   R.string.help_yaku_40	,
   R.string.help_yaku_41	,
   R.string.help_yaku_42	,
   R.string.help_yaku_43	,
   R.string.help_yaku_44	,
   R.string.help_yaku_45	,
   R.string.help_yaku_46	,
   R.string.help_yaku_47	,
   R.string.help_yaku_48	,
   R.string.help_yaku_49	,
   R.string.help_yaku_50	,
   R.string.help_yaku_51	,
   R.string.help_yaku_52	,
   R.string.help_yaku_53	,
   R.string.help_yaku_54	,
   R.string.help_yaku_55	,
   R.string.help_yaku_56	,
   R.string.help_yaku_57	,
   R.string.help_yaku_58	,
   R.string.help_yaku_59	,
   R.string.help_yaku_60	,
   R.string.help_yaku_61	,
   R.string.help_yaku_62	,
   R.string.help_yaku_63	,
   R.string.help_yaku_64	,
   R.string.help_yaku_65	,
   R.string.help_yaku_66	,
   R.string.help_yaku_67	,
   R.string.help_yaku_68	,
   R.string.help_yaku_69	,
   R.string.help_yaku_70	,
   R.string.help_yaku_71	,
   R.string.help_yaku_72	,
	};
	
	// 役満
	static final int[][] HELP_KAISETU_YAKUMAN = {

		{	0, R.string.YakumanHelpID_1 },
		{	1, R.string.YakumanHelpID_2 },
		{	2, R.string.YakumanHelpID_3 },
		{	6, R.string.YakumanHelpID_4 },
		{	7, R.string.YakumanHelpID_5 },
		{	8, R.string.YakumanHelpID_6 },
		{	9, R.string.YakumanHelpID_7 },
		{  10, R.string.YakumanHelpID_8 },
		{  11, R.string.YakumanHelpID_9 },
		{  12, R.string.YakumanHelpID_10 },
		{  13, R.string.YakumanHelpID_11 },
		{  14, R.string.YakumanHelpID_12 },
		{  17, R.string.YakumanHelpID_13 },
		{  18, R.string.YakumanHelpID_14 },
		{   3, R.string.YakumanHelpID_15 },
		{   4, R.string.YakumanHelpID_16 },
		{   5, R.string.YakumanHelpID_17 },
		{  19, R.string.YakumanHelpID_18 },
		{  20, R.string.YakumanHelpID_19 },
		{  21, R.string.YakumanHelpID_20 },
		{  22, R.string.YakumanHelpID_21 },
		{  27, R.string.YakumanHelpID_22 },
		{  28, R.string.YakumanHelpID_23 },
		{  34, R.string.YakumanHelpID_24 },
		{  35, R.string.YakumanHelpID_25 },
		{  23, R.string.YakumanHelpID_26 },
		{  24, R.string.YakumanHelpID_27 },
		
	};
	/**
	 * Help body strings indexed directly by yakuman id (36 entries). The pair table above works
	 * like the yaku one: onCreate collects every row whose first value equals mYakuId.
	 */
	static final int HELP_YAKUMAN[] = {
   R.string.help_yakuman_1	,
   R.string.help_yakuman_2	,
   R.string.help_yakuman_3	,
   R.string.help_yakuman_4	,
   R.string.help_yakuman_5	,
   R.string.help_yakuman_6	,
   R.string.help_yakuman_7	,
   R.string.help_yakuman_8	,
   R.string.help_yakuman_9	,
   R.string.help_yakuman_10	,
   R.string.help_yakuman_11	,
   R.string.help_yakuman_12	,
   R.string.help_yakuman_13	,
   R.string.help_yakuman_14	,
   R.string.help_yakuman_15	,
   R.string.help_yakuman_16	,
   R.string.help_yakuman_17	,
   R.string.help_yakuman_18	,
   R.string.help_yakuman_19	,
   R.string.help_yakuman_20	,
   R.string.help_yakuman_21	,
   R.string.help_yakuman_22	,
   R.string.help_yakuman_23	,
   R.string.help_yakuman_24	,
   R.string.help_yakuman_25	,
   R.string.help_yakuman_26	,
   R.string.help_yakuman_27	,
   R.string.help_yakuman_28	,
   R.string.help_yakuman_29	,
   R.string.help_yakuman_30	,
   R.string.help_yakuman_31	,
   R.string.help_yakuman_32	,
   R.string.help_yakuman_33	,
   R.string.help_yakuman_34	,
   R.string.help_yakuman_35	,
   R.string.help_yakuman_36	,
		};
	
//===================================================================
// member 変数
//

	HaiImgFactory mHaiImage = null;
	/**
	 * Chooses one scenario when several rows of a help table share the current id.
	 */
	Random mRnd = new Random();

	//　ボタン
	Button   mBtnBack    = null;
	/**
	 * Regenerates the sample hand; hidden by updateYaku when no score could be produced.
	 */
	Button   mBtnOther   = null;
	/**
	 * Reveals the score text; enabled again each time a new hand is generated.
	 */
	Button   mBtnViewTensuu = null;
	
	/**
	 * mScroll wraps mLayout, whose height is used as the scroll target when the score is revealed.
	 */
	ScrollView  mScroll = null;
	LinearLayout mLayout = null;

	// 点数表示
	LinearLayout mTensuuLayout = null;
	
	// 役説明
	TextView   mYakumei = null;
	/**
	 * Reading text for the yaku name, filled from StringResource alongside mYakumei.
	 */
	TextView   mYakuSound = null;
	ImageView mDetailImage = null;
	TextView   mDetailText = null;
	/**
	 * Container that receives the layout built by the parsed scenario XML, if a scenario exists
	 * for this id.
	 */
	LinearLayout mScenarioXML_Layout = null;

	// 役
	GroundData mGround = null;

	/**
	 * Only one of the two generators is used, depending on mYakuYakuman; updateYaku replaces them
	 * on every call and on every retry.
	 */
	TG_Yaku mVTGYaku = null;
	TG_Yakuman mVTGYakuman = null;
	TehaiData mTehai = null;
	/**
	 * Groups the tile, meld, dora and uradora views plus the score text; its arrays are filled
	 * from the layout in onCreate before updateYaku first uses them.
	 */
	TensuuViewSet mTensuuView = new TensuuViewSet();
	Yaku      mYaku = null;

	LinearLayout ad_layout;
	
	/**
	 * Used to delay the scroll until after the newly visible score text has been laid out.
	 */
	public Handler mHandler = new Handler();
	
	/**
	 * Both fields are set once from the intent in onCreate and read by updateYaku on every
	 * regeneration.
	 */
	int mYakuId = 0;
	int mYakuYakuman = 0;

//===================================================================
// 処理部分
//
	protected void onCreate(final Bundle instance) {
		// The layout is inflated later in this method, so a restored Bundle has no view state to
		// apply before then.
		super.onCreate(instance);

		// Every setting below is read from the default preferences; list values are stored as
		// strings and parsed with Integer.parseInt.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ActivityYakuHelp.this);

		// Must come before the StringResource.getYaku and getYakuman calls further down.
		StringResource.setContext(this);
//-----------------------------------------
// layout を設定
//
		setContentView(R.layout.yaku_help);

		// Scales the decor view from an HVGA baseline: iconRatio is the device's short side in
		// pixels divided by the baseline's short side. For example, a 640 px short side against a
		// 320 px baseline would give 2.
		final ScreenSize.SIZE SCREEN_SIZE = ScreenSize.SIZE.HVGA;
		final ScreenSize.ScreenPix screenPix = ScreenSize.getOrgSize(SCREEN_SIZE, true);
		float iconRatio = ScreenSize.getShortPx(this ) / screenPix.shortPx;
		ScreenSize.setTextAdjustLimit(this);
		ScreenSize.convertScreenSize(this.getWindow().getDecorView(), iconRatio, false, true, true);

		// When there are no extras, both fields keep 0, so the page shows id 0 as a normal yaku.
		Bundle extras = getIntent().getExtras();
        if ( extras != null ) {
    		mYakuYakuman = extras.getInt( INTENT_YAKU_YAKUMAN, 0 );
    		mYakuId      = extras.getInt( INTENT_YAKU_ID , 0 );
        }

//-----------------------------------------
// 各種設定
//
		mHaiImage = new HaiImgFactory( this, Integer.parseInt(pref.getString("g_pref_HaiResType", "0" )) );
		// Tehai and FooRouView take the factory through a static setter, so it must be set before
		// any of those views in this layout draw tiles.
		Tehai.SetFactory( mHaiImage );
		FooRouView.SetFactory( mHaiImage );

		// This static level is shared with the hand checker and may be raised below if the shown
		// yaku needs a higher local-rule level.
		Hantei.mYakuLocalLv = Integer.parseInt(pref.getString("g_pref_LocalYaku", "0" ));
		// Defaults apply when the preferences were never saved: the first flag is true and the
		// second is false.
		Yaku.setKuiYaku( pref.getBoolean("g_pref_Kuitan", true), pref.getBoolean("g_pref_Kuipin", false));

//-----------------------------------------
// オブジェクト定義
//
		mScroll = (ScrollView) findViewById( R.id.Help_ScrollView );
		// mLayout's height is later passed to scrollTo to reach the bottom of the page.
		mLayout = (LinearLayout) findViewById( R.id.Help_Layout );

		// Slots 0 to 12 hold the thirteen hand tiles, and slot 13 holds the drawn tile.
		mTensuuLayout = (LinearLayout) findViewById( R.id.Taikyoku_TensuuViewLayout );
		mTensuuView.mTehaiList[0] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage01 );
		mTensuuView.mTehaiList[1] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage02 );
		mTensuuView.mTehaiList[2] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage03 );
		mTensuuView.mTehaiList[3] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage04 );
		mTensuuView.mTehaiList[4] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage05 );
		mTensuuView.mTehaiList[5] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage06 );
		mTensuuView.mTehaiList[6] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage07 );
		mTensuuView.mTehaiList[7] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage08 );
		mTensuuView.mTehaiList[8] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage09 );
		mTensuuView.mTehaiList[9] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage10 );
		mTensuuView.mTehaiList[10] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage11 );
		mTensuuView.mTehaiList[11] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage12 );
		mTensuuView.mTehaiList[12] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage13 );
		mTensuuView.mTehaiList[13] = (Tehai) findViewById( R.id.Taikyoku_TensuuTehaiImage_Tumohai );
		// Four meld views, then five dora and five uradora indicator views.
		mTensuuView.mFoorouView[0] = (FooRouView) findViewById( R.id.Taikyoku_TensuuFoorou1 );
		mTensuuView.mFoorouView[1] = (FooRouView) findViewById( R.id.Taikyoku_TensuuFoorou2 );
		mTensuuView.mFoorouView[2] = (FooRouView) findViewById( R.id.Taikyoku_TensuuFoorou3 );
		mTensuuView.mFoorouView[3] = (FooRouView) findViewById( R.id.Taikyoku_TensuuFoorou4 );
		mTensuuView.mDora[0] = (Tehai) findViewById( R.id.Taikyoku_TensuuDoraImage01 );
		mTensuuView.mDora[1] = (Tehai) findViewById( R.id.Taikyoku_TensuuDoraImage02 );
		mTensuuView.mDora[2] = (Tehai) findViewById( R.id.Taikyoku_TensuuDoraImage03 );
		mTensuuView.mDora[3] = (Tehai) findViewById( R.id.Taikyoku_TensuuDoraImage04 );
		mTensuuView.mDora[4] = (Tehai) findViewById( R.id.Taikyoku_TensuuDoraImage05 );
		mTensuuView.mUradora[0] = (Tehai) findViewById( R.id.Taikyoku_TensuuUraDoraImage01 );
		mTensuuView.mUradora[1] = (Tehai) findViewById( R.id.Taikyoku_TensuuUraDoraImage02 );
		mTensuuView.mUradora[2] = (Tehai) findViewById( R.id.Taikyoku_TensuuUraDoraImage03 );
		mTensuuView.mUradora[3] = (Tehai) findViewById( R.id.Taikyoku_TensuuUraDoraImage04 );
		mTensuuView.mUradora[4] = (Tehai) findViewById( R.id.Taikyoku_TensuuUraDoraImage05 );
		// The score text starts hidden in updateYaku and is shown only by the score button.
		mTensuuView.mTensuu = (TextView) findViewById( R.id.Taikyoku_TensuuText );

		// 役説明
		mYakumei = (TextView) findViewById( R.id.Help_Yakumei );
		mYakuSound = (TextView) findViewById( R.id.Help_YakuSound );
		mDetailImage = (ImageView) findViewById( R.id.Help_YakuDetailImage );
		mDetailText = (TextView) findViewById( R.id.Help_YakuDetail );
		mScenarioXML_Layout = (LinearLayout) findViewById(R.id.Help_ScenarioXML_Layout);

		// ボタン
		mBtnBack  = (Button) findViewById(R.id.Help_BtnBack);
		mBtnOther  = (Button) findViewById(R.id.Help_BtnUpdateHand);
		mBtnViewTensuu  = (Button) findViewById(R.id.Help_BtnTensuuVisible);

		// Back only closes this activity; no result is returned.
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//--------------------------------------------
		mBtnOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// updateYaku hides the score text again, so the score button is re-enabled and
				// focused for the new hand.
				updateYaku();
				mBtnViewTensuu.setEnabled( true );
				mBtnViewTensuu.requestFocus();
			}
		});
		//--------------------------------------------
		mBtnViewTensuu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button leaves it usable once per generated hand, until the
				// other-hand button enables it again.
				mTensuuView.mTensuu.setVisibility( View.VISIBLE );
				mBtnViewTensuu.setEnabled( false );
				mBtnOther.requestFocus();
				// Posting defers the scroll until after the visibility change has been laid out,
				// so the new bottom is included in the layout height; the ScrollView clamps the
				// target to its real range.
				mHandler.post( new Runnable() {
					@Override
					public void run() {
						mScroll.scrollTo( 0, mLayout.getHeight() );
					}
				});
			}
		});
		//--------------------------------------------

//==============================================================
// 役の表示
//
		if ( mYakuYakuman == YAKU_YAKU ) {
			// Normal yaku: the heading comes from the yaku name tables, and the detail text states
			// han values, local level and the help body.
			mYakumei.setText( StringResource.getYaku( mYakuId) );
			mYakuSound.setText( StringResource.getYakuSound( mYakuId ) );
			// Column 0 of YAKU_PTN is the closed-hand han and column 1 the open-hand han. For {2,
			// 1} the line reads the closed label, 2, the han unit, " / ", the open label, 1 and
			// the han unit; a column 1 value of 0 prints the invalid string instead.
			String text = getString( R.string.help_Yaku_Text_Menzen )
						+ Yaku.YAKU_PTN[mYakuId][0] + getString( R.string.Taikyoku_Tensuu_Han ) + " / ";
			if ( Yaku.YAKU_PTN[mYakuId][1] > 0 )
				text += getString( R.string.help_Yaku_Text_NoMenzen )
						+ Yaku.YAKU_PTN[mYakuId][1] + getString( R.string.Taikyoku_Tensuu_Han ) + "\n";
			else 
				text += getString( R.string.help_Yaku_Text_NoMenzen )
						+ getString( R.string.help_Yaku_Text_Invalid ) + "\n";
			// A local level of 0 adds no line; any higher level is shown in parentheses.
			if ( Yaku.YAKU_LOCAL[ mYakuId] > 0 )
				text += "(" + getString( R.string.help_YakuList_Text_LocalLevel )
						 + Yaku.YAKU_LOCAL[ mYakuId] + ")\n";
			text += "\n" + getString( HELP_YAKU[mYakuId] );
			// If the yaku needs a higher local-rule level than the current setting, a note is
			// added and the static level is raised to match, so updateYaku's checker can recognise
			// the yaku; the raised value stays in the static field after this screen closes.
			if ( Yaku.YAKU_LOCAL[ mYakuId] > Hantei.mYakuLocalLv ) {
				text += "\n\n" + getString( R.string.help_Yaku_Text_NoLocalLevel );
				Hantei.mYakuLocalLv = Yaku.YAKU_LOCAL[ mYakuId];
			}
			mDetailText.setText( text);
			
			//-- XML 解析
			ArrayList<int[]> list = new ArrayList<int[]>();
			// Collects every scenario string id mapped to mYakuId. For id 51 the list gets two
			// entries and nextInt(2) picks one of them.
			for( int j = 0; j < HELPS_KAISETU_YAKU.length; j ++ ) {
				if ( HELPS_KAISETU_YAKU[j][0] == mYakuId )
					list.add( new int[] {HELPS_KAISETU_YAKU[j][1]} );
			}
			String xml = null;
			// With no matching rows, xml stays null and no scenario view is added.
			if ( list.size() > 0 ) {
				int[] ii = list.get( mRnd.nextInt(list.size()) );
				xml = getResources().getString( ii[0] );
			}
			if ( xml != null) {
				// スクリーンサイズの補正値を設定
				Scenario scenario = new Scenario(this, new VTGImageResource(), new VTGEventImageResource());
				// Scenario sizes are scaled from the HVGA baseline in the current orientation,
				// matching the decor-view scaling above.
				scenario.setScreenSizeAdjust(ScreenSize.screenSizeAdjust( ScreenSize.getOrgSize(ScreenSize.SIZE.HVGA, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT), this) );

				// デフォルトのテキスト色を設定
				scenario.setDefaultTextColor(getResources().getColor(R.color.Scenario_DefaultText));

				scenario.setIconSize(
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_IconW),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_IconH));

				scenario.setTextAdjustLimit( ScreenSize.mTextAdjustLimit );
				scenario.setTextSize(
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextXXX),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextXX),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextX),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextN),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextS),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextSS));

				// The first two margins are twice the element padding and the last two are the
				// padding itself.
				scenario.setElementMargin(
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding)*2,
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding)*2,
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding));

				// Parse errors are only printed, and the scenario layout is still added with
				// whatever was built before the failure.
				SAXParserFactory spf;
				try {
					spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					SAXParser sp;
					try {
						sp = spf.newSAXParser();

						//表示するXMLをセット
						ByteArrayInputStream xmlData = new ByteArrayInputStream(xml.getBytes());
						InputSource is = new InputSource();
						is.setByteStream(xmlData);

						//パースを実行
						sp.parse(is, scenario);

					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				// Added after parsing so the layout contains the elements the Scenario handler
				// created.
				mScenarioXML_Layout.addView(scenario.getLayout());
			}
		}

//==============================================================
// 役満の表示
//
		else {
			// Yakuman branch: no han line is shown, and an open-hand note appears only when column
			// 1 of YAKU_PTN_YAKUMAN is 0.
			mYakumei.setText( StringResource.getYakuman( mYakuId ) );
			mYakuSound.setText( StringResource.getYakumanSound( mYakuId ) );
			String text = "";
			if ( Yaku.YAKU_PTN_YAKUMAN[mYakuId][1] == 0 )
				text += getString( R.string.help_Yaku_Text_NoMenzen )
						+ getString( R.string.help_Yaku_Text_Invalid ) + "\n";
			if ( Yaku.YAKUMAN_LOCAL[ mYakuId] > 0 )
				text += "(" + getString( R.string.help_YakuList_Text_LocalLevel )
						 + Yaku.YAKUMAN_LOCAL[ mYakuId] + ")\n";
			text += "\n" + getString( HELP_YAKUMAN[mYakuId] );
			// Same rule as the yaku branch: the static local level is raised to this yakuman's
			// level when it is higher.
			if ( Yaku.YAKUMAN_LOCAL[ mYakuId] > Hantei.mYakuLocalLv ) {
				text += "\n\n" + getString( R.string.help_Yaku_Text_NoLocalLevel );
				Hantei.mYakuLocalLv = Yaku.YAKUMAN_LOCAL[ mYakuId];
			}
			mDetailText.setText( text);
			
			//-- XML 解析
			ArrayList<int[]> list = new ArrayList<int[]>();
			// Same random pick as above, but over the yakuman scenario table.
			for( int j = 0; j < HELP_KAISETU_YAKUMAN.length; j ++ ) {
				if ( HELP_KAISETU_YAKUMAN[j][0] == mYakuId )
					list.add( new int[] {HELP_KAISETU_YAKUMAN[j][1]} );
			}
			String xml = null;
			if ( list.size() > 0 ) {
				int[] ii = list.get( mRnd.nextInt(list.size()) );
				xml = getResources().getString( ii[0] );
			}
			if ( xml != null) {
				// スクリーンサイズの補正値を設定
				Scenario scenario = new Scenario(this, new VTGImageResource(), new VTGEventImageResource());
				scenario.setScreenSizeAdjust(ScreenSize.screenSizeAdjust( ScreenSize.getOrgSize(ScreenSize.SIZE.HVGA, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT), this) );

				// デフォルトのテキスト色を設定
				scenario.setDefaultTextColor(getResources().getColor(R.color.Scenario_DefaultText));

				scenario.setIconSize(
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_IconW),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_IconH));

				scenario.setTextAdjustLimit( ScreenSize.mTextAdjustLimit );
				scenario.setTextSize(
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextXXX),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextXX),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextX),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextN),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextS),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_TextSS));

				scenario.setElementMargin(
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding)*2,
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding)*2,
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding),
						getResources().getDimensionPixelSize(R.dimen.ScenarioXML_ElementPadding));

				SAXParserFactory spf;
				try {
					spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					SAXParser sp;
					try {
						sp = spf.newSAXParser();

						//表示するXMLをセット
						ByteArrayInputStream xmlData = new ByteArrayInputStream(xml.getBytes());
						InputSource is = new InputSource();
						is.setByteStream(xmlData);

						//パースを実行
						sp.parse(is, scenario);

					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				mScenarioXML_Layout.addView(scenario.getLayout());
			}
		}

		// Runs last so the sample hand is built with the local level possibly raised above.
		updateYaku();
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
	
	//=========================================================
	// 配牌、ツモ牌を再生成
	//
	void updateYaku() {
		// The score stays hidden for each new hand until the score button is pressed.
		mTensuuView.mTensuu.setVisibility( View.GONE );
		
		// ツモ生成
		mGround = new GroundData();
		// Fresh ground, wall and hand objects are created for every call, so nothing from the
		// previous hand carries over.
		mGround.mPeeHai = new PeeHai();
		mTehai  = new TehaiData();

		mYaku = new Yaku();

		if ( mYakuYakuman == YAKU_YAKU ) {
			// The generator shares mGround and mTehai, so building the hand fills those objects
			// directly.
			mVTGYaku = new TG_Yaku( mGround, mTehai, 1, 0 );
			int retry = 0;
			boolean validdata = false;
			// Up to 10 attempts: retry goes from 0, each failure pre-increments it, and the tenth
			// failure makes it 10, which ends the loop. If createYaku returns false, the loop
			// stops at once and mYaku stays in its fresh state.
			do {
				if ( !mVTGYaku.createYaku( mYakuId ) ) break;
				
				mVTGYaku.createWanpaiRnd();
				
				// 計算
				mVTGYaku.doKeisanAll( mYaku );
				// A hand counts only if it scores no yakuman and the target yaku is established; a
				// yakuman hand would show a different result than the page describes.
				if ( mYaku.mYakuman == 0 && mYaku.mSeirituYaku[mYakuId] > 0 ) {
					validdata = true;
					break;
				}
				// 再生成
				mGround.mPeeHai.reset();
				mGround.resetAll();
				mTehai.reset();
				mYaku.reset();
				// After the last failed attempt, mYaku has already been reset.
				mVTGYaku = new TG_Yaku( mGround, mTehai, 1, 0 );
			} while ( !validdata && ++ retry < 10 );
		}
		else {
			mVTGYakuman = new TG_Yakuman( mGround, mTehai, 1, 0 );
			int retry = 0;
			boolean validdata = false;
			do {
				if ( !mVTGYakuman.createYakuman( mYakuId) ) break;
				
				mVTGYakuman.createWanpaiRnd();
				
				// 計算
				mVTGYakuman.doKeisanAll( mYaku );
				// A yakuman hand is valid as soon as the target yakuman is established, whatever
				// else it scores.
				if ( mYaku.mSeirituYakuman[mYakuId] > 0 ) {
					validdata = true;
					break;
				}
				// 再生成
				mGround.mPeeHai.reset();
				mGround.resetAll();
				mTehai.reset();
				mYaku.reset();
				mVTGYakuman = new TG_Yakuman( mGround, mTehai, 1, 0 );
			} while ( !validdata && ++ retry < 10 );
		}
		
		// With no score (no valid hand was found, or the data was reset), the score area and both
		// buttons are hidden, so the user cannot ask for another hand.
		if ( mYaku.mTensuu == 0 ) {
			mTensuuLayout.setVisibility( View.GONE );
			mBtnOther.setVisibility( View.GONE );
			mBtnViewTensuu.setVisibility( View.GONE );
		}
		else {
			// The flag comes from whether yaku index 0 is established in this result and is passed
			// on to setWanpai.
			boolean naki = (mYaku.mSeirituYaku[ 0] > 0);
			mTensuuLayout.setVisibility( View.VISIBLE );
			mBtnOther.setVisibility( View.VISIBLE );
			mBtnViewTensuu.setVisibility( View.VISIBLE );
			// The hand, the dead wall and the score are all drawn from the data produced by the
			// successful attempt.
			mTensuuView.setTehai( mTehai );
			mTensuuView.setWanpai( mGround.mWanpai, naki, true );
			mTensuuView.setTensuu( mYaku, 0, 0, mTehai.mMenzen, 4 );
		}
	}

	
//===================================================================
// MENU 表示処理
//
	public boolean onMenuItemSelected( int featureid, MenuItem item) {
		// Every listed id only breaks, and any item is reported as handled by returning true.
		switch (item.getItemId() ) {
		case MENU_ITEM_RESET :
			break;
		case MENU_ITEM_SPPED :
			break;
		case MENU_ITEM_AUTODISCARD :
			break;
		case MENU_ITEM_CONBINE :
			break;
		case MENU_ITEM_ZOOM_IN :
			break;
		case MENU_ITEM_ZOOM_OUT :
			break;
		}
		return true;
	}

	
//===================================================================
// MENU 設定
//
	public boolean onCreateOptionsMenu( Menu menu ) {
		// Keeps the default menu behaviour.
		return super.onCreateOptionsMenu( menu);
	}


//===================================================================
// キーダウンによるボタン処理
//
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Key handling, including Back, is left to the framework.
		return super.onKeyDown( keyCode, event );
	}

}
