/*
 * Sets up and runs one mahjong table screen. onCreate reads the default preferences and the
 * profile preferences to choose a play mode, a layout resource and the rule flags. It binds the
 * views of the inflated layout into MyPlayer.MyPlayerViewSet, the three TaikyokuManager.OthViewSet
 * holders and the manager's score and result panels, then builds the local player and three
 * opponent objects and passes everything to TaikyokuManager. After that the lifecycle drives the
 * manager: onResume starts a fresh game or resumes a suspended one according to a stored new-game
 * flag, and onPause suspends it and commits the three preference stores. Menu picks and key
 * presses come back through onMenuClick and onKeyDown, and several picks save a preference and
 * restart the activity so onCreate rebuilds the screen.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import java.util.Random;

import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.utility.ScreenSize;
import jp.caltabex.utility.ScreenSize.SIZE;
import jp.caltabex.virtualtenho_g.database.HistoryDatabaseOpenHelper;
import jp.caltabex.virtualtenho_g.util.MenuDialog;
import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.HaiImgFactory;
import jp.caltabex.virtualtenho_g.view.OthTehaiGroup;
import jp.caltabex.virtualtenho_g.view.SuperSutehaiView;
import jp.caltabex.virtualtenho_g.view.Tehai;
import jp.caltabex.virtualtenho_g.view.WanpaiView;
import jp.caltabex.virtualtenhoengine.Hantei;
import jp.caltabex.virtualtenhoengine.PeeHai;
import jp.caltabex.virtualtenhoengine.Yaku;

/**
 * Implements MenuDialog.OnMenuDialogClickListener so the dialog built in createOptionsMenu can
 * report the picked entry to onMenuClick.
 */
public class ActivityTaikyoku extends Activity implements MenuDialog.OnMenuDialogClickListener {
    /**
     * Only onCreate reads this. While it is false, a screen orientation preference of "1" or "2"
     * hands the game to ActivityTaikyoku_Port or ActivityTaikyoku_Land and finishes this instance
     * before any game object is built.
     */
    boolean mScreenFixed = false;

    /**
     * Tile image factory built in onCreate from the g_pref_HaiResType preference and installed as
     * the static factory of Tehai, OthTehaiGroup, WanpaiView, VTG_SutehaiView and FooRouView.
     */
    HaiImgFactory mHaiImage = null;

    /**
     * Used only to shuffle the opponent ids when a new game starts in onCreate.
     */
    Random mRnd = new Random();

    /**
     * Holder for every view the local player uses. onCreate fills it, and mMyPlayer gets it
     * through setViewSet.
     */
    MyPlayer.MyPlayerViewSet mMyPlayerViewSet = new MyPlayer.MyPlayerViewSet();

    /**
     * Created near the end of onCreate. The click listeners set up earlier in onCreate read it
     * only when they fire, which is after onCreate returns.
     */
    MyPlayer mMyPlayer = null;
    /**
     * Three opponent slots filled by OthPlayerFactory in onCreate. Slot n takes its views from
     * mOth[n]. All three are created even in two- and three-player modes; the views of unused
     * seats are hidden instead.
     */
    OthPlayerBase[] mOthPlayerBase =  new OthPlayerBase[]{ null, null, null};

    TaikyokuManager mTaikyokuManager;
    /**
     * View holders for the three opponent seats. Which layout seat (Oth1, Oth2, Oth3) lands at
     * which index depends on the play mode when the table layout is used; see the i, j, k mapping
     * in onCreate.
     */
    TaikyokuManager.OthViewSet[]  mOth = new TaikyokuManager. OthViewSet[]{
    		 new TaikyokuManager.OthViewSet(),
    		 new TaikyokuManager.OthViewSet(),
    		 new TaikyokuManager.OthViewSet()};
    /**
     * Created in onCreate and handed to TaikyokuManager together with mWanpai. The remaining-tile
     * text it updates is the plain or the "2" variant, chosen by the u flag in onCreate.
     */
    PeeHai mPeeHai = null;
    /**
     * Wanpai view given to TaikyokuManager. onResume and the reset menu show or hide it through
     * the manager, depending on the duo tile rule.
     */
    WanpaiView  mWanpai = null;
    /**
     * Container of the wanpai view. The left-handed layouts also use it as the anchor for placing
     * buttons and the extended discard view.
     */
    LinearLayout mLayoutWanpai = null;

    /**
     * Main-thread handler shared with TaikyokuManager and the hand focus manager so their delayed
     * work runs on the UI thread.
     */
    public Handler mHandler = new Handler();

    /**
     * Built at the end of onCreate with the play mode and preferences. The tips menu entry opens
     * it at a random start index.
     */
    InfoDialog mInfoDialog = null;
    /**
     * Writable history database passed to TaikyokuManager. It is opened at the very start of
     * onCreate and closed in onDestroy.
     */
    SQLiteDatabase mDatabase = null;

    /**
     * Game-state preference wrapper over a file named after this class. It is committed in onPause
     * together with the profile wrapper below.
     */
    PreferenceFactory mTaikyokuPreferencesUsing = null;
    /**
     * Profile preference wrapper. Its store name comes from prof_pki, which onCreate picks
     * according to the play mode. Both players and opponents read their profile through it.
     */
    PreferenceFactory mProfilePreferencesUsing = null;
    /**
     * Loaded in onCreate. It stays null when onCreate returned early for an orientation hand-off,
     * and onResume and onPause test for that before touching the game.
     */
    ActivityProfile mPreferencesActivity = null;

    /**
     * Screen class reported by ScreenSize. It is forced to HVGA when the table layout is chosen,
     * and that value then also controls the table-layout menu entry.
     */
    ScreenSize.SIZE screensize;
    /**
     * Derived in onCreate. Stored play modes 4, 5 and 6 give 3, 4 and 5, the modes the code groups
     * as solitaire and mission. Otherwise a player count of 3 gives 1, a count of 2 gives 2, and
     * any other count gives 0. The value is copied to TaikyokuManager.mPlayMode.
     */
    int mPlayMode = 0;

    /**
     * True when the taikyoku_table layout is inflated. It selects the table-specific view
     * arrangement, focus animation and button hiding later in onCreate.
     */
    boolean taikyoku_table = true;
    /**
     * Cleared when the table-layout preference is 1. This hides the player icons and the two
     * overlay icon frames.
     */
    boolean icon_visible = true;

    /**
     * Fallback for the table-layout preferences when they are unset. onCreate changes it to "2" on
     * HVGA portrait screens, so those screens start without the table layout unless the user
     * picked one.
     */
    String table_layout_default = "0";

    /**
     * Store or key-prefix names passed to PreferenceFactory and TaikyokuManager.initPreference.
     * The four-player and basic solitaire profile names are written inline in onCreate instead.
     */
    public static final String PREF_TAIKYOKU_VS = "VTG_Taikyoku";
    public static final String PREF_TAIKYOKU_SOLITAIR = "VTG_TaikyokuSolitair";

    /**
     * For trio, duo and the two other single-player modes, the same name serves as both the
     * game-state prefix and the profile store.
     */
    public static final String PREF_TAIKYOKU_VS_TRIO = "VTG_ProfileVsTrio";
    public static final String PREF_TAIKYOKU_VS_DUO = "VTG_ProfileVsDuo";
    public static final String PREF_TAIKYOKU_SOL_FULL = "VTG_ProfileSolFull";
    public static final String PREF_TAIKYOKU_SOL_MISSION = "VTG_ProfileSolMission";

    /**
     * Item ids of the custom menu dialog. createOptionsMenu adds entries with them and onMenuClick
     * compares the clicked item's id against them, so each value must stay distinct.
     */
    static final int         MENU_ITEM_RESET       = 0x0001;
    static final int         MENU_ITEM_SPPED       = 0x0002;
    static final int         MENU_ITEM_AUTODISCARD = 0x0003;
    static final int         MENU_ITEM_CONBINE     = 0x0004;
    static final int         MENU_ITEM_ZOOM_IN     = 0x0005;
    static final int         MENU_ITEM_ZOOM_OUT    = 0x0006;
    static final int         MENU_ITEM_ANPAI_VISIBLE = 0x0007;
    static final int         MENU_ITEM_YAKU_HELP = 0x0008;
    static final int         MENU_ITEM_INFO_DIALOG = 0x0009;
    static final int         MENU_ITEM_ORIENTATION = 0x000a;
    static final int         MENU_ITEM_TABLE_LAYOUT = 0x000b;

    /**
     * Choices held while the orientation or table-layout dialog is open. The OK handler compares
     * them with the value at opening and restarts only when they differ.
     */
    int mMenuScreenOrientationCurrent = 0;
    int mMenuTableLayoutCurrent = 0;

    /**
     * Builds the screen in a fixed order. It picks the mode and layout, inflates and scales, binds
     * the views, creates the players, wires TaikyokuManager, adjusts the layout for mode,
     * orientation and handedness, and sets the rule flags. The game itself starts in onResume,
     * which runs after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before the orientation check, so even an instance that finishes at once holds an
        // open database, which onDestroy closes.
        mDatabase = new HistoryDatabaseOpenHelper(this).getWritableDatabase();	// データベース生成

        // Default preferences hold every g_pref_* option read below. The same object is used
        // through the whole method.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored orientation of "1" or "2" starts the portrait or landscape game activity and
        // returns. mTaikyokuManager and mPreferencesActivity then stay null, and onResume,
        // onPause, the menu and key handling all guard against that.
        if( mScreenFixed == false && pref != null ){
            String orientation = pref.getString("g_pref_ScreenOrientation", "0");	// Preference
            if( orientation.equals("1") == true ){
                startActivity(new Intent(this, ActivityTaikyoku_Port.class));
                finish();
                return;
            }else if( orientation.equals("2") == true ){
                startActivity(new Intent(this, ActivityTaikyoku_Land.class));
                finish();
                return;
            }
        }

        // Created before anything else game-related, because the later steps pass it text views,
        // players, the database and rules.
        mTaikyokuManager = new TaikyokuManager(this);

        // Reads the profile activity settings: play mode, player count, avatar, level, the
        // new-game flag and the opponent id lists used below.
        mPreferencesActivity = new ActivityProfile(this);
        mPreferencesActivity.load();

        // StringResource and MyPlayer take their context and avatar through static setters, so
        // they must be set before any player object is created.
        StringResource.setContext(this);
        MyPlayer.setAvatorId(mPreferencesActivity.mPlayerAvatar.mData);

        String prof_pki;
        String tky_pki;
        // The stored play mode is checked before the player count. A stored mode of 5 gives
        // mPlayMode 4 whatever the count, and only stored modes outside 4 to 6 fall through to the
        // count, where 3 gives trio and 2 gives duo. Each branch also fixes the game-state prefix
        // (tky_pki) and the profile store name (prof_pki).
        if (mPreferencesActivity.mPlayMode.mData == 4) {
        	this.mPlayMode = 3;
        	tky_pki = PREF_TAIKYOKU_SOLITAIR;
        	prof_pki = "VTG_ProfileSol";
        } else if (mPreferencesActivity.mPlayMode.mData == 5) {
        	this.mPlayMode = 4;
        	tky_pki = PREF_TAIKYOKU_SOL_FULL;
        	prof_pki = PREF_TAIKYOKU_SOL_FULL;
        } else if (mPreferencesActivity.mPlayMode.mData == 6) {
        	this.mPlayMode = 5;
        	tky_pki = PREF_TAIKYOKU_SOL_MISSION;
        	prof_pki = PREF_TAIKYOKU_SOL_MISSION;
        } else if (mPreferencesActivity.mPlayerNum.mData == 3) {
        	this.mPlayMode = 1;
        	tky_pki = PREF_TAIKYOKU_VS_TRIO;
        	prof_pki = PREF_TAIKYOKU_VS_TRIO;
        } else if (mPreferencesActivity.mPlayerNum.mData == 2) {
        	this.mPlayMode = 2;
        	tky_pki = PREF_TAIKYOKU_VS_DUO;
        	prof_pki = PREF_TAIKYOKU_VS_DUO;
        } else {
        	this.mPlayMode = 0;
        	tky_pki = PREF_TAIKYOKU_VS;
        	prof_pki = "VTG_Profile";
        }

        // Opens the profile store through a context created for this app's own package name. If
        // that name cannot be resolved, it falls back to this activity's private preferences,
        // using prof_pki as a key prefix.
        try{
            Context context = createPackageContext( "jp.caltabex.virtualtenho_g", Context.CONTEXT_INCLUDE_CODE);
            mProfilePreferencesUsing = new PreferenceFactory(context.getSharedPreferences(prof_pki, MODE_PRIVATE));
        } catch (PackageManager.NameNotFoundException e) {
            // Same store name, but as a prefix inside this activity's own preference file, so the
            // profile data stays separate per mode.
            mProfilePreferencesUsing = new PreferenceFactory(getPreferences(MODE_PRIVATE), prof_pki);
            e.printStackTrace();
        }

        int layoutId = 0;

        // Screen class that picks the layout below. It is also the base size for the scaling after
        // setContentView.
        screensize = ScreenSize.getScreenSize(this);

        //バーチャルキーボード
        String vkey = pref.getString("g_pref_VirtualPad", "0");	// Preference
        // The slider-pad layouts apply only to portrait HVGA or WVGA screens, and only when the
        // virtual pad preference is not "2". For example, landscape WVGA always gets
        // taikyoku_wvga.
        boolean sliderpad = false;
    	if ( getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT &&
    			(screensize == SIZE.HVGA || screensize == SIZE.WVGA ) && vkey.equals("2") != true) {
    		sliderpad = true;
    	}

        // Layout by screen class. QVGA and FWVGA each have one layout, HVGA and WVGA switch on
        // sliderpad, and any other class gets the plain taikyoku layout.
        if( screensize == SIZE.QVGA ) {
            layoutId = R.layout.taikyoku_qvga;
        } else if( screensize == SIZE.HVGA ) {
        	if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT) {
        		// On HVGA portrait the table-layout default becomes "2", which the block below
        		// treats as no table, unless the user stored another value.
        		table_layout_default = "2";
        	}
        	if ( sliderpad == true ) {
        		layoutId = R.layout.taikyoku_vk;
        	} else {
        		layoutId = R.layout.taikyoku;
        	}
        } else if( screensize == SIZE.WVGA ) {
        	if ( sliderpad == true ) {
        		layoutId = R.layout.taikyoku_vk_wvga;
        	} else {
        		layoutId = R.layout.taikyoku_wvga;
        	}
        } else if( screensize == SIZE.FWVGA ) {
        	layoutId = R.layout.taikyoku_fwvga;
        } else {
            layoutId = R.layout.taikyoku;
        }


        // QVGA and the solitaire or mission modes never use the table layout. Otherwise the
        // table-layout preference of the current orientation decides: 0 means table with icons, 1
        // means table without icons, and any other number keeps the size-specific layout.
        if( screensize == SIZE.QVGA ) {
        	taikyoku_table = false;
        }else{
	        if(mPlayMode == 3 || mPlayMode == 4 || mPlayMode == 5) {	//ソリティア、ミッション
	        	taikyoku_table = false;
	        }else{
		        int tblDsp;
		        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		        	tblDsp = Integer.parseInt(pref.getString("g_pref_TableLayoutLand", table_layout_default ) );
		        } else {
		        	tblDsp = Integer.parseInt(pref.getString("g_pref_TableLayout", table_layout_default) );
		        }
		        if ( tblDsp == 0 || tblDsp == 1 ){
		        	taikyoku_table = true;
		        	if ( tblDsp == 1 ) {
		        		icon_visible = false;
		        	}
		        }else{
		        	taikyoku_table = false;
		        }
	        }
        }

    	// The table layout replaces whatever was picked above. screensize is forced to HVGA, so
    	// the scaling below starts from the HVGA base size and createOptionsMenu sees HVGA.
    	if (taikyoku_table) {
    		screensize = SIZE.HVGA;
    		layoutId = R.layout.taikyoku_table;
        }



        // Inflates the chosen layout. Every findViewById call below depends on it, so it must stay
        // before them.
        setContentView(layoutId );

        Window win = getWindow();
        View view = win.getDecorView();
        // Passes the base size for the screen class and the current orientation, adjusted for this
        // device by screenSizeAdjust, to ScreenSize.convertScreenSize over the whole decor view.
        ScreenSize.convertScreenSize(view, ScreenSize.screenSizeAdjust(ScreenSize.getOrgSize(screensize, getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT), this));

        // One factory, built from the tile image type preference, is installed into the static
        // factory slot of five view classes, so all of them draw the same tile set.
        mHaiImage = new HaiImgFactory(this, Integer.parseInt(pref.getString("g_pref_HaiResType", "0")) );
        Tehai.SetFactory(mHaiImage);
        OthTehaiGroup.SetFactory(mHaiImage);
        WanpaiView.SetFactory(mHaiImage);
        VTG_SutehaiView.SetFactory(mHaiImage);

        FooRouView.SetFactory(mHaiImage);

        // Rule options are static fields and setters on Hantei and Yaku. They are set again on
        // each onCreate, and any other code in the process that reads them sees the new values.
        Hantei.mYakuLocalLv = Integer.parseInt(pref.getString("g_pref_LocalYaku", "0"));
        Yaku.setKuiYaku(pref.getBoolean("g_pref_Kuitan", true), pref.getBoolean("g_pref_Kuipin", false));

        // Binds the local player's buttons, name and score labels and icon from whichever layout
        // was inflated. Views missing from that layout come back as null.
        mMyPlayerViewSet.mMissionHelp = (Button) findViewById(R.id.Taikyoku_MissionButton);

        mMyPlayerViewSet.mBtnDo = (Button) findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo);
        mMyPlayerViewSet.mBtnAgari= (Button) findViewById(R.id.Taikyoku_MyBtn_Btn_Agari);
        mMyPlayerViewSet.mBtnReach = (Button) findViewById(R.id.Taikyoku_MyBtn_Btn_Reach);
        mMyPlayerViewSet.mBtnChi = (Button) findViewById(R.id.Taikyoku_MyBtn_Btn_Chi);
        mMyPlayerViewSet.mBtnPon = (Button) findViewById(R.id.Taikyoku_MyBtn_Btn_Pon);
        mMyPlayerViewSet.mBtnKan = (Button) findViewById(R.id.Taikyoku_MyBtn_Btn_Kan);
        mMyPlayerViewSet.mLayoutBtnDo = (LinearLayout) findViewById(R.id.Taikyoku_LayoutMyBtn_Tsumo);
        mMyPlayerViewSet.mLayoutBtnCombine = (LinearLayout) findViewById(R.id.Taikyoku_LayoutFuurouBtn);
        mMyPlayerViewSet.mMyIcon = (ImageView) findViewById(R.id.Taikyoku_MyIcon);
        mMyPlayerViewSet.mTxtMyName = (TextView) findViewById(R.id.Taikyoku_MyName);
        mMyPlayerViewSet.mTxtMyTensuu = (TextView) findViewById(R.id.Taikyoku_MyTensuu);

        // Fourteen hand slots: indices 0 to 12 take ids 01 to 13 and index 13 takes the Tumohai
        // id. The dummy, text and anpai arrays below use the same indexing, and the focus manager
        // receives the first three as parallel arrays.
        mMyPlayerViewSet.mTehaiView[0] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage01);
        mMyPlayerViewSet.mTehaiView[1] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage02);
        mMyPlayerViewSet.mTehaiView[2] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage03);
        mMyPlayerViewSet.mTehaiView[3] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage04);
        mMyPlayerViewSet.mTehaiView[4] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage05);
        mMyPlayerViewSet.mTehaiView[5] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage06);
        mMyPlayerViewSet.mTehaiView[6] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage07);
        mMyPlayerViewSet.mTehaiView[7] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage08);
        mMyPlayerViewSet.mTehaiView[8] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage09);
        mMyPlayerViewSet.mTehaiView[9] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage10);
        mMyPlayerViewSet.mTehaiView[10] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage11);
        mMyPlayerViewSet.mTehaiView[11] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage12);
        mMyPlayerViewSet.mTehaiView[12] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage13);
        mMyPlayerViewSet.mTehaiView[13] = (Tehai) findViewById(R.id.Taikyoku_TehaiImage_Tumohai);
        // Dummy image views, one per hand slot, handed to the focus manager together with
        // mTehaiView.
        mMyPlayerViewSet.mTehaiDummyView[0] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage01);
        mMyPlayerViewSet.mTehaiDummyView[1] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage02);
        mMyPlayerViewSet.mTehaiDummyView[2] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage03);
        mMyPlayerViewSet.mTehaiDummyView[3] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage04);
        mMyPlayerViewSet.mTehaiDummyView[4] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage05);
        mMyPlayerViewSet.mTehaiDummyView[5] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage06);
        mMyPlayerViewSet.mTehaiDummyView[6] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage07);
        mMyPlayerViewSet.mTehaiDummyView[7] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage08);
        mMyPlayerViewSet.mTehaiDummyView[8] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage09);
        mMyPlayerViewSet.mTehaiDummyView[9] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage10);
        mMyPlayerViewSet.mTehaiDummyView[10] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage11);
        mMyPlayerViewSet.mTehaiDummyView[11] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage12);
        mMyPlayerViewSet.mTehaiDummyView[12] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage13);
        mMyPlayerViewSet.mTehaiDummyView[13] = (ImageView) findViewById(R.id.Taikyoku_TehaiDummyImage_Tumohai);
        // Text row shown under the hand. setKeyInfo later switches between it and the shortcut-key
        // info through the view animator.
        mMyPlayerViewSet.mTehaiTextLayout = (LinearLayout) findViewById(R.id.Taikyoku_LayoutTehai_Text);
        mMyPlayerViewSet.mVirtualKeyChangeText = (TextView) findViewById(R.id.Taikyoku_ChVirtualKeyText);
        mMyPlayerViewSet.mTehaiTextView[0] = (TextView) findViewById(R.id.Taikyoku_TehaiText01);
        mMyPlayerViewSet.mTehaiTextView[1] = (TextView) findViewById(R.id.Taikyoku_TehaiText02);
        mMyPlayerViewSet.mTehaiTextView[2] = (TextView) findViewById(R.id.Taikyoku_TehaiText03);
        mMyPlayerViewSet.mTehaiTextView[3] = (TextView) findViewById(R.id.Taikyoku_TehaiText04);
        mMyPlayerViewSet.mTehaiTextView[4] = (TextView) findViewById(R.id.Taikyoku_TehaiText05);
        mMyPlayerViewSet.mTehaiTextView[5] = (TextView) findViewById(R.id.Taikyoku_TehaiText06);
        mMyPlayerViewSet.mTehaiTextView[6] = (TextView) findViewById(R.id.Taikyoku_TehaiText07);
        mMyPlayerViewSet.mTehaiTextView[7] = (TextView) findViewById(R.id.Taikyoku_TehaiText08);
        mMyPlayerViewSet.mTehaiTextView[8] = (TextView) findViewById(R.id.Taikyoku_TehaiText09);
        mMyPlayerViewSet.mTehaiTextView[9] = (TextView) findViewById(R.id.Taikyoku_TehaiText10);
        mMyPlayerViewSet.mTehaiTextView[10] = (TextView) findViewById(R.id.Taikyoku_TehaiText11);
        mMyPlayerViewSet.mTehaiTextView[11] = (TextView) findViewById(R.id.Taikyoku_TehaiText12);
        mMyPlayerViewSet.mTehaiTextView[12] = (TextView) findViewById(R.id.Taikyoku_TehaiText13);
        mMyPlayerViewSet.mTehaiTextView[13] = (TextView) findViewById(R.id.Taikyoku_TehaiText_Tumohai);
        // Anpai text row, one entry per hand slot, ending with the Tumohai slot at index 13.
        mMyPlayerViewSet.mAnpaiTextLayout = (LinearLayout) findViewById(R.id.Taikyoku_LayoutAnpai);
        mMyPlayerViewSet.mAnpaiTextView[0] = (TextView) findViewById(R.id.Taikyoku_AnpaiText01);
        mMyPlayerViewSet.mAnpaiTextView[1] = (TextView) findViewById(R.id.Taikyoku_AnpaiText02);
        mMyPlayerViewSet.mAnpaiTextView[2] = (TextView) findViewById(R.id.Taikyoku_AnpaiText03);
        mMyPlayerViewSet.mAnpaiTextView[3] = (TextView) findViewById(R.id.Taikyoku_AnpaiText04);
        mMyPlayerViewSet.mAnpaiTextView[4] = (TextView) findViewById(R.id.Taikyoku_AnpaiText05);
        mMyPlayerViewSet.mAnpaiTextView[5] = (TextView) findViewById(R.id.Taikyoku_AnpaiText06);
        mMyPlayerViewSet.mAnpaiTextView[6] = (TextView) findViewById(R.id.Taikyoku_AnpaiText07);
        mMyPlayerViewSet.mAnpaiTextView[7] = (TextView) findViewById(R.id.Taikyoku_AnpaiText08);
        mMyPlayerViewSet.mAnpaiTextView[8] = (TextView) findViewById(R.id.Taikyoku_AnpaiText09);
        mMyPlayerViewSet.mAnpaiTextView[9] = (TextView) findViewById(R.id.Taikyoku_AnpaiText10);
        mMyPlayerViewSet.mAnpaiTextView[10] = (TextView) findViewById(R.id.Taikyoku_AnpaiText11);
        mMyPlayerViewSet.mAnpaiTextView[11] = (TextView) findViewById(R.id.Taikyoku_AnpaiText12);
        mMyPlayerViewSet.mAnpaiTextView[12] = (TextView) findViewById(R.id.Taikyoku_AnpaiText13);
        mMyPlayerViewSet.mAnpaiTextView[13] = (TextView) findViewById(R.id.Taikyoku_AnpaiTextTumohai);

        // Flick mark image handed to the focus manager. It is used together with the flick discard
        // setting applied near the end of onCreate.
        mMyPlayerViewSet.mFlickMark = (ImageView) findViewById(R.id.Taikyoku_FlickMark);

        // Four call views for the local player's melds.
        mMyPlayerViewSet.mFoorouView[0] = (FooRouView) findViewById(R.id.Taikyoku_TehaiFoorou1);
        mMyPlayerViewSet.mFoorouView[1] = (FooRouView) findViewById(R.id.Taikyoku_TehaiFoorou2);
        mMyPlayerViewSet.mFoorouView[2] = (FooRouView) findViewById(R.id.Taikyoku_TehaiFoorou3);
        mMyPlayerViewSet.mFoorouView[3] = (FooRouView) findViewById(R.id.Taikyoku_TehaiFoorou4);

        // Overlay for choosing a call: three option rows, with two tiles per row in
        // mFoorouSentakuHai.
        mMyPlayerViewSet.mFoorouSentakuOverlay = (LinearLayout) findViewById(R.id.Taikyoku_FoorouSentakuLayout);
        mMyPlayerViewSet.mFoorouSentaku[0] = (LinearLayout) findViewById(R.id.Taikyoku_FoorouSentaku1);
        mMyPlayerViewSet.mFoorouSentaku[1] = (LinearLayout) findViewById(R.id.Taikyoku_FoorouSentaku2);
        mMyPlayerViewSet.mFoorouSentaku[2] = (LinearLayout) findViewById(R.id.Taikyoku_FoorouSentaku3);
        mMyPlayerViewSet.mFoorouSentakuHai[0] = (Tehai) findViewById(R.id.Taikyoku_FoorouSentakuHai11);
        mMyPlayerViewSet.mFoorouSentakuHai[1] = (Tehai) findViewById(R.id.Taikyoku_FoorouSentakuHai12);
        mMyPlayerViewSet.mFoorouSentakuHai[2] = (Tehai) findViewById(R.id.Taikyoku_FoorouSentakuHai21);
        mMyPlayerViewSet.mFoorouSentakuHai[3] = (Tehai) findViewById(R.id.Taikyoku_FoorouSentakuHai22);
        mMyPlayerViewSet.mFoorouSentakuHai[4] = (Tehai) findViewById(R.id.Taikyoku_FoorouSentakuHai31);
        mMyPlayerViewSet.mFoorouSentakuHai[5] = (Tehai) findViewById(R.id.Taikyoku_FoorouSentakuHai32);

        // Tags each option tile with the row it belongs to: tiles 0 and 1 get 0, tiles 2 and 3 get
        // 1, tiles 4 and 5 get 2. This keeps the pairs aligned with the three mFoorouSentaku rows.
        mMyPlayerViewSet.mFoorouSentakuHai[0].mLayoutColumn = 0;
        mMyPlayerViewSet.mFoorouSentakuHai[1].mLayoutColumn = 0;
        mMyPlayerViewSet.mFoorouSentakuHai[2].mLayoutColumn = 1;
        mMyPlayerViewSet.mFoorouSentakuHai[3].mLayoutColumn = 1;
        mMyPlayerViewSet.mFoorouSentakuHai[4].mLayoutColumn = 2;
        mMyPlayerViewSet.mFoorouSentakuHai[5].mLayoutColumn = 2;

        // Discard area of the local player. Left-handed and duo arrangements later resize or move
        // it.
        mMyPlayerViewSet.mMySutehaiLayout = (RelativeLayout) findViewById(R.id.Taikyoku_LayoutMySutehai);
        mMyPlayerViewSet.mMySutehai = (VTG_SutehaiView) findViewById(R.id.Taikyoku_MySutehai);
        mMyPlayerViewSet.mSolitairModeSutehaiView = ((SuperSutehaiView) findViewById(R.id.Taikyoku_SolitairSutehai));
        mMyPlayerViewSet.mSolitairModeScoreText = ((TextView) findViewById(R.id.Taikyoku_SolitairScoreText));

        mMyPlayerViewSet.mMissionModeLayout = ((RelativeLayout) findViewById(R.id.Taikyoku_LayoutMissionText));
        mMyPlayerViewSet.mMissionModeText = ((TextView) findViewById(R.id.Taikyoku_MissionText));

        // Virtual key pad (left, center, right) and slider pad. Only one of them is shown, chosen
        // by the virtual pad preference near the end of onCreate.
        mMyPlayerViewSet.mVirtualKeypadLayout = (LinearLayout) findViewById(R.id.Taikyoku_Layout_VirtualKey);
        mMyPlayerViewSet.mVirtualKey_L = (ImageView) findViewById(R.id.Taikyoku_VirtualKey_Left);
        mMyPlayerViewSet.mVirtualKey_C = (ImageView) findViewById(R.id.Taikyoku_VirtualKey_Center);
        mMyPlayerViewSet.mVirtualKey_R = (ImageView) findViewById(R.id.Taikyoku_VirtualKey_Right);

        mMyPlayerViewSet.mSliderPadLayout = (LinearLayout) findViewById(R.id.Taikyoku_Layout_SliderPad);
        mMyPlayerViewSet.mSliderPad = (ImageView) findViewById(R.id.Taikyoku_SliderPad);

        // Animator that switches the info area. setKeyInfo gets it together with the shortcut info
        // and hand text layouts.
        mMyPlayerViewSet.mInfoViewAnimator = ((ViewAnimator) findViewById(R.id.Taikyoku_VirtualKey_ViewSwitcher));
        mMyPlayerViewSet.mShortcutkeyInfo = (LinearLayout) findViewById(R.id.Taikyoku_Layout_KeyboardInfo);
        mMyPlayerViewSet.mNakiEnableLayout = ((LinearLayout)findViewById(R.id.Taikyoku_MyFoorouEnableLayout));
        mMyPlayerViewSet.mMenu = (View)findViewById(R.id.taikyoku_OpenMenu);
        mMyPlayerViewSet.mNakiEnableImage = ((ImageView)findViewById(R.id.Taikyoku_MyNakiEnableImage));
        mMyPlayerViewSet.mFuritenImage = ((ImageView)findViewById(R.id.Taikyoku_MyFuritenIcon));
        mMyPlayerViewSet.mInvalidhandImage = ((ImageView)findViewById(R.id.Taikyoku_MyInvalidhandIcon));

        // mOth indexes for the Oth1/Oth2/Oth3 views; u selects the alternate wanpai area
        int i = 2, j = 0, k = 1, u = 0;

        // Only the table layout remaps seats. Trio sends Oth1 to mOth[0], Oth2 to mOth[2] and Oth3
        // to mOth[1]. Duo and mission send Oth1 to mOth[1], Oth2 to mOth[0] and Oth3 to mOth[2],
        // and set u to 1. Because mOthPlayerBase[n] later takes its views from mOth[n], a table
        // duo game shows its single opponent in the Oth2 seat.
        if( taikyoku_table == true ) {
            if( mPlayMode == 0 || mPlayMode == 3 || mPlayMode == 4) {
            	// 4人麻雀, ソリティア
            	i = 2; j = 0; k = 1; u = 0;
            } else if( mPlayMode == 1 ) {
            	// 3人麻雀
            	i = 1; j = 0; k = 2; u = 0;
            } else if( mPlayMode == 2 || mPlayMode == 5) {
            	// 2人麻雀
            	i = 2; j = 1; k = 0; u = 1;
            }
        }

        // Seat Oth1 goes into mOth[j]. Its four call views are handed to the seat's hand group
        // rather than kept in the holder.
        mOth[j].mLayout = (RelativeLayout) findViewById(R.id.Taikyoku_Oth1Layout);
        mOth[j].mName = (TextView) findViewById(R.id.Taikyoku_Oth1Name);
        mOth[j].mTensuu = (TextView) findViewById(R.id.Taikyoku_Oth1Tensuu);
        mOth[j].mTehai = (OthTehaiGroup) findViewById(R.id.Taikyoku_Oth1Tehai);
        mOth[j].mIcon = (ImageView) findViewById(R.id.Taikyoku_Oth1Icon);
        mOth[j].mSutehai = (VTG_SutehaiView) findViewById(R.id.Taikyoku_Oth1Sutehai);
        mOth[j].mSutehaiZoom = (VTG_SutehaiView) findViewById(R.id.Taikyoku_Oth1Sutehai_Zoom);
        mOth[j].mTapaiLayout = (LinearLayout) findViewById(R.id.Taikyoku_Oth1TapaiLayout);
        mOth[j].mTapai = (Tehai) findViewById(R.id.Taikyoku_Oth1Tapai);
        mOth[j].mTehai.setFoorouView((FooRouView) findViewById(R.id.Taikyoku_Oth1Foorou1),
                (FooRouView) findViewById(R.id.Taikyoku_Oth1Foorou2),
                (FooRouView) findViewById(R.id.Taikyoku_Oth1Foorou3),
                (FooRouView) findViewById(R.id.Taikyoku_Oth1Foorou4));
        mOth[j].mResultText = (TextView) findViewById(R.id.Taikyoku_Oth1ResultText);

        // Seat Oth2 goes into mOth[k]. The layout id really is Taikyoku_Oth2ayout.
        mOth[k].mLayout = (RelativeLayout) findViewById(R.id.Taikyoku_Oth2ayout);
        mOth[k].mName = (TextView) findViewById(R.id.Taikyoku_Oth2Name);
        mOth[k].mTensuu = (TextView) findViewById(R.id.Taikyoku_Oth2Tensuu);
        mOth[k].mTehai = (OthTehaiGroup) findViewById(R.id.Taikyoku_Oth2Tehai);
        mOth[k].mIcon = (ImageView) findViewById(R.id.Taikyoku_Oth2Icon);
        mOth[k].mSutehai = (VTG_SutehaiView) findViewById(R.id.Taikyoku_Oth2Sutehai);
        mOth[k].mSutehaiZoom = (VTG_SutehaiView) findViewById(R.id.Taikyoku_Oth2Sutehai_Zoom);
        mOth[k].mTapaiLayout = (LinearLayout) findViewById(R.id.Taikyoku_Oth2TapaiLayout);
        mOth[k].mTapai = (Tehai)findViewById(R.id.Taikyoku_Oth2Tapai);
        mOth[k].mTehai.setFoorouView((FooRouView) findViewById(R.id.Taikyoku_Oth2Foorou1),
                (FooRouView) findViewById(R.id.Taikyoku_Oth2Foorou2),
                (FooRouView) findViewById(R.id.Taikyoku_Oth2Foorou3),
                (FooRouView) findViewById(R.id.Taikyoku_Oth2Foorou4));
        mOth[k].mResultText = (TextView) findViewById(R.id.Taikyoku_Oth2ResultText);

        // Seat Oth3 goes into mOth[i].
        mOth[i].mLayout = (RelativeLayout) findViewById(R.id.Taikyoku_Oth3Layout);
        mOth[i].mName = (TextView) findViewById(R.id.Taikyoku_Oth3Name);
        mOth[i].mTensuu = (TextView) findViewById(R.id.Taikyoku_Oth3Tensuu);
        mOth[i].mTehai = (OthTehaiGroup) findViewById(R.id.Taikyoku_Oth3Tehai);
        mOth[i].mIcon = (ImageView) findViewById(R.id.Taikyoku_Oth3Icon);
        mOth[i].mSutehai = (VTG_SutehaiView) findViewById(R.id.Taikyoku_Oth3Sutehai);
        mOth[i].mSutehaiZoom = (VTG_SutehaiView) findViewById(R.id.Taikyoku_Oth3Sutehai_Zoom);
        mOth[i].mTapaiLayout = ((LinearLayout) findViewById(R.id.Taikyoku_Oth3TapaiLayout));
        mOth[i].mTapai = ((Tehai)findViewById(R.id.Taikyoku_Oth3Tapai));
        mOth[i].mTehai.setFoorouView((FooRouView) findViewById(R.id.Taikyoku_Oth3Foorou1),
                (FooRouView) findViewById(R.id.Taikyoku_Oth3Foorou2),
                (FooRouView) findViewById(R.id.Taikyoku_Oth3Foorou3),
                (FooRouView) findViewById(R.id.Taikyoku_Oth3Foorou4));
        mOth[i].mResultText = (TextView) findViewById(R.id.Taikyoku_Oth3ResultText);

        // u selects between two copies of the wanpai area, remaining-tile text and round texts.
        // With u set to 1 the first copy is hidden and the "2" copy is shown and wired instead.
        if (u == 0) {
        	mPeeHai = new PeeHai();
            mPeeHai.setNokoriHaiText((TextView) findViewById(R.id.Taikyoku_NokoriHaiNum));
            mWanpai = (WanpaiView) findViewById(R.id.Taikyoku_Wanpai);
            mLayoutWanpai = (LinearLayout) findViewById(R.id.Taikyoku_LayoutWanpai);
            mTaikyokuManager.setTsumibouText((TextView) findViewById(R.id.Taikyoku_KazeKyoku_text),
                    (TextView) findViewById(R.id.Taikyoku_Tsumibou_rch_text),
                    (TextView) findViewById(R.id.Taikyoku_Tsumibou_honba_text));
            // Tehai takes the manager's ground object through a static setter, so every Tehai view
            // shares it.
            Tehai.setGround(mTaikyokuManager.mGround);
        } else {
            // The first wanpai area stays in the layout but becomes invisible, so it keeps its
            // space while the alternate copy is used.
            findViewById(R.id.Taikyoku_LayoutWanpai).setVisibility(View.INVISIBLE);
            mPeeHai = new PeeHai();
            mPeeHai.setNokoriHaiText((TextView) findViewById(R.id.Taikyoku_NokoriHaiNum2));
            mWanpai = (WanpaiView) findViewById(R.id.Taikyoku_Wanpai2);
            mLayoutWanpai = (LinearLayout) findViewById(R.id.Taikyoku_LayoutWanpai2);
            mLayoutWanpai.setVisibility(View.VISIBLE);
            mTaikyokuManager.setTsumibouText((TextView) findViewById(R.id.Taikyoku_KazeKyoku_text2),
                    (TextView) findViewById(R.id.Taikyoku_Tsumibou_rch_text2),
                    (TextView) findViewById(R.id.Taikyoku_Tsumibou_honba_text2));
            Tehai.setGround(mTaikyokuManager.mGround);
        }

        // Overlay for announcements, with two icons and the fade-out animation TaikyokuManager
        // plays on it.
        mTaikyokuManager.setTextOverlay((LinearLayout) findViewById(R.id.Taikyoku_TextOverlayLayout),
                (TextView) findViewById(R.id.Taikyoku_TextOverlay),
                (ImageView) findViewById(R.id.Taikyoku_TextOerlayIcon1),
                (ImageView) findViewById(R.id.Taikyoku_TextOerlayIcon2),
                AnimationUtils.loadAnimation(this, R.anim.fadeout));

        // Hides the icon frames of the overlay when the table-layout preference is 1.
        if (icon_visible == false) {
        	findViewById(R.id.Taikyoku_TextOerlayIconLayout1).setVisibility(View.GONE);
        	findViewById(R.id.Taikyoku_TextOerlayIconLayout2).setVisibility(View.GONE);
		}

        // The focus manager gets the hand, dummy and text arrays as parallel arrays indexed 0 to
        // 13.
        mMyPlayerViewSet.mTehaiFocusManager.setTehai(mMyPlayerViewSet.mTehaiView,
                mMyPlayerViewSet.mTehaiDummyView,
                mMyPlayerViewSet.mTehaiTextView);

        // Shares the activity handler with the focus manager.
        mMyPlayerViewSet.mTehaiFocusManager.setHandler(mHandler);
        // The table layout uses the jihai_translate animation for the focused tile; every other
        // layout uses jihai_focus.
        if (taikyoku_table == true) {
            mMyPlayerViewSet.mTehaiFocusManager.setFocusedAnimation(AnimationUtils.loadAnimation(this, R.anim.jihai_translate));
        } else {
            mMyPlayerViewSet.mTehaiFocusManager.setFocusedAnimation(AnimationUtils.loadAnimation(this, R.anim.jihai_focus));
        }

        // The flick mark from the view set goes to the focus manager so flick discards can show
        // it.
        mMyPlayerViewSet.mTehaiFocusManager.setFlickMark(mMyPlayerViewSet.mFlickMark);

        // Hands the player's buttons, focus manager and pad views to the action event handler.
        // Each virtual key comes with a plain drawable and its _on counterpart.
        mMyPlayerViewSet.mPlayerActionEvents.setTsumoButton(mMyPlayerViewSet.mBtnDo);
        mMyPlayerViewSet.mPlayerActionEvents.setAgariButton(mMyPlayerViewSet.mBtnAgari);
        mMyPlayerViewSet.mPlayerActionEvents.setReachButton(mMyPlayerViewSet.mBtnReach);
        mMyPlayerViewSet.mPlayerActionEvents.setChiButton(mMyPlayerViewSet.mBtnChi);
        mMyPlayerViewSet.mPlayerActionEvents.setPonButton(mMyPlayerViewSet.mBtnPon);
        mMyPlayerViewSet.mPlayerActionEvents.setKanButton(mMyPlayerViewSet.mBtnKan);
        mMyPlayerViewSet.mPlayerActionEvents.setTehaiFocusManager(mMyPlayerViewSet.mTehaiFocusManager);
        mMyPlayerViewSet.mPlayerActionEvents.setMissionHelpButton(mMyPlayerViewSet.mMissionHelp);
        mMyPlayerViewSet.mPlayerActionEvents.setVirtualKey(mMyPlayerViewSet.mVirtualKey_L,
                R.drawable.virtualkey_l, R.drawable.virtualkey_l_on,
                mMyPlayerViewSet.mVirtualKey_C,
                R.drawable.virtualkey_center, R.drawable.virtualkey_center_on,
                mMyPlayerViewSet.mVirtualKey_R,
                R.drawable.virtualkey_r, R.drawable.virtualkey_r_on
        );
        // The slider pad gets five drawables and the Tumohai hand view at index 13.
        mMyPlayerViewSet.mPlayerActionEvents.setSliderPad(mMyPlayerViewSet.mSliderPad,
        		R.drawable.sliderpad,
        		R.drawable.sliderpad_l_click,
        		R.drawable.sliderpad_c_click,
        		R.drawable.sliderpad_r_click,
        		R.drawable.sliderpad_slide,
        		mMyPlayerViewSet.mTehaiView[13]);
        // The key-tap operation type preference is passed as the raw string.
        mMyPlayerViewSet.mPlayerActionEvents.setKeyInfo(mMyPlayerViewSet.mInfoViewAnimator,
                mMyPlayerViewSet.mShortcutkeyInfo,
                mMyPlayerViewSet.mTehaiTextLayout,
                mMyPlayerViewSet.mVirtualKeyChangeText,
                pref.getString("g_pref_KeyTapOperationType", "0"));
        // Image that shows whether calls are enabled.
        mMyPlayerViewSet.mPlayerActionEvents.setNakiEnableBtn(mMyPlayerViewSet.mNakiEnableImage);

        // Not every layout has a menu view, so the listener is attached only when one is found.
        if( mMyPlayerViewSet.mMenu != null ){
            mMyPlayerViewSet.mMenu.setOnClickListener(
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // オプションメニュー
                            createOptionsMenu();
                        }
                    }
            );
        }

        // The action event handler also gets the local discard view.
        mMyPlayerViewSet.mPlayerActionEvents.seSutehaiView(mMyPlayerViewSet.mMySutehai);

        // These three extra buttons exist only in some layouts, so each listener is attached only
        // when its view is found.
        View btn;
        btn = findViewById(R.id.Taikyoku_TableLayoutExButton_btn1);
        if(btn != null){
            btn.setOnClickListener(
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // Same action as the anpai menu entry: it clicks the local discard
                            // view.
                            mMyPlayer.mViewSet.mMySutehai.performClick();
                        }
                    }
            );
        }
        // Second extra button: flips whether calls are enabled, like the combine menu entry.
        btn = findViewById(R.id.Taikyoku_TableLayoutExButton_btn2);
        if(btn != null){
            btn.setOnClickListener(
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // mMyPlayer is assigned later in onCreate, but a click can only arrive
                            // after onCreate returns, so the field is set by then.
                            if( mMyPlayer.mNakiEnable == true )
                                mMyPlayer.setNakiEnable(false);
                            else
                                mMyPlayer.setNakiEnable(true);
                        }
                    }
            );
        }
        // Third extra button: the same speed picker as the menu's speed entry.
        btn = findViewById(R.id.Taikyoku_TableLayoutExButton_btn3);
        if(btn != null){
            btn.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                    	// The stored speed index is clamped to 3 before it preselects a choice, so
                    	// "5" preselects 3. A value that is not a number leaves the choice at 0.
                    	final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ActivityTaikyoku.this);
                        String speed = pref.getString("g_pref_SpeedMode", "0");
                        int checkedItem = 0;
                        try{
                            checkedItem = Integer.parseInt(speed);
                            if (checkedItem > 3) {
                    			checkedItem =  3;
                    		}
                        }catch(NumberFormatException nfe){
                            // 数値に変換できないとき
                        }
                        // ダイアログ表示
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTaikyoku.this).setSingleChoiceItems(R.array.Pref_SpeedMode_Label, checkedItem, new DialogInterface.OnClickListener() {
                            // Picking index n saves it and sets the play speed to 100 * n at once,
                            // e.g. 2 gives 200.
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("g_pref_SpeedMode", Integer.toString(which));   // Preferenceを更新
                                editor.commit();
                                dialog.dismiss();

                                try{
                                    mTaikyokuManager.mPlaySpeed = 100 * which;
                                }catch(NumberFormatException nfe){
                                    // 数値に変換できないとき
                                }
                            }
                        });
                        // Cancel closes the dialog without changing the stored speed.
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton){
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            );
        }

        // Attaches the view set before initProfile, and registers the player with the action
        // handler before preInitialize.
        mMyPlayer = new MyPlayer();
        mMyPlayer.setViewSet(mMyPlayerViewSet);
        mMyPlayer.initProfile(mProfilePreferencesUsing);
        mMyPlayerViewSet.mPlayerActionEvents.SetPlayer(mMyPlayer);
        // The discard, name, extended discard, result and icon views are set on the player
        // directly after preInitialize.
        mMyPlayer.preInitialize();
        mMyPlayer.mSutehai = mMyPlayerViewSet.mMySutehai;
        mMyPlayer.mMyNameView = mMyPlayerViewSet.mTxtMyName;
        // The extended discard view is looked up in every mode, but only the duo and mission
        // branches below make it visible.
        mMyPlayer.mSutehaiExtend = ((SuperSutehaiView) findViewById(R.id.Taikyoku_FutariMySutehai));
        mMyPlayer.mResultText = (TextView) findViewById(R.id.Taikyoku_MyResultText);
        mMyPlayer.mIcon = mMyPlayerViewSet.mMyIcon;
        // The default of true means a missing preference turns on auto discard during riichi.
        mMyPlayer.setRchAutoDiscard(pref.getBoolean("g_pref_ReadyHandAutoDiscard", true));
        // In the table layout, disabled buttons are hidden rather than just disabled.
        mMyPlayer.setBtnDisableInvisibleMode(taikyoku_table);
        // Arrow guide view and animation for the flick hint.
        mMyPlayer.mViewSet.mTehaiFocusManager.setFlickGuide(findViewById(R.id.Taikyoku_ArrowGuide), AnimationUtils.loadAnimation(this, R.anim.arrow_guide));

        // Opponent ids for the three slots. Slots a mode does not fill stay 0 and reach the
        // factory as id 0.
        int players[] = new int[]{ 0, 0, 0};
        // A new game draws opponents from the profile's id list. A resumed game reuses the list
        // committed when that game started.
        if (mPreferencesActivity.mNewGame.mData){
            // Copies ids from mPlayerIdList[1..3], skipping index 0, then shuffles only the first
            // othP of them, with othP = player count - 1.
            int othP = mPreferencesActivity.mPlayerNum.mData  - 1;
            for(int c = 0; c < 3; c++){
                players[c] = mPreferencesActivity.mPlayerIdList[c+1];
            }
            // Shuffles by othP random swaps. nextFloat is below 1, so each pick is in 0..othP-1,
            // and a swap may pick the same index twice and change nothing. With two players othP
            // is 1, both picks are 0 and the order stays as copied.
            for (int c = 0;  c < othP; c++) {
                int rP1 = (int)((float)mRnd.nextFloat() * othP);
                int rP2 = (int)(mRnd.nextFloat() * othP);
                int temp = players[rP1];
                players[rP1] = players[rP2];
                players[rP2] = temp;
            }
            // Only the three versus modes save the drawn order, each into its own committed list,
            // so resuming that mode later brings back the same opponents. Solitaire and mission
            // new games save nothing here.
            if( mPlayMode == 0) {
                mPreferencesActivity.mOthPlayerIdListCommitted[0] = players[0];
                mPreferencesActivity.mOthPlayerIdListCommitted[1] = players[1];
                mPreferencesActivity.mOthPlayerIdListCommitted[2] = players[2];
                mPreferencesActivity.setOthPlayerIdListCommitted();
                mPreferencesActivity.commit();
            }else if( mPlayMode == 1 ) {
                mPreferencesActivity.mTrioOthPlayerIdListCommitted[0] = players[0];
                mPreferencesActivity.mTrioOthPlayerIdListCommitted[1] = players[1];
                mPreferencesActivity.setTrioOthPlayerIdListCommitted();
                mPreferencesActivity.commit();
            }else if( mPlayMode == 2 ) {
                mPreferencesActivity.mDuoOthPlayerIdListCommitted[0] = players[0];
                mPreferencesActivity.setDuoOthPlayerIdListCommitted();
                mPreferencesActivity.commit();
            }
        }else{
            // A resumed mission game takes its opponent straight from mPlayerIdList[1] rather than
            // from a committed list.
            if( mPreferencesActivity.mPlayMode.mData == 6 ){
                players[0] = mPreferencesActivity.mPlayerIdList[1];
                mPreferencesActivity.setOthPlayerIdListCommitted();
                mPreferencesActivity.commit();
            }else if( mPlayMode == 0) {
                players[0] = mPreferencesActivity.mOthPlayerIdListCommitted[0];
                players[1] = mPreferencesActivity.mOthPlayerIdListCommitted[1];
                players[2] = mPreferencesActivity.mOthPlayerIdListCommitted[2];
            }else if( mPlayMode == 1 ) {
                players[0] = mPreferencesActivity.mTrioOthPlayerIdListCommitted[0];
                players[1] = mPreferencesActivity.mTrioOthPlayerIdListCommitted[1];
            }else if( mPlayMode == 2 ) {
                players[0] = mPreferencesActivity.mDuoOthPlayerIdListCommitted[0];
            }
        }

        // Each opponent is created from its id, pre-initialized, given the views of the matching
        // mOth seat, and then reads its profile. Only opponent 0 gets an extended discard view,
        // the one the duo and mission modes show.
        mOthPlayerBase[0] = OthPlayerFactory.createOthPlayer(players[0]);
        mOthPlayerBase[0].preInitialize();
        mOthPlayerBase[0].mSutehai = mOth[0].mSutehai;
        mOthPlayerBase[0].mMyNameView = mOth[0].mName;
        mOthPlayerBase[0].mSutehaiZoom = mOth[0].mSutehaiZoom;
        mOthPlayerBase[0].initProfile(mProfilePreferencesUsing);
        mOthPlayerBase[0].mResultText = mOth[0].mResultText;
        mOthPlayerBase[0].mIcon = mOth[0].mIcon;
        // Looked up in every mode, but only made visible for duo and mission.
        mOthPlayerBase[0].mSutehaiExtend = ((SuperSutehaiView) findViewById(R.id.Taikyoku_FutariOth1Sutehai));

        // Opponent 1 is wired like opponent 0, but without an extended discard view.
        mOthPlayerBase[1] = OthPlayerFactory.createOthPlayer(players[1]);
        mOthPlayerBase[1].preInitialize();
        mOthPlayerBase[1].mSutehai = mOth[1].mSutehai;
        mOthPlayerBase[1].mMyNameView = mOth[1].mName;
        mOthPlayerBase[1].mSutehaiZoom = mOth[1].mSutehaiZoom;
        mOthPlayerBase[1].initProfile(mProfilePreferencesUsing);
        mOthPlayerBase[1].mResultText = mOth[1].mResultText;
        mOthPlayerBase[1].mIcon = mOth[1].mIcon;

        mOthPlayerBase[2] = OthPlayerFactory.createOthPlayer(players[2]);
        mOthPlayerBase[2].preInitialize();
        mOthPlayerBase[2].mSutehai = mOth[2].mSutehai;
        mOthPlayerBase[2].mMyNameView = mOth[2].mName;
        mOthPlayerBase[2].mSutehaiZoom = mOth[2].mSutehaiZoom;
        mOthPlayerBase[2].initProfile(mProfilePreferencesUsing);
        mOthPlayerBase[2].mResultText = mOth[2].mResultText;
        mOthPlayerBase[2].mIcon = mOth[2].mIcon;

        // Each seat icon starts with the normal icon of its opponent.
        mOth[0].mIcon.setImageResource(mOthPlayerBase[0].getIconResourceIdNormal());
        mOth[1].mIcon.setImageResource(mOthPlayerBase[1].getIconResourceIdNormal());
        mOth[2].mIcon.setImageResource(mOthPlayerBase[2].getIconResourceIdNormal());

        // Wires the manager with the handler, the activity, the seat views, all players, the tile
        // wall and wanpai, and the history database. Its rules are set further down.
        mTaikyokuManager.setHandler(mHandler);
        mTaikyokuManager.setActivity(this);
        mTaikyokuManager.setOthPlayerView(mOth);
        mTaikyokuManager.setPlayer(mOthPlayerBase, mMyPlayer);
        mTaikyokuManager.setPeehai(mPeeHai,mWanpai);
        mTaikyokuManager.setDatabase(mDatabase);

        // Binds the manager's score panel: 14 hand tiles indexed like the player's hand, four call
        // views, five dora and five ura dora tiles, the score text and two buttons.
        mTaikyokuManager.mTensuuView.mTensuuLayout = (FrameLayout) findViewById(R.id.Taikyoku_TensuuLayout);
        mTaikyokuManager.mTensuuView.mTehaiList[0] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage01);
        mTaikyokuManager.mTensuuView.mTehaiList[1] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage02);
        mTaikyokuManager.mTensuuView.mTehaiList[2] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage03);
        mTaikyokuManager.mTensuuView.mTehaiList[3] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage04);
        mTaikyokuManager.mTensuuView.mTehaiList[4] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage05);
        mTaikyokuManager.mTensuuView.mTehaiList[5] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage06);
        mTaikyokuManager.mTensuuView.mTehaiList[6] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage07);
        mTaikyokuManager.mTensuuView.mTehaiList[7] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage08);
        mTaikyokuManager.mTensuuView.mTehaiList[8] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage09);
        mTaikyokuManager.mTensuuView.mTehaiList[9] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage10);
        mTaikyokuManager.mTensuuView.mTehaiList[10] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage11);
        mTaikyokuManager.mTensuuView.mTehaiList[11] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage12);
        mTaikyokuManager.mTensuuView.mTehaiList[12] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage13);
        mTaikyokuManager.mTensuuView.mTehaiList[13] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage_Tumohai);
        mTaikyokuManager.mTensuuView.mFoorouView[0] = (FooRouView) findViewById(R.id.Taikyoku_TensuuFoorou1);
        mTaikyokuManager.mTensuuView.mFoorouView[1] = (FooRouView) findViewById(R.id.Taikyoku_TensuuFoorou2);
        mTaikyokuManager.mTensuuView.mFoorouView[2] = (FooRouView) findViewById(R.id.Taikyoku_TensuuFoorou3);
        mTaikyokuManager.mTensuuView.mFoorouView[3] = (FooRouView) findViewById(R.id.Taikyoku_TensuuFoorou4);
        mTaikyokuManager.mTensuuView.mDora[0] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage01);
        mTaikyokuManager.mTensuuView.mDora[1] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage02);
        mTaikyokuManager.mTensuuView.mDora[2] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage03);
        mTaikyokuManager.mTensuuView.mDora[3] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage04);
        mTaikyokuManager.mTensuuView.mDora[4] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage05);
        mTaikyokuManager.mTensuuView.mUradora[0] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage01);
        mTaikyokuManager.mTensuuView.mUradora[1] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage02);
        mTaikyokuManager.mTensuuView.mUradora[2] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage03);
        mTaikyokuManager.mTensuuView.mUradora[3] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage04);
        mTaikyokuManager.mTensuuView.mUradora[4] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage05);
        mTaikyokuManager.mTensuuView.mTensuu = (TextView) findViewById(R.id.Taikyoku_TensuuText);
        mTaikyokuManager.mTensuuView.mNextButton = (Button) findViewById(R.id.Taikyoku_TensuuNextButton);
        mTaikyokuManager.mTensuuView.mTwitterButton = (Button) findViewById(R.id.Taikyoku_TensuuTwitter);

        // Binds the result panel with four rows of icon, name and score. The duo and mission
        // branches hide rows 2 and 3, and the trio branches hide row 3.
        mTaikyokuManager.mResultView.mResultLayout = (FrameLayout) findViewById(R.id.Taikyoku_SeisanLayout);
        mTaikyokuManager.mResultView.mPlayerIcon[0] = (ImageView) findViewById(R.id.Taikyoku_SeisanIcon_1);
        mTaikyokuManager.mResultView.mPlayerIcon[1] = (ImageView) findViewById(R.id.Taikyoku_SeisanIcon_2);
        mTaikyokuManager.mResultView.mPlayerIcon[2] = (ImageView) findViewById(R.id.Taikyoku_SeisanIcon_3);
        mTaikyokuManager.mResultView.mPlayerIcon[3] = (ImageView) findViewById(R.id.Taikyoku_SeisanIcon_4);
        mTaikyokuManager.mResultView.mPlayerName[0] = (TextView) findViewById(R.id.Taikyoku_SeisanName_1);
        mTaikyokuManager.mResultView.mPlayerName[1] = (TextView) findViewById(R.id.Taikyoku_SeisanName_2);
        mTaikyokuManager.mResultView.mPlayerName[2] = (TextView) findViewById(R.id.Taikyoku_SeisanName_3);
        mTaikyokuManager.mResultView.mPlayerName[3] = (TextView) findViewById(R.id.Taikyoku_SeisanName_4);
        mTaikyokuManager.mResultView.mTensuu[0] = (TextView) findViewById(R.id.Taikyoku_SeisanTen_1);
        mTaikyokuManager.mResultView.mTensuu[1] = (TextView) findViewById(R.id.Taikyoku_SeisanTen_2);
        mTaikyokuManager.mResultView.mTensuu[2] = (TextView) findViewById(R.id.Taikyoku_SeisanTen_3);
        mTaikyokuManager.mResultView.mTensuu[3] = (TextView) findViewById(R.id.Taikyoku_SeisanTen_4);
        mTaikyokuManager.mResultView.mDoButton = (Button) findViewById(R.id.Taikyoku_SeisanDoButton);
        mTaikyokuManager.mResultView.mTwitterButton = (Button) findViewById(R.id.Taikyoku_SeisanTwitter);

        // The game-state store is a preference file named by ActivityTaikyoku.class.toString(),
        // which is "class " plus the class name. It is opened through this package's context and
        // falls back to this activity's private preferences.
        try{
            Context context = createPackageContext( "jp.caltabex.virtualtenho_g", Context.CONTEXT_INCLUDE_CODE);
            // Both paths use PREF_TAIKYOKU_SOLITAIR as the key prefix. The mode-specific prefix
            // tky_pki is passed separately to initPreference below.
            SharedPreferences sp = context.getSharedPreferences(ActivityTaikyoku.class.toString(), MODE_PRIVATE);
            mTaikyokuPreferencesUsing = new PreferenceFactory(sp, PREF_TAIKYOKU_SOLITAIR);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mTaikyokuPreferencesUsing = new PreferenceFactory(getPreferences(MODE_PRIVATE), PREF_TAIKYOKU_SOLITAIR);
        }

        // Gives the manager its store, the mode-specific prefix and the stored player count.
        mTaikyokuManager.initPreference(mTaikyokuPreferencesUsing, tky_pki, mPreferencesActivity.mPlayerNum.mData);
        // Only layouts that have both solitaire views get this setup. Portrait and landscape pass
        // different numbers for the same discard view.
        if (mMyPlayerViewSet.mSolitairModeSutehaiView != null && mMyPlayerViewSet.mSolitairModeScoreText != null) {
        	if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT) {
        		mMyPlayerViewSet.mSolitairModeSutehaiView.setSutehaiView(mMyPlayerViewSet.mMySutehai, 20, 6, 24);
        	}
        	else {
        		mMyPlayerViewSet.mSolitairModeSutehaiView.setSutehaiView(mMyPlayerViewSet.mMySutehai, 30, 4, 24);
        	}
        }

        // Solitaire modes 3 and 4 hide the call-enable image and show the solitaire discard and
        // score views. Every other mode hides those two views.
        if (mPlayMode == 3 || mPlayMode == 4) {
        	mMyPlayer.mViewSet.mNakiEnableImage.setVisibility(View.GONE);

        	mMyPlayer.mViewSet.mSolitairModeSutehaiView.setVisibility(View.VISIBLE);
        	mMyPlayer.mViewSet.mSolitairModeScoreText.setVisibility(View.VISIBLE);


        }else{
        	mMyPlayer.mViewSet.mSolitairModeSutehaiView.setVisibility(View.GONE);
        	mMyPlayer.mViewSet.mSolitairModeScoreText.setVisibility(View.GONE);
        }

        // Table layout: adjusts button order for handedness, then hides or resizes seats by mode.
        if( taikyoku_table == true ) {
        	String handedness;

        	if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) {
        		handedness = pref.getString("g_pref_HandednessLand", "0");	// Preference
        	}else{
        		handedness = pref.getString("g_pref_Handedness", "0");	// Preference
        	}

        	// Any handedness value other than "0" rebuilds the action button row as Do, Agari,
        	// Reach and drops its right alignment. Passing 0 to addRule clears a rule.
        	if (!handedness.equals("0")) {
        		LinearLayout btnLayout = (LinearLayout) findViewById(R.id.Taikyoku_LayoutMyBtn_Tsumo);
        		btnLayout.removeAllViews();
        		btnLayout.addView(mMyPlayerViewSet.mBtnDo);
        		btnLayout.addView(mMyPlayerViewSet.mBtnAgari);
        		btnLayout.addView(mMyPlayerViewSet.mBtnReach);
        		// Edits the existing params in place, so rules not touched here stay as they were.
        		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
        		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        		btnLayout.setLayoutParams(params);

        		// In landscape, the cover moves to the right edge and the extra-button block goes
        		// left of it and aligns left.
        		if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) {
        			LinearLayout cover = (LinearLayout) findViewById(R.id.Taikyoku_LayoutCover);
        			RelativeLayout exButton = (RelativeLayout) findViewById(R.id.Taikyoku_LayoutX_ExButton);

        			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        			params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        			cover.setLayoutParams(params2);

        			RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) exButton.getLayoutParams();
        			params3.addRule(RelativeLayout.RIGHT_OF, 0);
        			params3.addRule(RelativeLayout.LEFT_OF, cover.getId());
        			params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        			params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        			exButton.setLayoutParams(params3);
        		}
        	}

        	// Solitaire shows no opponents, so all three seats and their tile areas and icons
        	// become invisible.
        	if (mPlayMode == 3 || mPlayMode == 4) {
        		for (int l = 0; l < mOth.length; l++) {
        			mOth[l].mLayout.setVisibility(View.INVISIBLE);
        			mOth[l].mTapaiLayout.setVisibility(View.INVISIBLE);
        			mOth[l].mIcon.setVisibility(View.INVISIBLE);
        		}
        	}else if (mPlayMode == 5 ||  mPlayMode == 2) {
        		mMyPlayer.mSutehaiExtend.setVisibility(View.VISIBLE);
        		mOthPlayerBase[0].mSutehaiExtend.setVisibility(View.VISIBLE);

        		// Duo and mission keep only seat 0, so seats 1 and 2 are hidden along with result
        		// rows 2 and 3.
        		for (int l = 0; l < 2; l++) {
        			mOth[l + 1].mLayout.setVisibility(View.INVISIBLE);
        			mOth[l + 1].mTapaiLayout.setVisibility(View.INVISIBLE);
        			mOth[l + 1].mIcon.setVisibility(View.GONE);
        			mTaikyokuManager.mResultView.mPlayerIcon[l + 2].setVisibility(View.INVISIBLE);
        			mTaikyokuManager.mResultView.mPlayerName[l + 2].setVisibility(View.INVISIBLE);
        			mTaikyokuManager.mResultView.mTensuu[l + 2].setVisibility(View.INVISIBLE);
        		}

        		// In landscape both discard grids become 3 by 18 with a limit of 54 (3 × 18), and
        		// both views grow by half in each direction, e.g. 100 px becomes 150.
        		if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) {
        			mMyPlayerViewSet.mMySutehai.setColumn(3);
        			mMyPlayerViewSet.mMySutehai.setRow(18);
        			mMyPlayerViewSet.mMySutehai.setLimit(54);
        			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMyPlayerViewSet.mMySutehai.getLayoutParams();
        			// The local discard view drops its ABOVE anchor and pins to the bottom. A
        			// non-zero value turns a rule on, and 0 clears it.
        			params.addRule(RelativeLayout.ABOVE, 0);
        			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        			params.height += params.height / 2;
        			params.width += params.width / 2;
        			mMyPlayerViewSet.mMySutehai.setLayoutParams(params);

        			params = (RelativeLayout.LayoutParams) mMyPlayerViewSet.mMyIcon.getLayoutParams();
        			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        			mMyPlayerViewSet.mMyIcon.setLayoutParams(params);

        			params = (RelativeLayout.LayoutParams) mMyPlayerViewSet.mMySutehaiLayout.getLayoutParams();
        			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        			mMyPlayerViewSet.mMySutehaiLayout.setLayoutParams(params);

        			params = (RelativeLayout.LayoutParams) mMyPlayerViewSet.mNakiEnableLayout.getLayoutParams();
        			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        			mMyPlayerViewSet.mNakiEnableLayout.setLayoutParams(params);

        			mOth[0].mSutehai.setColumn(3);
        			mOth[0].mSutehai.setRow(18);
        			mOth[0].mSutehai.setLimit(54);
        			params = (RelativeLayout.LayoutParams) mOth[0].mSutehai.getLayoutParams();
        			params.height += params.height / 2;
        			params.width += params.width / 2;
        			mOth[0].mSutehai.setLayoutParams(params);
        		}else{
        			// In portrait both grids become 4 by 15 with a limit of 60 (4 × 15). Heights
        			// double and widths grow by a quarter, e.g. 80 px wide becomes 100.
        			mMyPlayerViewSet.mMySutehai.setColumn(4);
        			mMyPlayerViewSet.mMySutehai.setRow(15);
        			mMyPlayerViewSet.mMySutehai.setLimit(60);
        			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMyPlayerViewSet.mMySutehai.getLayoutParams();
        			params.height += params.height;
        			params.width += params.width / 4;
        			mMyPlayerViewSet.mMySutehai.setLayoutParams(params);

        			params = (RelativeLayout.LayoutParams) mMyPlayerViewSet.mNakiEnableLayout.getLayoutParams();
        			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        			mMyPlayerViewSet.mNakiEnableLayout.setLayoutParams(params);

        			mOth[0].mSutehai.setColumn(4);
        			mOth[0].mSutehai.setRow(15);
        			mOth[0].mSutehai.setLimit(60);
        			params = (RelativeLayout.LayoutParams) mOth[0].mSutehai.getLayoutParams();
        			params.height += params.height;
        			params.width += params.width / 4;
        			mOth[0].mSutehai.setLayoutParams(params);
        		}

        		// Mission mode hides the opponent's hand, passes the stored level to the manager
        		// and the opponent, and shows an empty mission text area.
        		if (mPlayMode == 5) {
        			mOth[0].mTehai.setVisibility(View.INVISIBLE);

        			mTaikyokuManager.mMissionLevel = mPreferencesActivity.mLevel.mData;
        			mOthPlayerBase[0].setMissionLevel(mPreferencesActivity.mLevel.mData);
        			mMyPlayerViewSet.mMissionModeLayout.setVisibility(View.VISIBLE);
        			mMyPlayerViewSet.mMissionModeText.setText("");
        		}
        	}else if (mPlayMode == 1) {
        		// Trio hides seat 2, its discard view and result row 3.
        		mOth[2].mLayout.setVisibility(View.INVISIBLE);
        		mOth[2].mTapaiLayout.setVisibility(View.INVISIBLE);
        		mOth[2].mIcon.setVisibility(View.INVISIBLE);
        		mTaikyokuManager.mResultView.mPlayerIcon[3].setVisibility(View.INVISIBLE);
        		mTaikyokuManager.mResultView.mPlayerName[3].setVisibility(View.INVISIBLE);
        		mTaikyokuManager.mResultView.mTensuu[3].setVisibility(View.INVISIBLE);
        		mOth[2].mSutehai.setVisibility(View.GONE);

        		// Three columns with a limit of 36 for the local discards, and the local view
        		// grows to 1.5 times its height. The two opponent views grow to 1.5 times their
        		// width with the same grid.
        		mMyPlayerViewSet.mMySutehai.setColumn(3);
        		mMyPlayerViewSet.mMySutehai.setLimit(36);
        		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMyPlayerViewSet.mMySutehai.getLayoutParams();
        		params.height += params.height / 2;
        		mMyPlayerViewSet.mMySutehai.setLayoutParams(params);

        		for (int l = 0; l < 2; l++) {
        			params = (RelativeLayout.LayoutParams) mOth[l].mSutehai.getLayoutParams();
        			params.width += params.width / 2;
        			mOth[l].mSutehai.setLayoutParams(params);
        			mOth[l].mSutehai.setColumn(3);
        			mOth[l].mSutehai.setLimit(36);
        		}
        	}

        	// Without icons, the local and all three seat icons become invisible.
        	if (!icon_visible) {
        		mMyPlayer.mIcon.setVisibility(View.INVISIBLE);
        		for (int l = 0; l < mOth.length; l++) {
        			mOth[l].mIcon.setVisibility(View.INVISIBLE);
        		}
        	}
        }else{
        	// Layouts other than the table layout: handedness and landscape ordering move seats
        	// and controls, then the mode decides what is hidden.
        	String handedness;

        	if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) {
        		handedness = pref.getString("g_pref_HandednessLand", "0");	// Preference
        	}else{
        		handedness = pref.getString("g_pref_Handedness", "0");	// Preference
        	}

        	// Any value other than "0" counts as left-handed.
        	boolean left_handed = !handedness.equals("0");
        	// Seat layout that the left-handed landscape block anchors other views to. It switches
        	// to seat 0 when the four-player order is reversed below.
        	RelativeLayout lay = mOth[2].mLayout;

        	// Seat reordering applies only to landscape four-player and trio games, and only when
        	// g_pref_LS_Player_RevOrder is on (default on).
        	if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE &&
            		(mPlayMode == 1 || mPlayMode == 0) ) {
            	if (pref.getBoolean("g_pref_LS_Player_RevOrder", true)) {
            		RelativeLayout.LayoutParams params;
                	// Left-handed four-player: seat 0 takes seat 2's place above the frame with
                	// seat 2's bottom margin. Seats 1 and 2 move to the top right and top left
                	// corners.
                	if (left_handed && mPlayMode == 0 ) {
                		lay = mOth[0].mLayout;
                		// These params come from getLayoutParams(), whose declared type is
                		// ViewGroup.LayoutParams, so the constructor copies only width and height
                		// and no rules or margins. That is why every needed rule and margin is set
                		// again here.
                		params = new RelativeLayout.LayoutParams(mOth[0].mLayout.getLayoutParams());

                		params.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_LayoutFrame);
                		// Reuses seat 2's bottom margin so seat 0 sits where seat 2 sat.
                		params.setMargins(0, 0, 0, ((RelativeLayout.LayoutParams)mOth[2].mLayout.getLayoutParams()).bottomMargin);

                		// Moves seat 0's bottom padding to seat 2 and clears seat 0's padding,
                		// since the two seats trade places.
                		mOth[2].mLayout.setPadding(0, 0, 0, mOth[0].mLayout.getPaddingBottom());
                		mOth[0].mLayout.setPadding(0, 0, 0, 0);

                		mOth[0].mLayout.setLayoutParams(params);

                		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(mOth[1].mLayout.getLayoutParams());
                		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                		mOth[1].mLayout.setLayoutParams(params2);

                		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(mOth[2].mLayout.getLayoutParams());
                		params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                		params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                		params3.setMargins(0, 0, 0, 0);
                		mOth[2].mLayout.setLayoutParams(params3);

                	}else{
                		// Other players: seat 0 moves to the top right and seat 1 to the top left.
                		params = new RelativeLayout.LayoutParams(mOth[0].mLayout.getLayoutParams());
                		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                		mOth[0].mLayout.setLayoutParams(params);

                		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(mOth[1].mLayout.getLayoutParams());
                		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                		mOth[1].mLayout.setLayoutParams(params2);
                	}

        		}
            }
        	// Left-handed arrangement of the layouts other than the table layout. Landscape
        	// mirrors many blocks around the frame, while portrait reorders the buttons.
        	if (left_handed) {
    			RelativeLayout.LayoutParams params, params2;

    			// Landscape: the anchor seat goes to the right above the frame and keeps its
    			// bottom margin, and the local discard area goes to the right as well.
    			if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) {
    				params = new RelativeLayout.LayoutParams(lay.getLayoutParams());

    				params.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_LayoutFrame);
    				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    				params.setMargins(0, 0, 0,  ((RelativeLayout.LayoutParams)lay.getLayoutParams()).bottomMargin);

    				lay.setLayoutParams(params);
    			    RelativeLayout ru = (RelativeLayout) findViewById(R.id.Taikyoku_LayoutMySutehai);
                    {
                        RelativeLayout child = ru;
                        params = new RelativeLayout.LayoutParams(child.getLayoutParams());
                        params.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_LayoutFrame);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        child.setLayoutParams(params);
                    }

    				{
    					// The wanpai area goes above the frame, left of the anchor seat, keeping
    					// its bottom margin.
    					LinearLayout child = mLayoutWanpai;

    					params = new RelativeLayout.LayoutParams(child.getLayoutParams());
    					params.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_LayoutFrame);
    					params.addRule(RelativeLayout.LEFT_OF, lay.getId());
    					params.setMargins(0, 0, 0,  ((RelativeLayout.LayoutParams)child.getLayoutParams()).bottomMargin);
    					child.setLayoutParams(params);
    				}

                    {
    					// The Do button block goes to the left, left of the local discard area,
    					// keeping its right margin.
    					LinearLayout child = mMyPlayerViewSet.mLayoutBtnDo;
    					params = new RelativeLayout.LayoutParams(child.getLayoutParams());
    					params.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_LayoutFrame);
    					params.addRule(RelativeLayout.LEFT_OF, ru.getId());
    					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    					params.setMargins(0, 0, ((RelativeLayout.LayoutParams)child.getLayoutParams()).rightMargin, 0);
    					child.setLayoutParams(params);

    					// A vertical call-button layout means the win/ready block stacks above the
    					// Do block and the X main and extra-button blocks swap sides when both
    					// exist. Otherwise the call buttons are a second row above the win/ready
    					// block.
    					if (mMyPlayerViewSet.mLayoutBtnCombine.getOrientation() == LinearLayout.VERTICAL) {
        					child = (LinearLayout) findViewById(R.id.Taikyoku_LayoutMyBtn_WinRdy);
        					params = new RelativeLayout.LayoutParams(child.getLayoutParams());
        					params.addRule(RelativeLayout.ABOVE, mMyPlayerViewSet.mLayoutBtnDo.getId());
        					params.addRule(RelativeLayout.LEFT_OF, mLayoutWanpai.getId());
        					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        					params.setMargins(0, 0, ((RelativeLayout.LayoutParams)child.getLayoutParams()).rightMargin, 0);
        					child.setLayoutParams(params);

						    // These two blocks exist only in some layouts, so they move only when
						    // both are found.
						    RelativeLayout xMain = (RelativeLayout) findViewById(R.id.Taikyoku_LayoutX_Main);
						    RelativeLayout child2 = (RelativeLayout) findViewById(R.id.Taikyoku_LayoutX_ExButton);
						    if(xMain != null && child2 != null){
	        					params = new RelativeLayout.LayoutParams(xMain.getLayoutParams());
	        					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        					xMain.setLayoutParams(params);

	        					params2 = new RelativeLayout.LayoutParams(child2.getLayoutParams());
	        					params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        					params2.addRule(RelativeLayout.LEFT_OF, xMain.getId());
	        					child2.setLayoutParams(params2);
						    }

    					}else { //2列だった場合
        					// Two-row case: the win/ready block sits above the Do block, left of
        					// the wanpai area.
        					child = (LinearLayout) findViewById(R.id.Taikyoku_LayoutMyBtn_WinRdy);
        					params = new RelativeLayout.LayoutParams(child.getLayoutParams());
        					params.addRule(RelativeLayout.ABOVE, mMyPlayerViewSet.mLayoutBtnDo.getId());
        					params.addRule(RelativeLayout.LEFT_OF, mLayoutWanpai.getId());
        					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        					params.setMargins(0, 0, ((RelativeLayout.LayoutParams)child.getLayoutParams()).rightMargin, 0);
        					child.setLayoutParams(params);

        					// The call-button row goes above the win/ready block.
        					child = (LinearLayout) findViewById(R.id.Taikyoku_LayoutFuurouBtn);
        					params2 = new RelativeLayout.LayoutParams(child.getLayoutParams());
        					params2.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_LayoutMyBtn_WinRdy);
        					params2.addRule(RelativeLayout.LEFT_OF, mLayoutWanpai.getId());
        					params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        					params2.setMargins(0, 0, ((RelativeLayout.LayoutParams)child.getLayoutParams()).rightMargin, 0);
        					child.setLayoutParams(params2);

    					}
    				}

    				// Solitaire score text goes under the solitaire discard view at the right, and
    				// the extended discard view goes right of the wanpai area, aligned to its top.
    				params = new RelativeLayout.LayoutParams(mMyPlayerViewSet.mSolitairModeScoreText.getLayoutParams());
    				params.addRule(RelativeLayout.BELOW, mMyPlayerViewSet.mSolitairModeSutehaiView.getId());
    				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    				mMyPlayerViewSet.mSolitairModeScoreText.setLayoutParams(params);

    				params = new RelativeLayout.LayoutParams(mMyPlayer.mSutehaiExtend.getLayoutParams());
    				params.addRule(RelativeLayout.RIGHT_OF, mLayoutWanpai.getId());
    				params.addRule(RelativeLayout.ALIGN_TOP, mLayoutWanpai.getId());
    				mMyPlayer.mSutehaiExtend.setLayoutParams(params);


    			}else{	// 縦持ち
		        	// Portrait left-handed reverses the button order: Do, Reach, Agari and Kan,
		        	// Pon, Chi.
		        	mMyPlayerViewSet.mLayoutBtnDo.removeAllViews();
		        	mMyPlayerViewSet.mLayoutBtnDo.addView(mMyPlayerViewSet.mBtnDo);
		        	mMyPlayerViewSet.mLayoutBtnDo.addView(mMyPlayerViewSet.mBtnReach);
		        	mMyPlayerViewSet.mLayoutBtnDo.addView(mMyPlayerViewSet.mBtnAgari);

		        	mMyPlayerViewSet.mLayoutBtnCombine.removeAllViews();
		        	mMyPlayerViewSet.mLayoutBtnCombine.addView(mMyPlayerViewSet.mBtnKan);
		        	mMyPlayerViewSet.mLayoutBtnCombine.addView(mMyPlayerViewSet.mBtnPon);
		        	mMyPlayerViewSet.mLayoutBtnCombine.addView(mMyPlayerViewSet.mBtnChi);

		            // The wanpai area goes right of the call buttons, both above the extended
		            // discard view.
		            params = new RelativeLayout.LayoutParams(mLayoutWanpai.getLayoutParams());
		            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		            params.addRule(RelativeLayout.RIGHT_OF, mMyPlayerViewSet.mLayoutBtnCombine.getId());
		            params.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_FutariMySutehai);
		            mLayoutWanpai.setLayoutParams(params);

		            params2 = new RelativeLayout.LayoutParams(mMyPlayerViewSet.mLayoutBtnCombine.getLayoutParams());
		            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		            params2.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_FutariMySutehai);
		            mMyPlayerViewSet.mLayoutBtnCombine.setLayoutParams(params2);
			    }
        	}

        	// Solitaire hides all three seats.
        	if (mPlayMode == 3 || mPlayMode == 4) {
        		for (int l = 0; l < mOth.length; l++) {
        			mOth[l].mLayout.setVisibility(View.INVISIBLE);
        		}
	        }else if (mPlayMode == 5 ||  mPlayMode == 2) {
        		// Duo and mission show the extended discard views of the player and opponent 0.
        		mMyPlayer.mSutehaiExtend.setVisibility(View.VISIBLE);
        		mOthPlayerBase[0].mSutehaiExtend.setVisibility(View.VISIBLE);

    			// In portrait the unused seats become GONE and give up their space. In landscape
    			// they become INVISIBLE and keep it.
    			if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT) {
		        	mOth[1].mLayout.setVisibility(View.GONE);
		        	mOth[2].mLayout.setVisibility(View.GONE);

		            if (mMyPlayer.mSutehaiExtend != null) {
		            	// The extended view wraps the plain discard view. Its last number equals
		            	// the limit set on the plain views: 18 in portrait here and 20 in
		            	// landscape.
		            	mMyPlayer.mSutehaiExtend.setSutehaiView(mMyPlayerViewSet.mMySutehai,20, 3, 18);
		              mMyPlayerViewSet.mMySutehai.setLimit(18);
		            }
		            if (mOthPlayerBase[0].mSutehaiExtend != null){
		            	mOthPlayerBase[0].mSutehaiExtend.setSutehaiView(mOth[0].mSutehai,  20, 2, 18);
		              mOth[0].mSutehai.setLimit(18);
		              mOth[0].mSutehaiZoom.setLimit(18);
		            }


    			}else{
		        	mOth[1].mLayout.setVisibility(View.INVISIBLE);
		        	mOth[2].mLayout.setVisibility(View.INVISIBLE);

		            // Landscape passes 19 and 20 where portrait passes 20 and 18.
		            if (mMyPlayer.mSutehaiExtend != null) {
		            	mMyPlayer.mSutehaiExtend.setSutehaiView(mMyPlayerViewSet.mMySutehai ,19, 3, 20);
		              mMyPlayerViewSet.mMySutehai.setLimit(20);
		            }
		            if (mOthPlayerBase[0].mSutehaiExtend != null){
		            	mOthPlayerBase[0].mSutehaiExtend.setSutehaiView(mOth[0].mSutehai, 19, 2, 20);
		              mOth[0].mSutehai.setLimit(20);
		              mOth[0].mSutehaiZoom.setLimit(20);
		            }


		    	}

	            // Mission mode hides the opponent's hand and passes the stored level to the
	            // manager and the opponent.
	            if (mPlayMode == 5) {
	            	mOth[0].mTehai.setVisibility(View.INVISIBLE);

	            	mTaikyokuManager.mMissionLevel = mPreferencesActivity.mLevel.mData;
	            	mOthPlayerBase[0].setMissionLevel(mPreferencesActivity.mLevel.mData);
	        	}

	        	// Two-seat modes hide result rows 2 and 3.
	        	mTaikyokuManager.mResultView.mPlayerIcon[2].setVisibility(View.INVISIBLE);
	        	mTaikyokuManager.mResultView.mPlayerIcon[3].setVisibility(View.INVISIBLE);
	        	mTaikyokuManager.mResultView.mPlayerName[2].setVisibility(View.INVISIBLE);
	        	mTaikyokuManager.mResultView.mPlayerName[3].setVisibility(View.INVISIBLE);
	        	mTaikyokuManager.mResultView.mTensuu[2].setVisibility(View.INVISIBLE);
	        	mTaikyokuManager.mResultView.mTensuu[3].setVisibility(View.INVISIBLE);

	        	// Mission shows an empty mission text area, as in the table branch.
	        	if (mPlayMode == 5) {
	        		mMyPlayerViewSet.mMissionModeLayout.setVisibility(View.VISIBLE);
	        		mMyPlayerViewSet.mMissionModeText.setText("");
	        	}

	        }else if (mPlayMode == 1) {

	        	// Trio hides seat 2: GONE in portrait, INVISIBLE in landscape.
	        	if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT) {
	        		mOth[2].mLayout.setVisibility(View.GONE);

		        }else{
		        	mOth[2].mLayout.setVisibility(View.INVISIBLE);
		        }



	        	// Half the local discard height, added back below. For example, a height of 60
	        	// gives 30, and the new height is 90.
	        	int width = (int) (mMyPlayerViewSet.mMySutehai.getLayoutParams().height / 2);

	    		mMyPlayerViewSet.mMySutehai.setColumn(3);
	    		// 48 - 12 = 36 tiles in three columns, the same limit the table trio branch uses.
	    		mMyPlayerViewSet.mMySutehai.setLimit(48-12);

	    		// Portrait: the discard view sits right of the icon and loses its left-parent
	    		// alignment.
	    		if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT) {
		        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mMyPlayerViewSet.mMySutehai.getLayoutParams());
	                params.height += width;
		            params.addRule(RelativeLayout.RIGHT_OF, mMyPlayerViewSet.mMyIcon.getId());
		            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		            mMyPlayerViewSet.mMySutehai.setLayoutParams(params);	// update layout

	    		} else {
		        	// Landscape puts the icon in a bottom corner and the discards in the other
		        	// one: icon left and discards right when left-handed, the reverse otherwise.
		        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mMyPlayerViewSet.mMyIcon.getLayoutParams());
	                if( left_handed ){
	                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
	                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
	                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
	                }else{
	                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
	                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
	                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
	                }
	        		mMyPlayerViewSet.mMyIcon.setLayoutParams(params);

	            	params = new RelativeLayout.LayoutParams(mMyPlayerViewSet.mMySutehai.getLayoutParams());
		            params.height += width;
	                if( left_handed ){
	                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
	                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
	                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
	                }else{
	                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
	                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
	                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
	                }
		            mMyPlayerViewSet.mMySutehai.setLayoutParams(params);	// update layout


	    		}

	    		// The two trio opponents' plain and zoomed discard views grow by half in height,
	    		// pin to the top and get the same 3-column, 36-tile grid.
	    		for (int l = 0; l < 2; l++) {

			        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mOth[l].mSutehai.getLayoutParams());
	                params.height = params.height + params.height / 2;

		            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		            params.addRule(RelativeLayout.RIGHT_OF, mOth[l].mIcon.getId());


		            mOth[l].mSutehai.setLayoutParams(params);	// update layout

		            params = new RelativeLayout.LayoutParams(mOth[l].mSutehaiZoom.getLayoutParams());
	                params.height = params.height + params.height / 2;

		            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		            mOth[l].mSutehaiZoom.setLayoutParams(params);	// update layout

		            // In landscape, left-handed puts the name under the score and the score under
		            // the icon. Otherwise the score goes under the name.
		            if (getResources().getConfiguration().orientation  != Configuration.ORIENTATION_PORTRAIT) {
	                    if( left_handed ){
	    			        params = new RelativeLayout.LayoutParams(mOth[l].mName.getLayoutParams());
	    		            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
	    		            params.addRule(RelativeLayout.BELOW, mOth[l].mTensuu.getId());
	    		            mOth[l].mName.setLayoutParams(params);	// update layout

	    			        params = new RelativeLayout.LayoutParams(mOth[l].mTensuu.getLayoutParams());
	    		            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
	    		            params.addRule(RelativeLayout.BELOW, mOth[l].mIcon.getId());
	    		            mOth[l].mTensuu.setLayoutParams(params);	// update layout
	                    }else{
	    			        params = new RelativeLayout.LayoutParams(mOth[l].mTensuu.getLayoutParams());
	    		            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
	    		            params.addRule(RelativeLayout.BELOW, mOth[l].mName.getId());
	    		            mOth[l].mTensuu.setLayoutParams(params);	// update layout
	                    }


	    			}
		            mOth[l].mSutehai.setColumn(3);
		            mOth[l].mSutehai.setLimit(48-12);
		            mOth[l].mSutehaiZoom.setColumn(3);
		            mOth[l].mSutehaiZoom.setLimit(48-12);


	    		}

	        	// Trio hides result row 3.
	        	mTaikyokuManager.mResultView.mPlayerIcon[3].setVisibility(View.INVISIBLE);
	        	mTaikyokuManager.mResultView.mPlayerName[3].setVisibility(View.INVISIBLE);
	        	mTaikyokuManager.mResultView.mTensuu[3].setVisibility(View.INVISIBLE);

	        }

        }

        // The speed index is 100 times the stored number, e.g. "3" gives 300. A value that is not
        // a number leaves the 0 set just before.
        mTaikyokuManager.mPlayMode = mPlayMode;
        mTaikyokuManager.mPlaySpeed = 0;
        try{
            mTaikyokuManager.mPlaySpeed = 100 * Integer.parseInt(pref.getString("g_pref_SpeedMode", "0"));
        }catch(NumberFormatException nfe){
            // 数値に変換できないとき
        }
        // The double-tap setting is passed as the raw string together with the orientation.
        mMyPlayerViewSet.mTehaiFocusManager.setDoubletapDiscard(pref.getString("g_pref_DoubletapDiscard", "0"), getResources().getConfiguration().orientation);

        // Flick discard: "1" enables it only in landscape, "2" enables it in any orientation, and
        // any other value disables it.
        String flickdiscard = pref.getString("g_pref_FlickDiscard", "1");
        if( (flickdiscard.equals("1") == true && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) ||
        	flickdiscard.equals("2") == true){
            mMyPlayerViewSet.mTehaiFocusManager.setFlickEnable(true);
        }else{
            mMyPlayerViewSet.mTehaiFocusManager.setFlickEnable(false);
        }


      // Pad choice for layouts other than the table layout, in portrait on FWVGA, HVGA or WVGA,
      // when both pad layouts exist.
      if (taikyoku_table == false ) {
    	  String virtualkey = pref.getString("g_pref_VirtualPad", "0");	// Preference
      if ( getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT &&
      (screensize == SIZE.FWVGA || screensize == SIZE.HVGA || screensize == SIZE.WVGA) ){
          if( mMyPlayerViewSet.mVirtualKeypadLayout != null &&
                  mMyPlayerViewSet.mSliderPadLayout != null ){
        	  // "0" shows the slider pad and "1" the virtual keys. FWVGA hides the other pad with
        	  // INVISIBLE, keeping its space, while the other sizes use GONE. Any other value
        	  // leaves both as inflated.
        	  if (virtualkey.equals("0") == true) {
            	  if (screensize  == SIZE.FWVGA) {
                	  mMyPlayerViewSet.mVirtualKeypadLayout.setVisibility(View.INVISIBLE);
                      mMyPlayerViewSet.mSliderPadLayout.setVisibility(View.VISIBLE);
            	  }else{
                	  mMyPlayerViewSet.mVirtualKeypadLayout.setVisibility(View.GONE);
                      mMyPlayerViewSet.mSliderPadLayout.setVisibility(View.VISIBLE);
            	  }
        	  }else if (virtualkey.equals("1") == true) {
            	  if (screensize  == SIZE.FWVGA) {
                	  mMyPlayerViewSet.mVirtualKeypadLayout.setVisibility(View.VISIBLE);
                      mMyPlayerViewSet.mSliderPadLayout.setVisibility(View.INVISIBLE);
            	  }else{
                	  mMyPlayerViewSet.mVirtualKeypadLayout.setVisibility(View.VISIBLE);
                      mMyPlayerViewSet.mSliderPadLayout.setVisibility(View.GONE);
            	  }
        	  }
          }
      }
      }

        // Four-riichi abort defaults to on.
        mTaikyokuManager.setSuuchaRchRyuukyoku(pref.getBoolean("g_pref_FourRchAbort", true));

        // Solitaire sets no bakazu. Duo and mission set 4. Trio sets 3 when g_pref_trio_shaba is
        // on and 2 otherwise. Four-player modes set nothing here.
        if( mPlayMode == 3 ||  mPlayMode == 4 ) {
        	//ソリティア
        } else if( mPlayMode == 5 ||  mPlayMode == 2 ) {
        	mTaikyokuManager.setRuleBakazu(4);
        } else if( mPlayMode == 1 ) {
        	// 3人麻雀
            if( pref.getBoolean("g_pref_trio_shaba", false) == true ){
            	mTaikyokuManager.setRuleBakazu(3);
            }else{
            	mTaikyokuManager.setRuleBakazu(2);
            }
        }

        // These static flags keep their values from any earlier instance in the process, so they
        // are reset before the mode-specific rules below set them again.
        Hantei.mManzuNakanuki = false;
        Hantei.mPinzuNakanuki = false;
        Hantei.mSouzuNakanuki = false;
        // Duo tile rule: "0" and "1" call setRuleHai(true, true, false), "3" calls the half
        // variant, and "2" calls neither.
        if( mTaikyokuManager.mPlayMode == 2 ) {
            String duo_usetile = pref.getString("g_pref_duo_usetile", "1");
            if( duo_usetile.equals("0") == true || duo_usetile.equals("1") == true ){
                mTaikyokuManager.setRuleHai(true, true, false);
            }else if( duo_usetile.equals("3") == true ){
            	mTaikyokuManager.setRuleHaiDuoHalf(true);
            }
            // Tile setting "0" also hides the wanpai and disables it, but only on a new game.
            // onResume applies the same rule again when a new game starts.
            if( duo_usetile.equals("0") == true  && mPreferencesActivity.mNewGame.mData == true ){
            	mTaikyokuManager.mWanpai.setVisibility(View.INVISIBLE);
            	mTaikyokuManager.setRuleWanpaiEnable(false);
            }
        } else if( mTaikyokuManager.mPlayMode == 1 ) {
        	// Trio calls setRuleHai(true, false, false) when g_pref_trio_nakanuki is on (default
        	// on).
        	if (pref.getBoolean("g_pref_trio_nakanuki", true) == true) {
                mTaikyokuManager.setRuleHai(true, false, false);
            }
        }
        if( mTaikyokuManager.mPlayMode == 1 ) {
        	// Trio enables nuki dora when g_pref_trio_gari is on (default on).
        	if (pref.getBoolean("g_pref_trio_gari", true) == true) {
            mTaikyokuManager.setRuleNukiDoraEnable(true);
            }
        }

        // Reset, then set only for trio when g_pref_trio_peiyakuhai is on.
        Hantei.mPeiCommonYaku = false;
        if( mTaikyokuManager.mPlayMode == 1 ) {
            if (pref.getBoolean("g_pref_trio_peiyakuhai", true) == true) {
            Hantei.mPeiCommonYaku = true;
            }
        }

        // Trio tsumo-fu setting: "1" sets mPinfuFuutei, "2" also clears mPinfuEnable, and any
        // other value keeps the defaults set just above.
        Hantei.mPinfuFuutei = false;
        Hantei.mPinfuEnable = true;
        if( mTaikyokuManager.mPlayMode == 1 ) {
            String pinfu_enable = pref.getString("g_pref_trio_tumofu", "0");
            if( pinfu_enable.equals("1") == true ){
                Hantei.mPinfuFuutei = true;
            }else if( pinfu_enable.equals("2") == true ){
                Hantei.mPinfuFuutei = true;
            	Hantei.mPinfuEnable = false;
            }
        }

        if( mTaikyokuManager.mPlayMode == 1 ) {
        	// Trio disables chi only when g_pref_trio_chowenable is explicitly off.
        	if (pref.getBoolean("g_pref_trio_chowenable", true) == false) {
                mTaikyokuManager.setRuleChowEnable(false);
            }
        }



        // Agariyame: "1" and "2" pass their number and any other value passes 0.
        String agariyame_enable = pref.getString("g_pref_Agariyame", "0");
        if( agariyame_enable.equals("1") == true ){
            mTaikyokuManager.setRuleAgariyame(1);
        }else if( agariyame_enable.equals("2") == true ){
            mTaikyokuManager.setRuleAgariyame(2);
        }else{
            mTaikyokuManager.setRuleAgariyame(0);
        }

        // Built after mPlayMode is final, since it takes the mode.
        mInfoDialog = new InfoDialog(this, mPlayMode, pref);

        // One-time notice about the current tile setting. The shown flag is committed before the
        // dialog opens, so the notice appears once even if the dialog is dismissed some other way.
        if( mTaikyokuManager.mPlayMode == 2 ) {
            String duo_usetile = pref.getString("g_pref_duo_usetile", "1");
            if( duo_usetile.equals("1") && pref.getBoolean("g_pref_duo_usetile_dialog", false) == false ){
                pref.edit().putBoolean("g_pref_duo_usetile_dialog", true).commit();
                // The first button just closes. The second opens the duo settings with request
                // code 2, which onActivityResult treats as a restart.
                new AlertDialog.Builder(this)
                    .setTitle("使う牌の設定")
                    .setMessage("2打ちの現在の牌の設定は、「萬子・筒子の中張牌なし」になっています。設定は、タイトル画面から変更できます。")
                    .setPositiveButton("続ける",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("設定変更",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Request code 2 marks the duo settings screen for onActivityResult.
                            startActivityForResult(new Intent(ActivityTaikyoku.this, VirtualTENHO_G_Preference_Duo.class), 2);
                        }
                    })
                    .create().show();
            }
        }else if( mTaikyokuManager.mPlayMode == 1 ) {
        	// Trio shows its notice only while the nakanuki rule is on. It uses request code 3 and
        	// its own shown flag.
        	if (pref.getBoolean("g_pref_trio_nakanuki", true) == true && pref.getBoolean("g_pref_trio_usetile_dialog", false) == false) {
            pref.edit().putBoolean("g_pref_trio_usetile_dialog", true).commit();
            new AlertDialog.Builder(this)
                .setTitle("使う牌の設定")
                .setMessage("3人打ちの現在の牌の設定は、「萬子の中張牌なし」になっています。設定は、タイトル画面から変更できます。")
                .setPositiveButton("続ける",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("設定変更",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 3 marks the trio settings screen for onActivityResult.
                        startActivityForResult(new Intent(ActivityTaikyoku.this, VirtualTENHO_G_Preference_Trio.class), 3);
                    }
                })
                .create().show();
        	}
        }

    }

    /**
     * Coming back from the duo or trio settings screen (codes 2 and 3) forces a new game with
     * reset and restarts this activity, so onCreate reads the changed tile rules.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if( requestCode == 2 || requestCode == 3 ){
            // Sets the new-game and reset flags, stores all settings and commits before finishing,
            // so the restarted instance sees them.
            mPreferencesActivity.mNewGame.mData = true;
            mPreferencesActivity.setResetActivity();
            mPreferencesActivity.setAll();
            mPreferencesActivity.commit();
            // finish is called before starting the same intent again, so the screen is replaced
            // rather than stacked.
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * Starts or resumes play after onCreate, and on every return to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Null only when onCreate handed off to an orientation-specific activity and returned
        // early.
        if (mPreferencesActivity == null) {
			return;
		}
        // Reads the stored flag again, since another screen may have set it while this one was
        // paused.
        mPreferencesActivity.mNewGame.get();

        // New game: the manager resumes without saved state, the flag is cleared and written back,
        // and then the activity is reset or rotated before startActivity.
        if( mPreferencesActivity.mNewGame.mData == true ){
            mTaikyokuManager.resume(mPreferencesActivity.mPlayerNum.mData, false);
            mPreferencesActivity.mNewGame.mData = false;
            mPreferencesActivity.mNewGame.put();

            // The reset flag is consumed once: resetActivity runs, then the flag is cleared and
            // committed. Without it only changeRotateActivity runs.
            if( mPreferencesActivity.mPrefResetActivity.mData == true ){
                mTaikyokuManager.resetActivity();
                mPreferencesActivity.resetResetActivity();
                mPreferencesActivity.commit();
            }else{
                mTaikyokuManager.changeRotateActivity();
            }

            // Clears the mission yaku before each new game.
            mTaikyokuManager.mMissionYaku = -1;
            // Only duo with tile setting "0" hides and disables the wanpai. Every other case shows
            // and enables it, so a setting changed since the last game takes effect.
            if( mTaikyokuManager.mPlayMode == 2 ) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                if( mTaikyokuManager.mPlayMode == 2 ) {
                    String duo_usetile = pref.getString("g_pref_duo_usetile", "1");
                    if( duo_usetile.equals("0") == true ){
                    	mTaikyokuManager.mWanpai.setVisibility(View.INVISIBLE);
                    	mTaikyokuManager.setRuleWanpaiEnable(false);
                    }else{
                    	mTaikyokuManager.mWanpai.setVisibility(View.VISIBLE);
                    	mTaikyokuManager.setRuleWanpaiEnable(true);
                    }
                }else{
                	mTaikyokuManager.mWanpai.setVisibility(View.VISIBLE);
                	mTaikyokuManager.setRuleWanpaiEnable(true);
                }
            }else{
            	mTaikyokuManager.mWanpai.setVisibility(View.VISIBLE);
            	mTaikyokuManager.setRuleWanpaiEnable(true);
            }

            // Starts the game with the stored play mode and player count, not the derived
            // mPlayMode.
            mTaikyokuManager.startActivity(mPreferencesActivity.mPlayMode.mData, mPreferencesActivity.mPlayerNum.mData);

        }else{
            // Resumed game: the manager restores its saved state, the reset flag is handled the
            // same way, and resumeActivity continues play.
            mTaikyokuManager.resume(mPreferencesActivity.mPlayerNum.mData, true);

            if( mPreferencesActivity.mPrefResetActivity.mData == true ){
                mTaikyokuManager.resetActivity();
                mPreferencesActivity.resetResetActivity();
                mPreferencesActivity.commit();
            }else{
            	mTaikyokuManager.changeRotateActivity();
            }
            mTaikyokuManager.resumeActivity(mPreferencesActivity.mPlayMode.mData, mPreferencesActivity.mPlayerNum.mData);
        }
    }

    /**
     * Suspends the manager before committing the activity, profile and game stores, so the state
     * it saves is written out.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPreferencesActivity == null) {
			return;
		}
        // Skipped when onCreate returned early, as the null check shows.
        mTaikyokuManager.suspend();
        mPreferencesActivity.commit();
        mProfilePreferencesUsing.commit();
        mTaikyokuPreferencesUsing.commit();
    }

    /**
     * Handles a menu dialog pick by comparing the item id with the MENU_ITEM_ constants. It does
     * nothing if the manager was never created.
     */
    @Override
    public void onMenuClick(MenuDialog.MenuItem item) {
        if( mTaikyokuManager == null ){
            return ;
        }

        // Reset asks first. The confirm label sits on the negative button and starts a new game.
        // The cancel label sits on the positive button and does nothing.
        if (item.getItemId() == MENU_ITEM_RESET) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.Taikyoku_SubMenu_Reset_Title));
            builder.setMessage(getString(R.string.Taikyoku_SubMenu_Reset_Text));
            builder.setNegativeButton(getString(R.string.Taikyoku_SubMenu_Reset_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                	// Applies the same wanpai rule as onResume before restarting, so duo tile
                	// setting "0" hides and disables it.
                	if( mTaikyokuManager.mPlayMode == 2 ) {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ActivityTaikyoku.this);
                        if( mTaikyokuManager.mPlayMode == 2 ) {
                            String duo_usetile = pref.getString("g_pref_duo_usetile", "1");
                            if( duo_usetile.equals("0") == true ){
                                mTaikyokuManager.mWanpai.setVisibility(View.INVISIBLE);
                                mTaikyokuManager.setRuleWanpaiEnable(false);
                            }else{
                                mTaikyokuManager.mWanpai.setVisibility(View.VISIBLE);
                                mTaikyokuManager.setRuleWanpaiEnable(true);
                            }
                        }else{
                        	mTaikyokuManager.mWanpai.setVisibility(View.VISIBLE);
                        	mTaikyokuManager.setRuleWanpaiEnable(true);
                        }
                	}else{
                    	mTaikyokuManager.mWanpai.setVisibility(View.VISIBLE);
                    	mTaikyokuManager.setRuleWanpaiEnable(true);
                	}

                    // Starts over without touching the new-game flag or the players.
                    mTaikyokuManager.startActivity(mPreferencesActivity.mPlayMode.mData, mPreferencesActivity.mPlayerNum.mData);
                }
            });
            builder.setPositiveButton(getString(R.string.Taikyoku_SubMenu_Reset_Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    return ;
                }
            });
            builder.create();
            builder.show();

        }else if (item.getItemId() == MENU_ITEM_SPPED) {
            // Speed picker: the stored index is clamped to 3 for preselection, and picking n saves
            // it and sets the speed to 100 * n at once.
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String speed = pref.getString("g_pref_SpeedMode", "0");
            int checkedItem = 0;
            try{
                checkedItem = Integer.parseInt(speed);
                if (checkedItem > 3) {
                	checkedItem =  3;
                }
            }catch(NumberFormatException nfe){
                // 数値に変換できないとき
            }
            // ダイアログ表示
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTaikyoku.this).setSingleChoiceItems(R.array.Pref_SpeedMode_Label, checkedItem, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("g_pref_SpeedMode", Integer.toString(which));   // Preferenceを更新
                    editor.commit();
                    dialog.dismiss();

                    try{
                        mTaikyokuManager.mPlaySpeed = 100 * which;
                    }catch(NumberFormatException nfe){
                        // 数値に変換できないとき
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton){
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }else if (item.getItemId() == MENU_ITEM_AUTODISCARD) {

            // Flips riichi auto discard, keeping the player and the stored preference in step, and
            // shows a toast for the new state. A missing preference counts as on, so the first
            // toggle turns it off.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor;
            editor = pref.edit();
            if( pref.getBoolean("g_pref_ReadyHandAutoDiscard", true) == true ){
                mMyPlayer.setRchAutoDiscard(false);
                editor.putBoolean("g_pref_ReadyHandAutoDiscard", false);
                editor.commit();
                Toast.makeText(this, R.string.Taikyoku_Menu_Toast_Autodiscard_Disable, Toast.LENGTH_SHORT).show();
            }else{
                mMyPlayer.setRchAutoDiscard(true);
                editor.putBoolean("g_pref_ReadyHandAutoDiscard", true);
                editor.commit();
                Toast.makeText(this, R.string.Taikyoku_Menu_Toast_Autodiscard_Enable, Toast.LENGTH_SHORT).show();
            }
        }else if (item.getItemId() == MENU_ITEM_CONBINE) {
            // Toggles whether calls are enabled, the same as the table layout's second extra
            // button.
            if( mMyPlayer.mNakiEnable == true ){
                mMyPlayer.setNakiEnable(false);
            }else{
                mMyPlayer.setNakiEnable(true);
            }
        }else if (item.getItemId() == MENU_ITEM_ANPAI_VISIBLE) {
            // Clicks the local discard view, as the table layout's first extra button does.
            mMyPlayer.mViewSet.mMySutehai.performClick();
        }else if( item.getItemId() == MENU_ITEM_ZOOM_IN ){
            for( int c = 0; c < mTaikyokuManager.mPlayerNum - 1; c++ ){
                if (mTaikyokuManager.mOthPlayerList[c].mSutehaiZoom != null) {

                	mTaikyokuManager.mOthPlayerList[c].mSutehaiZoom.setVisibility(View.VISIBLE);
                    mTaikyokuManager.mOthPlayerList[c].mSutehai.setVisibility(View.INVISIBLE);
 	             	mTaikyokuManager.mOthPlayerList[c].mSutehaiZoomVisible = true;

                }
            }
        }else if( item.getItemId() == MENU_ITEM_ZOOM_OUT ){
            for( int c = 0; c < mTaikyokuManager.mPlayerNum - 1; c++ ){
                if (mTaikyokuManager.mOthPlayerList[c].mSutehaiZoom != null) {

                	mTaikyokuManager.mOthPlayerList[c].mSutehaiZoom.setVisibility(View.INVISIBLE);
                    mTaikyokuManager.mOthPlayerList[c].mSutehai.setVisibility(View.VISIBLE);
	             	mTaikyokuManager.mOthPlayerList[c].mSutehaiZoomVisible = false;

                }
            }
        }else if( item.getItemId() == MENU_ITEM_YAKU_HELP ){
            // Opens the yaku list with the arguments 0 and 2.
            startActivity(ActivityYakuList.createIntent(this, 0, 2));
        }else if( item.getItemId() == MENU_ITEM_INFO_DIALOG ){
            mInfoDialog.setStartIndexRnd();
            mInfoDialog.createDialogNormal();
        } else if (item.getItemId() == MENU_ITEM_ORIENTATION) {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            mMenuScreenOrientationCurrent = 0;
            String orientation = pref.getString("g_pref_ScreenOrientation", "0");
            if (orientation.equals("1") == true) {
                mMenuScreenOrientationCurrent = 1;
            } else if (orientation.equals("2") == true) {
                mMenuScreenOrientationCurrent = 2;
            }
            // Value at opening. OK compares against it, so picking the same choice again neither
            // saves nor restarts.
            final int def_idx = mMenuScreenOrientationCurrent;

            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTaikyoku.this).setSingleChoiceItems(
                    R.array.Pref_ScreenOrientation_Label, mMenuScreenOrientationCurrent, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mMenuScreenOrientationCurrent = which;
                        }
                    });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton){
                    dialog.cancel();
                }
            });
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which){
                    // A changed choice is saved as "0", "1" or "2" before the restart.
                    if( def_idx != mMenuScreenOrientationCurrent ){
                        SharedPreferences.Editor editor = pref.edit();
                        if( mMenuScreenOrientationCurrent == 1 ) {
                            editor.putString("g_pref_ScreenOrientation", "1");
                            editor.commit();
                        }else if( mMenuScreenOrientationCurrent == 2 ) {
                            editor.putString("g_pref_ScreenOrientation", "2");
                            editor.commit();
                        }else{
                            editor.putString("g_pref_ScreenOrientation", "0");
                            editor.commit();
                        }
                        // Restarts through ActivityTaikyoku itself. Its onCreate then hands off to
                        // the portrait or landscape activity when the new value calls for it.
                        finish();
                        startActivity(new Intent(ActivityTaikyoku.this, ActivityTaikyoku.class));
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }else if (item.getItemId() == MENU_ITEM_TABLE_LAYOUT) {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            mMenuTableLayoutCurrent = 0;
            String table_layout;
            if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT) {
                table_layout = pref.getString("g_pref_TableLayout", table_layout_default);
            } else {
                table_layout = pref.getString("g_pref_TableLayoutLand", table_layout_default);
            }
            if (table_layout.equals("1") == true) {
                mMenuTableLayoutCurrent = 1;
            } else if (table_layout.equals("2") == true) {
                mMenuTableLayoutCurrent = 2;
            }
            // As with orientation, only a changed choice is saved under the current orientation's
            // key, and only then does the activity restart.
            final int def_idx = mMenuTableLayoutCurrent;

            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTaikyoku.this).setSingleChoiceItems(
                    R.array.Pref_TableLayout_Label, mMenuTableLayoutCurrent, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mMenuTableLayoutCurrent = which;
                        }
                    });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton){
                    dialog.cancel();
                }
            });
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which){
                    if( def_idx != mMenuTableLayoutCurrent ){
                        String table_Key;
                        if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT) {
                        	table_Key = "g_pref_TableLayout";
                    	} else {
                    		table_Key = "g_pref_TableLayoutLand";
                    	}
                        SharedPreferences.Editor editor = pref.edit();
                        if( mMenuTableLayoutCurrent == 1 ) {
                            editor.putString(table_Key, "1");
                            editor.commit();
                        }else if( mMenuTableLayoutCurrent == 2 ) {
                            editor.putString(table_Key, "2");
                            editor.commit();
                        }else{
                            editor.putString(table_Key, "0");
                            editor.commit();
                        }
                        finish();
                        startActivity(new Intent(ActivityTaikyoku.this, ActivityTaikyoku.class));
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Builds the menu dialog from the current game state. It does nothing before the manager
     * exists, as after an orientation hand-off.
     */
    public void createOptionsMenu(){
        if( mTaikyokuManager == null ){
            return ;
        }
        MenuDialog.Menu menu = new MenuDialog.Menu(this);
        menu.add(0, MENU_ITEM_RESET, 0, getString(R.string.Taikyoku_Menu_Reset));
        menu.add(0, MENU_ITEM_SPPED, 0, getString(R.string.Taikyoku_Menu_Speed));
        menu.add(0, MENU_ITEM_AUTODISCARD, 0, getString(R.string.Taikyoku_Menu_AutoDiscard));
        // Table layout appears only with at least two players, a screen class other than QVGA (the
        // table layout forces HVGA) and a mode other than 5.
        if( mTaikyokuManager.mPlayerNum >= 2 && screensize != SIZE.QVGA && mTaikyokuManager.mPlayMode != 5) {
        	menu.add(0, MENU_ITEM_TABLE_LAYOUT, 0, getString(R.string.Taikyoku_Menu_TableLayout));
        }

        menu.add(0, MENU_ITEM_ORIENTATION, 0, getString(R.string.Taikyoku_Menu_Orientation));

        // Anpai, combine and zoom entries need at least two players. Anpai is left out for
        // mission, and zoom only appears in layouts other than the table layout.
        if( mTaikyokuManager.mPlayerNum >= 2 ){
        	if (mTaikyokuManager.mPlayMode != 5) {
        		menu.add(0, MENU_ITEM_ANPAI_VISIBLE, 0, getString(R.string.Taikyoku_Menu_AnpaiView));
        	}
        	menu.add(0, MENU_ITEM_CONBINE, 0, getString(R.string.Taikyoku_Menu_Combine));
        	if (taikyoku_table == false) {
        		menu.add(0, MENU_ITEM_ZOOM_IN, 0, getString(R.string.Taikyoku_Menu_ZoomIn));
            	menu.add(0, MENU_ITEM_ZOOM_OUT, 0, getString(R.string.Taikyoku_Menu_ZoomOut));
			}
        }
        menu.add(0, MENU_ITEM_YAKU_HELP, 0, getString(R.string.Taikyoku_Menu_YakuHelp));
        menu.add(0, MENU_ITEM_INFO_DIALOG, 0, getString(R.string.Taikyoku_Menu_Tips));
        // The activity is the click listener, so picks come back to onMenuClick.
        new MenuDialog(this, menu).show(this);

    }


    /**
     * Gives the key to the manager first and falls back to the default handling only when the
     * manager does not consume it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if( mTaikyokuManager == null ){
            return super.onKeyDown(keyCode, msg);
        }

        boolean ret = mTaikyokuManager.onKeyEvent(keyCode, msg);
        if( ret == false ){
            ret = super.onKeyDown(keyCode, msg);
        }
        // The menu key opens the menu dialog whatever the earlier handlers returned.
        if( keyCode == KeyEvent.KEYCODE_MENU ){
            createOptionsMenu();
        }

        return ret;
    }

    /**
     * Closes the database opened at the start of onCreate, then clears the field so it is not
     * closed twice.
     */
    @Override
    protected void onDestroy() {
        if( mDatabase != null ){
            mDatabase.close();
            mDatabase = null;
        }
        super.onDestroy();
    }
}
