/*
 * Holds a fixed table of one-point help tips and shows them in Android alert dialogs, filtering
 * each tip by game mode, screen orientation, screen size class and an important-only setting. The
 * constructor captures those four filters once, and isEnable applies them to one table row.
 * createDialogAuto picks one unseen, eligible tip with the lowest priority number, marks it in a
 * per-row history array and saves that history as a CSV string in SharedPreferences.
 * setStartIndexRnd, getCurrentDialogTitle and createDialogNormal instead browse the table through
 * a shared cursor, mInfoCurrent, which starts at 0 until setStartIndexRnd moves it.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Random;

import jp.caltabex.utility.CSVData;
import jp.caltabex.utility.ScreenSize;

/**
 * ワンポイントヘルプのダイアログを表示する
 */
public class InfoDialog {

    /**
     * Column positions within each INFODIALOG row; every row must list its values in this order.
     */
    static final int IDX_Title = 0;
    static final int IDX_Text = 1;
    static final int IDX_Mode = 2;
    static final int IDX_Pri = 3;
    static final int IDX_Imp = 4;
    static final int IDX_Orientation = 5;
    static final int IDX_Screen = 6;
    static final int IDX_Icon = 7;

    /**
     * Row indices into INFODIALOG; each constant must match the position of its row, because
     * createDialogAuto uses them to exclude specific tips.
     */
    static final int ONEPOINT_ID_SlidePad = 0;
    static final int ONEPOINT_ID_OperationChange = 1;
    static final int ONEPOINT_ID_VirtualKeypad = 2;
    static final int ONEPOINT_ID_HaiOperation = 3;
    static final int ONEPOINT_ID_DuoHaiSet = 4;
    static final int ONEPOINT_ID_TrioHaiSet = 5;
    static final int ONEPOINT_ID_Kuitan = 6;
    static final int ONEPOINT_ID_Kuipin = 7;
    static final int ONEPOINT_ID_TrioCh = 8;
    static final int ONEPOINT_ID_Kikite = 9;
    static final int ONEPOINT_ID_LocalYaku = 10;
    static final int ONEPOINT_ID_HaiType = 11;
    static final int ONEPOINT_ID_Agariyame = 12;
    static final int ONEPOINT_ID_HighSpeedMode = 13;
    static final int ONEPOINT_ID_Resume = 14;
    static final int ONEPOINT_ID_HaiNukiDora = 15;
    static final int ONEPOINT_ID_RchAutoDiscard = 16;
    static final int ONEPOINT_ID_RandomSelect = 17;
    static final int ONEPOINT_ID_Nukidora = 18;
    static final int ONEPOINT_ID_MissionHaipai = 19;
    static final int ONEPOINT_ID_ScreenChOrientation = 20;
    static final int ONEPOINT_ID_NoSound = 21;
    static final int ONEPOINT_ID_Twitter = 22;
    static final int ONEPOINT_ID_SutehaiZoom = 23;
    static final int ONEPOINT_ID_NakiNasi = 24;
    static final int ONEPOINT_ID_SafeTileView = 25;
    static final int ONEPOINT_ID_LevelCategory = 26;
    /**
     * Equals the number of rows in INFODIALOG, which is 27.
     */
    static final int ONEPOINT_ID_LastIDX = 27;


    /**
     * Bit flags for the orientation column; a row matches when its flags share a bit with the
     * current orientation, so 0x0f matches both 0x01 and 0x02.
     */
    static final int ORIENTATION_PORTRAIT = 0x01;
    static final int ORIENTATION_LANDSCAPE = 0x02;
    static final int ORIENTATION_ALL = 0x0f;
    /**
     * Bit flags for the screen column, tested with a bitwise AND like orientation; rows that put
     * ORIENTATION_ALL (0x0f) in this column therefore match all three screen types.
     */
    static final int SCREENTYPE_WWIDE = 1;
    static final int SCREENTYPE_WIDE = 2;
    static final int SCREENTYPE_NORMAL = 4;
    static final int SCREENTYPE_ALL = 15;

    /**
     * Mode bits for the mode column; a row with several bits set appears in any of those modes.
     */
    public static final int MODE_TAIKYOKU_DUO = 0x00000001;
    public static final int MODE_TAIKYOKU_TRIO = 0x00000002;
    public static final int MODE_TAIKYOKU_QUAD = 0x00000004;
    public static final int MODE_TAIKYOKU_MISSION = 0x00000010;
    public static final int MODE_TAIKYOKU_SOLO = 0x00000020;
    /**
     * Covers the low eight bits, so it matches the DUO, TRIO, QUAD, MISSION and SOLO bits but not
     * PLAYERSELECT, HISTORY or TENSUU.
     */
    public static final int MODE_TAIKYOKU = 0x000000ff;
    public static final int MODE_PLAYERSELECT = 0x00000100;
    public static final int MODE_HISTORY = 0x00000200;
    public static final int MODE_TENSUU = 0x00001000;

    /**
     * One row per tip, in ONEPOINT_ID order, holding string and drawable resource IDs plus filter
     * values; mViewHistory is sized from this length, so adding a row also lengthens the stored
     * history array.
     */
    static final int[][] INFODIALOG = {

            // タイトル, 本文, ゲームモード, 優先度(低いほど優先), 重要度, 画面の向き, 画面サイズ, 画像

            { R.string.Onepoint_Title_SlidePad,									// タイトル(設定名)
                    R.string.Onepoint_Text_SlidePad,									// 本文
                    MODE_TAIKYOKU,														// 出現モード
                    2,																	// 優先度
                    1,																	// 重要度(1:重要)
                    ORIENTATION_PORTRAIT,												// 画面の向き
                    SCREENTYPE_WWIDE | SCREENTYPE_WIDE,
                    R.drawable.info_harumi
            },

            { R.string.Onepoint_Title_OperationChange,							// タイトル(設定名)
                    R.string.Onepoint_Text_OperationChange,							// 本文
                    MODE_TAIKYOKU,														// 出現モード
                    3,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    SCREENTYPE_WWIDE | SCREENTYPE_WIDE,
                    R.drawable.info_saeko
            },

            { R.string.Onepoint_Title_VirtualKeypad,								// タイトル(設定名)
                    R.string.Onepoint_Text_VirtualKeypad,								// 本文
                    MODE_TAIKYOKU,														// 出現モード
                    2,																	// 優先度
                    0,
                    ORIENTATION_ALL,													// 画面の向き
                    SCREENTYPE_WWIDE | SCREENTYPE_WIDE,
                    R.drawable.info_saeko
            },

            { R.string.Onepoint_Title_HaiOperation,								// タイトル(設定名)
                    R.string.Onepoint_Text_HaiOperation,								// 本文
                    MODE_TAIKYOKU,													// 出現モード
                    4,																	// 優先度
                    1,																	// 重要度(1:重要)
                    ORIENTATION_ALL,														// 画面の向き
                    ORIENTATION_ALL,
                    R.drawable.info_saeko
            },

            { R.string.Onepoint_Title_DuoHaiSet,									// タイトル(設定名)
                    R.string.Onepoint_Text_DuoHaiSet,									// 本文
                    MODE_TAIKYOKU_DUO,													// 出現モード
                    1,																	// 優先度
                    1,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_ayane
            },

            { R.string.Onepoint_Title_TrioHaiSet,									// タイトル(設定名)
                    R.string.Onepoint_Text_TrioHaiSet,									// 本文
                    MODE_TAIKYOKU_TRIO,													// 出現モード
                    1,																	// 優先度
                    1,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_ayane
            },

            { R.string.Onepoint_Title_Kuitan,										// タイトル(設定名)
                    R.string.Onepoint_Text_Kuitan,										// 本文
                    MODE_TAIKYOKU|MODE_TENSUU,									// 出現モード
                    11,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_ayane
            },

            { R.string.Onepoint_Title_Kuipin,										// タイトル(設定名)
                    R.string.Onepoint_Text_Kuipin,										// 本文
                    MODE_TAIKYOKU|MODE_TENSUU,									// 出現モード
                    11,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_ayane
            },

            { R.string.Onepoint_Title_TrioCh,								// タイトル(設定名)
                    R.string.Onepoint_Text_TrioCh,									// 本文
                    MODE_TAIKYOKU_TRIO,													// 出現モード
                    9,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_ayane
            },

            { R.string.Onepoint_Title_Kikite,									// タイトル(設定名)
                    R.string.Onepoint_Text_Kikite,										// 本文
                    MODE_TAIKYOKU,															// 出現モード
                    5,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_neko
            },
            { R.string.Onepoint_Title_LocalYaku,										// タイトル(設定名)
                    R.string.Onepoint_Text_LocalYaku,										// 本文
                    MODE_TAIKYOKU,															// 出現モード
                    10,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_harumi
            },

            { R.string.Onepoint_Title_HaiType,									// タイトル(設定名)
                    R.string.Onepoint_Text_HaiType,										// 本文
                    MODE_TAIKYOKU|MODE_TENSUU,									// 出現モード
                    12,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_miki
            },

            { R.string.Onepoint_Title_Agariyame,								// タイトル(設定名)
                    R.string.Onepoint_Text_Agariyame,								// 本文
                    MODE_TAIKYOKU,														// 出現モード
                    10,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_ayane
            },


            { R.string.Onepoint_Title_HighSpeedMode,							// タイトル(設定名)
                    R.string.Onepoint_Text_HighSpeedMode,								// 本文
                    MODE_TAIKYOKU,														// 出現モード
                    11,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_harumi
            },

            { R.string.Onepoint_Title_Resume,									// タイトル(設定名)
                    R.string.Onepoint_Text_Resume,										// 本文
                    MODE_TAIKYOKU|MODE_TENSUU,											// 出現モード
                    11,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_harumi
            },

            { R.string.Onepoint_Title_HaiNukiDora,								// タイトル(設定名)
                    R.string.Onepoint_Text_HaiNukiDora,									// 本文
                    MODE_TAIKYOKU,														// 出現モード
                    9,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_ayane
            },

            { R.string.Onepoint_Title_RchAutoDiscard,							// タイトル(設定名)
                    R.string.Onepoint_Text_RchAutoDiscard,								// 本文
                    MODE_TAIKYOKU,									// 出現モード
                    12,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_harumi
            },

            { R.string.Onepoint_Title_RandomSelect,								// タイトル(設定名)
                    R.string.Onepoint_Text_RandomSelect,								// 本文
                    MODE_PLAYERSELECT,													// 出現モード
                    1,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_harumi
            },

            { R.string.Onepoint_Title_Nukidora,			// タイトル(設定名)
                    R.string.Onepoint_Text_Nukidora,								// 本文
                    MODE_TAIKYOKU_TRIO,													// 出現モード
                    9,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_ayane
            },
            { R.string.Onepoint_Title_MissionHaipai,							// タイトル(設定名)
                    R.string.Onepoint_Text_MissionHaipai,								// 本文
                    MODE_TAIKYOKU_MISSION,										// 出現モード
                    6,																	// 優先度
                    0,																	// 重要度(1:重要)
                    ORIENTATION_ALL,													// 画面の向き
                    ORIENTATION_ALL,

                    R.drawable.info_ayane
            },

            { R.string.Onepoint_Title_ScreenChOrientation, // タイトル(設定名)
                    R.string.Onepoint_Text_ScreenChOrientation, //本文
                    MODE_TAIKYOKU|MODE_TENSUU, //出現モード
                    12, //優先度
                    0, //重要度(1:重要) 
                    ORIENTATION_ALL, //画面の向き 
                    ORIENTATION_ALL, 

                    R.drawable.info_saeko
            },
            { R.string.Onepoint_Title_NoSound,		// タイトル(設定名)
                    R.string.Onepoint_Text_NoSound,		// 本文
                    MODE_TAIKYOKU, 			// 出現モード
                    12, 					// 優先度
                    0, 						// 重要度(1:重要) 
                    ORIENTATION_ALL,		// 画面の向き 
                    ORIENTATION_ALL, 

                    R.drawable.info_harumi
            },

            { R.string.Onepoint_Title_Twitter,			// タイトル(設定名)
                    R.string.Onepoint_Text_Twitter,		// 本文
                    MODE_TAIKYOKU | MODE_HISTORY, 			// 出現モード
                    7, 					// 優先度
                    0, 						// 重要度(1:重要) 
                    ORIENTATION_ALL,		// 画面の向き 
                    ORIENTATION_ALL, 

                    R.drawable.info_harumi
            },

            { R.string.Onepoint_Title_SutehaiZoom,		// タイトル(設定名)
                    R.string.Onepoint_Text_SutehaiZoom,		// 本文
                    MODE_TAIKYOKU, 			// 出現モード
                    12, 					// 優先度
                    0,						// 重要度(1:重要)
                    ORIENTATION_ALL,		// 画面の向き 
                    ORIENTATION_ALL, 

                    R.drawable.info_saeko
            },
            { R.string.Onepoint_Title_NakiNasi,		// タイトル(設定名)
                    R.string.Onepoint_Text_NakiNasi,		// 本文
                    MODE_TAIKYOKU, 			// 出現モード
                    8, 					// 優先度
                    0, 						// 重要度(1:重要) 
                    ORIENTATION_ALL,		// 画面の向き 
                    ORIENTATION_ALL, 

                    R.drawable.info_saeko
            },
            { R.string.Onepoint_Title_SafeTileView, 	// タイトル(設定名)
                    R.string.Onepoint_Text_SafeTileView,	// 本文
                    MODE_TAIKYOKU, 						// 出現モード
                    6, 									// 優先度
                    0, 									// 重要度(1:重要) 
                    ORIENTATION_ALL,					// 画面の向き 
                    ORIENTATION_ALL, 

                    R.drawable.info_ryo
            },
            { R.string.Onepoint_Title_LevelCategory, 	// タイトル(設定名)
                    R.string.Onepoint_Text_LevelCategory,	// 本文
                    MODE_PLAYERSELECT, 						// 出現モード
                    2, 									// 優先度
                    0, 									// 重要度(1:重要) 
                    ORIENTATION_ALL,					// 画面の向き 
                    ORIENTATION_ALL, 

                    R.drawable.info_ayane
            }
    };


    /**
     * The value "1" limits tips to important rows (read in the constructor); the value "2" makes
     * createDialogAuto clear the view history instead of showing a tip.
     */
    static final String PREF_KEY_VIEW_SETTING = "g_pref_OnepointDisp";
    /**
     * Stores mViewHistory as a CSV string with one entry per row; 1 marks a tip already shown
     * automatically and 0 marks an unseen one.
     */
    static final String PREF_KEY_VIEW_HISTORY = "g_pref_Onepointhelp_ViewHistory";

    Activity mActivity = null;
    /**
     * Cursor into INFODIALOG used only by the browsing methods; createDialogAuto never reads or
     * moves it.
     */
    int mInfoCurrent = 0;
    int []mViewHistory = new int[INFODIALOG.length];
    SharedPreferences mPref;
    /**
     * These filter values are set in the constructor and read by isEnable; mViewImpOnly keeps its
     * false default whenever no preferences are given.
     */
    int mScreenOrientation = ORIENTATION_ALL;
    int mScreenSize = SCREENTYPE_ALL;
    int mMode = MODE_TAIKYOKU;
    boolean mViewImpOnly = false;

    /**
     * Converts the caller's numeric mode into a mode bit, then records the screen size class, the
     * orientation and the important-only setting, so the filters reflect the device state at
     * construction time only.
     */
    public InfoDialog(Activity a, int Mode, SharedPreferences Pref) {
        mActivity = a;
        mPref = Pref;

        // モード変換
        if( Mode == 1 ){
            mMode = MODE_TAIKYOKU_TRIO;
        }
        else if( Mode == 2 ){
            mMode = MODE_TAIKYOKU_DUO;
        }
        else if( Mode == 0 ){
            mMode = MODE_TAIKYOKU_QUAD;
        }
        else if( Mode == 5 ){
            mMode = MODE_TAIKYOKU_MISSION;
        }
        else if( Mode == 3 || Mode == 4 ){
            mMode = MODE_TAIKYOKU_SOLO;
        }
        else{
            // Any other value is used as a raw bit mask, so callers can pass MODE_PLAYERSELECT or
            // MODE_HISTORY directly; the -1 passed by the one-argument constructor has every bit
            // set, so every row's mode test passes.
            mMode = Mode;
        }

        // 画面サイズ取得
        ScreenSize.SIZE size = ScreenSize.getScreenSize(a);
        // Size classes map onto screen bits; for example a NORMAL result (4) excludes the first
        // three tips, whose screen column is WWIDE|WIDE = 3, because 3 & 4 is 0.
        if( size == ScreenSize.SIZE.FWVGA ){
            mScreenSize = SCREENTYPE_WWIDE;
        }
        else if( size == ScreenSize.SIZE.HVGA || size == ScreenSize.SIZE.WVGA ){
            mScreenSize = SCREENTYPE_WIDE;
        }
        else {
            mScreenSize = SCREENTYPE_NORMAL;
        }

        // Any orientation other than landscape, including undefined, counts as portrait.
        if( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
            mScreenOrientation = ORIENTATION_LANDSCAPE;
        }
        else {
            mScreenOrientation = ORIENTATION_PORTRAIT;
        }

        // 設定が「重要のみ表示する」ときは、重要でないものを除外する
        if( mPref != null && mPref.getString(PREF_KEY_VIEW_SETTING, "0").equals("1") ){
            // Without preferences this stays false and the important-only filter is skipped.
            mViewImpOnly = true;
        }
    }


    /**
     * Passes mode -1 and no preferences, so every mode matches, the important-only filter is off
     * and createDialogAuto returns at once, while the browsing methods still work.
     */
    public InfoDialog(Activity a) {
        this(a, -1, null);
    }



    // モード別、画面向き別、画面サイズ別の有効/無効判定
    boolean isEnable(int index){

        // Applies four filters in turn and skips the remaining tests once one fails; for example,
        // in trio mode (mMode 2) the DuoHaiSet row has mode 1, and 1 & 2 is 0, so that row is
        // disabled before the other checks run.
        boolean result = true;

        if( (INFODIALOG[index][IDX_Mode] & mMode) == 0 ){
            result = false;
        }
        if( result ){
            // Rows with importance 0 are hidden only while the important-only setting was on at
            // construction.
            if( mViewImpOnly ){
                if( INFODIALOG[index][IDX_Imp] == 0 ){
                    result = false;
                }
            }
        }
        if( result ){
            if( (INFODIALOG[index][IDX_Orientation] & mScreenOrientation) == 0 ){
                result = false;
            }
        }
        if( result ){
            if( (INFODIALOG[index][IDX_Screen] & mScreenSize) == 0 ){
                result = false;
            }
        }
        return result;
    }

    // ワンポイントヘルプの自動表示
    public void createDialogAuto() {

        // Without preferences there is no history to read or save.
        if( mPref == null ){
            return;
        }

        // ヒストリデータ読み出し
        String his = mPref.getString(PREF_KEY_VIEW_HISTORY, "2");

        // Fills mViewHistory from the stored CSV string so that rows already shown are skipped
        // below.
        CSVData.convertStringToIntArray(his, mViewHistory, mViewHistory.length);

        // 表示モード
        String viewSetting = mPref.getString(PREF_KEY_VIEW_SETTING, "0");

        // 設定が「2」の時はヒストリをリセット
        if( viewSetting.equals("2") ){

            // ヒストリデータを全部0にして保存
            for(int h=0;h<mViewHistory.length;h++){
                mViewHistory[h] = 0;
            }

            // This save and the save at the end both write the same cleared history; no tip is
            // shown on this call.
            String newHis = CSVData.convertIntArrayToString(mViewHistory, mViewHistory.length);
            mPref.edit().putString(PREF_KEY_VIEW_HISTORY, newHis).commit();
        }
        else {	// ヒストリがある前提

            // 出現対象フラグ(true:対象)
            boolean[] ignore = new boolean[INFODIALOG.length];
            // Every row starts as a candidate; the checks below remove tips tied to particular
            // preference values.
            for(int i=0;i<ignore.length;i++){
                ignore[i] = true;
            }

            // 出現対象から外すもの
            if( !mPref.getString("g_pref_VirtualPad", "0").equals("0") ){
                // SlidePad stays a candidate only while g_pref_VirtualPad is "0", and
                // VirtualKeypad only while it is "1", so at most one of the two can be chosen.
                ignore[ONEPOINT_ID_SlidePad] = false;
            }
            if( !mPref.getString("g_pref_VirtualPad", "0").equals("1") ){
                ignore[ONEPOINT_ID_VirtualKeypad] = false;
            }

            // DuoHaiSet is dropped only for the values "2" and "3"; any other value keeps it.
            if( mPref.getString("g_pref_duo_usetile", "0").equals("2") || mPref.getString("g_pref_duo_usetile", "0").equals("3") ){
                ignore[ONEPOINT_ID_DuoHaiSet] = false;
            }

            // Each boolean check drops a tip when its preference differs from the default passed
            // to getBoolean, for example g_pref_Kuipin set to true.
            if( mPref.getBoolean("g_pref_trio_nakanuki", true) == false ){
                ignore[ONEPOINT_ID_TrioHaiSet] = false;
            }

            if( mPref.getBoolean("g_pref_Kuitan", true) == false ){
                ignore[ONEPOINT_ID_Kuitan] = false;
            }

            if( mPref.getBoolean("g_pref_Kuipin", false) == true ){
                ignore[ONEPOINT_ID_Kuipin] = false;
            }

            if( mPref.getBoolean("g_pref_trio_chowenable", true) == false ){
                ignore[ONEPOINT_ID_TrioCh] = false;
            }

            if( mPref.getString("g_pref_Handedness", "0").equals("1") ){
                ignore[ONEPOINT_ID_Kikite] = false;
            }


            // This check and the two after it drop their tip whenever the setting is anything
            // other than "0".
            if( !mPref.getString("g_pref_LocalYaku", "0").equals("0") ){
                ignore[ONEPOINT_ID_LocalYaku] = false;
            }


            if( !mPref.getString("g_pref_HaiResType", "0").equals("0") ){
                ignore[ONEPOINT_ID_HaiType] = false;
            }

            if( !mPref.getString("g_pref_Agariyame", "0").equals("0") ){
                ignore[ONEPOINT_ID_Agariyame] = false;
            }

            if( mPref.getBoolean("g_pref_trio_gari", true) == false ){
                ignore[ONEPOINT_ID_Nukidora] = false;
            }


            // 該当するものの中で一番優先度の高いものを選出
            int highPri = 0xffff;
            // The first pass finds the smallest priority number among candidates that pass
            // isEnable and are unseen; 0xffff is the marker for none found.
            for(int i=0;i<INFODIALOG.length;i++){
                if( ignore[i] && isEnable(i) && mViewHistory[i] == 0 && highPri > INFODIALOG[i][IDX_Pri] ){
                    highPri = INFODIALOG[i][IDX_Pri];
                }
            }


            // 選択
            int openIdx = -1;
            // Holds one-element arrays, each containing a single row index.
            ArrayList<int []> mDialogOrder = new ArrayList<int []>();	// 未開封の配列

            // 特定優先度で該当するものを出す
            if( highPri != 0xffff ){
                // The second pass collects every row tied at that priority; for example, if Kuitan
                // and Kuipin (both 11) are the only unseen candidates left, each is picked with
                // probability 1/2.
                for(int i=0;i<INFODIALOG.length;i++){
                    if( ignore[i] && isEnable(i) && mViewHistory[i] == 0 && highPri == INFODIALOG[i][IDX_Pri] ){
                        mDialogOrder.add(new int[]{i});
                    }
                }
            }

            if( mDialogOrder.size() > 0 ){
                int rands = new Random().nextInt(mDialogOrder.size());
                openIdx = mDialogOrder.get(rands)[0];
            }

            // 見つからない場合
            if( openIdx == -1 ){
                // Returning here skips the final save, so the stored history stays as it was
                // loaded.
                return;
            }
            // Marks the tip as shown before displaying it, so it is not picked again automatically
            // until setting "2" resets the history.
            mViewHistory[openIdx] = 1;

            // ダイアログ表示
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
            dialog.setTitle(INFODIALOG[openIdx][IDX_Title]);
            dialog.setMessage(INFODIALOG[openIdx][IDX_Text]);
            dialog.setIcon(INFODIALOG[openIdx][IDX_Icon]);
            // The dialog is not cancelable, so the back key does not dismiss it and one of the
            // three buttons must be pressed.
            dialog.setCancelable(false);
            dialog.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialog.setNeutralButton("次回重要なものだけ表示", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialog.setNegativeButton("次から表示しない", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialog.create().show();
        }

        // Saves the history after a reset or after a tip was marked shown; commit writes
        // synchronously.
        String newHis = CSVData.convertIntArrayToString(mViewHistory, mViewHistory.length);
        mPref.edit().putString(PREF_KEY_VIEW_HISTORY, newHis).commit();

    }

    /**
     * Places mInfoCurrent on a random row and, if that row is disabled, steps forward with
     * wraparound until it reaches an enabled one; the loop stops after at most INFODIALOG.length
     * steps, so if no row is enabled, 27 steps bring the cursor back to its disabled start.
     */
    public void setStartIndexRnd(){
        mInfoCurrent = new Random().nextInt(INFODIALOG.length);
        boolean found = false;
        if( !isEnable(mInfoCurrent) ) {

            for (int i = 0; i < INFODIALOG.length && found == false; i++) {
                mInfoCurrent++;
                if (mInfoCurrent >= INFODIALOG.length) mInfoCurrent = 0;
                if (isEnable(mInfoCurrent)) found = true;
            }
        }
    }
    /**
     * Reads the title of the row at mInfoCurrent; call setStartIndexRnd first to land on a random
     * enabled row.
     */
    public String getCurrentDialogTitle(){
        return mActivity.getResources().getString(INFODIALOG[mInfoCurrent][IDX_Title]);
    }
    /**
     * Shows the row at mInfoCurrent in a cancelable dialog whose buttons move the cursor and call
     * this method again, so browsing is a chain of fresh dialogs.
     */
    public void createDialogNormal(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle(INFODIALOG[mInfoCurrent][IDX_Title]);
        dialog.setMessage(INFODIALOG[mInfoCurrent][IDX_Text]);
        dialog.setIcon(INFODIALOG[mInfoCurrent][IDX_Icon]);
        dialog.setCancelable(true);
        dialog.setPositiveButton("戻る", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                boolean found = false;
                for(int i=0;i<INFODIALOG.length && found==false;i++){
                    // Steps backward with wraparound to the previous enabled row, moving from row
                    // 0 to row 26; if no row is enabled, the cursor returns to where it started
                    // after a full cycle.
                    mInfoCurrent--;
                    if( mInfoCurrent < 0 ) mInfoCurrent = INFODIALOG.length - 1;
                    if( isEnable(mInfoCurrent) )found = true;
                }
                createDialogNormal();
            }
        });
        dialog.setNeutralButton("閉じる", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("次へ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                boolean found = false;
                for(int i=0;i<INFODIALOG.length && found==false;i++){
                    // Steps forward with wraparound, for example from row 26 to row 0, skipping
                    // rows that isEnable rejects.
                    mInfoCurrent++;
                    if( mInfoCurrent >= INFODIALOG.length ) mInfoCurrent = 0;
                    if( isEnable(mInfoCurrent) )found = true;
                }
                createDialogNormal();
            }
        });
        dialog.create().show();
    }
}
