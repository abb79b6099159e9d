/*
 * Turns game values into display text by mapping numbers to Android string resource IDs and
 * resolving them through one shared static Context. Each getter picks a resource ID in one of two
 * ways: by indexing the parallel name and reading arrays, or by a switch or if chain on a small
 * integer code. It then calls mContext.getString, sometimes putting a number in front or joining
 * several strings. Every lookup goes through mContext, so setContext must run before any getter;
 * until then each getter throws NullPointerException. getMissionText also reads the engine's Yaku
 * tables, using the same index it uses for names.
 */
package jp.caltabex.virtualtenho_g;

import android.content.Context;

import jp.caltabex.virtualtenhoengine.Yaku;

public class StringResource {

	/**
	 * 役の名称のリソース
	 */
	static final int[] YAKUMEI = {
						R.string.Yaku1, 
						R.string.Yaku2, 
						R.string.Yaku3, 
						R.string.Yaku4, 
						R.string.Yaku5, 
						R.string.Yaku6, 
						R.string.Yaku7, 
						R.string.Yaku8, 
						R.string.Yaku9, 
						R.string.Yaku10, 
						R.string.Yaku11, 
						R.string.Yaku12, 
						R.string.Yaku13, 
						R.string.Yaku14, 
						R.string.Yaku15, 
						R.string.Yaku16, 
						R.string.Yaku17, 
						R.string.Yaku18, 
						R.string.Yaku19, 
						R.string.Yaku20, 
						R.string.Yaku21, 
						R.string.Yaku22, 
						R.string.Yaku23, 
						R.string.Yaku24, 
						R.string.Yaku25, 
						R.string.Yaku26, 
						R.string.Yaku27, 
						R.string.Yaku28, 
						R.string.Yaku29, 
						R.string.Yaku30, 
						R.string.Yaku31, 
						R.string.Yaku32, 
						R.string.Yaku33, 
						R.string.Yaku34, 
						R.string.Yaku35, 
						R.string.Yaku36, 
						R.string.Yaku37, 
						R.string.Yaku38, 
						R.string.Yaku39, 
						R.string.Yaku40, 
						R.string.Yaku41, 
						R.string.Yaku42, 
						R.string.Yaku43, 
						R.string.Yaku44, 
						R.string.Yaku45, 
						R.string.Yaku46, 
						R.string.Yaku47, 
						R.string.Yaku48, 
						R.string.Yaku49, 
						R.string.Yaku50, 
						R.string.Yaku51, 
						R.string.Yaku52, 
						R.string.Yaku53, 
						R.string.Yaku54, 
						R.string.Yaku55, 
						R.string.Yaku56, 
						R.string.Yaku57, 
						R.string.Yaku58, 
						R.string.Yaku59, 
						R.string.Yaku60, 
						R.string.Yaku61, 
						R.string.Yaku62, 
						R.string.Yaku63, 
						R.string.Yaku64, 
						R.string.Yaku65, 
						R.string.Yaku66, 
						R.string.Yaku67, 
						R.string.Yaku68, 
						R.string.Yaku69, 
						R.string.Yaku70, 
						R.string.Yaku71, 
						R.string.Yaku72, 
	};
	
	/**
	 * 役の読み上げのリソース
	 */
	static final int[] YAKUMEI_SOUND = {
						R.string.Yaku_sound1, 
						R.string.Yaku_sound2, 
						R.string.Yaku_sound3, 
						R.string.Yaku_sound4, 
						R.string.Yaku_sound5, 
						R.string.Yaku_sound6, 
						R.string.Yaku_sound7, 
						R.string.Yaku_sound8, 
						R.string.Yaku_sound9, 
						R.string.Yaku_sound10, 
						R.string.Yaku_sound11, 
						R.string.Yaku_sound12, 
						R.string.Yaku_sound13, 
						R.string.Yaku_sound14, 
						R.string.Yaku_sound15, 
						R.string.Yaku_sound16, 
						R.string.Yaku_sound17, 
						R.string.Yaku_sound18, 
						R.string.Yaku_sound19, 
						R.string.Yaku_sound20, 
						R.string.Yaku_sound21, 
						R.string.Yaku_sound22, 
						R.string.Yaku_sound23, 
						R.string.Yaku_sound24, 
						R.string.Yaku_sound25, 
						R.string.Yaku_sound26, 
						R.string.Yaku_sound27, 
						R.string.Yaku_sound28, 
						R.string.Yaku_sound29, 
						R.string.Yaku_sound30, 
						R.string.Yaku_sound31, 
						R.string.Yaku_sound32, 
						R.string.Yaku_sound33, 
						R.string.Yaku_sound34, 
						R.string.Yaku_sound35, 
						R.string.Yaku_sound36, 
						R.string.Yaku_sound37, 
						R.string.Yaku_sound38, 
						R.string.Yaku_sound39, 
						R.string.Yaku_sound40, 
						R.string.Yaku_sound41, 
						R.string.Yaku_sound42, 
						R.string.Yaku_sound43, 
						R.string.Yaku_sound44, 
						R.string.Yaku_sound45, 
						R.string.Yaku_sound46, 
						R.string.Yaku_sound47, 
						R.string.Yaku_sound48, 
						R.string.Yaku_sound49, 
						R.string.Yaku_sound50, 
						R.string.Yaku_sound51, 
						R.string.Yaku_sound52, 
						R.string.Yaku_sound53, 
						R.string.Yaku_sound54, 
						R.string.Yaku_sound55, 
						R.string.Yaku_sound56, 
						R.string.Yaku_sound57, 
						R.string.Yaku_sound58, 
						R.string.Yaku_sound59, 
						R.string.Yaku_sound60, 
						R.string.Yaku_sound61, 
						R.string.Yaku_sound62, 
						R.string.Yaku_sound63, 
						R.string.Yaku_sound64, 
						R.string.Yaku_sound65, 
						R.string.Yaku_sound66, 
						R.string.Yaku_sound67, 
						R.string.Yaku_sound68, 
						R.string.Yaku_sound69, 
						R.string.Yaku_sound70, 
						R.string.Yaku_sound71, 
						R.string.Yaku_sound72, 

	};
	
	/**
	 * 役満の名称のリソース
	 */
	static final int[] YAKUMAN = {
						R.string.Yakuman1, 
						R.string.Yakuman2, 
						R.string.Yakuman3, 
						R.string.Yakuman4, 
						R.string.Yakuman5, 
						R.string.Yakuman6, 
						R.string.Yakuman7, 
						R.string.Yakuman8, 
						R.string.Yakuman9, 
						R.string.Yakuman10, 
						R.string.Yakuman11, 
						R.string.Yakuman12, 
						R.string.Yakuman13, 
						R.string.Yakuman14, 
						R.string.Yakuman15, 
						R.string.Yakuman16, 
						R.string.Yakuman17, 
						R.string.Yakuman18, 
						R.string.Yakuman19, 
						R.string.Yakuman20, 
						R.string.Yakuman21, 
						R.string.Yakuman22, 
						R.string.Yakuman23, 
						R.string.Yakuman24, 
						R.string.Yakuman25, 
						R.string.Yakuman26, 
						R.string.Yakuman27, 
						R.string.Yakuman28, 
						R.string.Yakuman29, 
						R.string.Yakuman30, 
						R.string.Yakuman31, 
						R.string.Yakuman32, 
						R.string.Yakuman33, 
						R.string.Yakuman34, 
						R.string.Yakuman35, 
						R.string.Yakuman36, 
						R.string.Yakuman37, 
	};
	
	/**
	 * 役満の読み上げのリソース
	 */
	static final int[] YAKUMAN_SOUND = {
						R.string.Yakuman_sound1, 
						R.string.Yakuman_sound2, 
						R.string.Yakuman_sound3, 
						R.string.Yakuman_sound4, 
						R.string.Yakuman_sound5, 
						R.string.Yakuman_sound6, 
						R.string.Yakuman_sound7, 
						R.string.Yakuman_sound8, 
						R.string.Yakuman_sound9, 
						R.string.Yakuman_sound10, 
						R.string.Yakuman_sound11, 
						R.string.Yakuman_sound12, 
						R.string.Yakuman_sound13, 
						R.string.Yakuman_sound14, 
						R.string.Yakuman_sound15, 
						R.string.Yakuman_sound16, 
						R.string.Yakuman_sound17, 
						R.string.Yakuman_sound18, 
						R.string.Yakuman_sound19, 
						R.string.Yakuman_sound20, 
						R.string.Yakuman_sound21, 
						R.string.Yakuman_sound22, 
						R.string.Yakuman_sound23, 
						R.string.Yakuman_sound24, 
						R.string.Yakuman_sound25, 
						R.string.Yakuman_sound26, 
						R.string.Yakuman_sound27, 
						R.string.Yakuman_sound28, 
						R.string.Yakuman_sound29, 
						R.string.Yakuman_sound30, 
						R.string.Yakuman_sound31, 
						R.string.Yakuman_sound32, 
						R.string.Yakuman_sound33, 
						R.string.Yakuman_sound34, 
						R.string.Yakuman_sound35, 
						R.string.Yakuman_sound36, 
						R.string.Yakuman_sound37, 

	};
	
	/**
	 * ゲーム:Context(Application)
	 */
	static Context mContext;

	/**
	 * Context(Application)　を設定
	 */
	public static void setContext(Context context){
		// The Javadoc names an Application context. It lives in a static field shared by every
		// caller, and each call replaces it for all later lookups.
		mContext = context;
	}

	/**
	 * 風の表記を返す
	 */
	public static String getKazeString(int kaze){
		int d;
		
		
		// Codes 0, 1 and 2 pick their own resources. Every other value, including 3, negatives and
		// anything larger, falls to Kaze_pei.
		if (kaze == 0) {
			d = R.string.Kaze_tong;
		}else if (kaze == 1){
			d = R.string.Kaze_nan;
		}else if (kaze == 2){
			d = R.string.Kaze_sha;
		}
		else{
			d = R.string.Kaze_pei;
		}
		
		return mContext.getString(d);
	}

	/**
	 * xx局　の表記を返す
	 */
	public static String getRound(int round){
		// The number comes first and the resource text is appended with no separator, so round 3
		// gives "3" followed by the Taikyoku_kyoku text.
		return round + mContext.getString(R.string.Taikyoku_kyoku);
	}

	/**
	 * xx点　の表記を返す
	 */
	public static String getTen(int ten){
		return ten + mContext.getString(R.string.Taikyoku_Tensuu_Ten);
	}

	/**
	 * xx(符)　の表記を返す
	 */
	public static String getFu(int ten, int sub){
		// Both numbers are printed with the second in parentheses before the suffix, so ten 30 and
		// sub 40 give "30(40)" plus the Taikyoku_Tensuu_Fu text.
		return ten + "(" + sub + ")" + mContext.getString(R.string.Taikyoku_Tensuu_Fu);
	}

	/**
	 * xx翻　の表記を返す
	 */
	public static String getHan(int ten){
		return ten + mContext.getString(R.string.Taikyoku_Tensuu_Han);
	}

	/**
	 * 親　の表記を返す
	 */
	public static String getOya(){
		return mContext.getString(R.string.Taikyoku_Tensuu_Oya);
	}

	/**
	 * 子　の表記を返す
	 */
	public static String getKo(){
		return mContext.getString(R.string.Taikyoku_Tensuu_Ko);
	}

	/**
	 * 全　の表記を返す
	 */
	public static String getAll(){
		return mContext.getString(R.string.Taikyoku_Tensuu_All);
	}
	
	/**
	 * 役名を取得
	 */
	public static String getYaku(int no){
		// no indexes YAKUMEI directly, so valid values are 0 to 71; anything else throws
		// ArrayIndexOutOfBoundsException before any lookup. getYakuSound uses the same index on
		// the parallel reading array, so entry n of both arrays must describe the same item.
		return mContext.getString(YAKUMEI[no]);
	}

	/**
	 * 役満名を取得
	 */
	public static String getYakuman(int no){
		// Valid indexes are 0 to 36, the 37 entries. The same index selects the matching reading
		// in YAKUMAN_SOUND via getYakumanSound, and getMissionText passes its mission code minus
		// 1000 here.
		return mContext.getString(YAKUMAN[no]);
	}

	/**
	 * 役名読み上げ用を取得
	 */
	public static String getYakuSound(int no){
		// Must stay in step with getYaku: the same index 0 to 71 selects the reading for the name
		// that getYaku returns.
		return mContext.getString(YAKUMEI_SOUND[no]);
	}

	/**
	 * 役満名読み上げ用を取得
	 */
	public static String getYakumanSound(int no){
		// Same index range, 0 to 36, as getYakuman, through the parallel YAKUMAN_SOUND array.
		return mContext.getString(YAKUMAN_SOUND[no]);
	}
	
	/**
	 * 対局画面のオーバーレイ表記を取得
	 */
	public static String getOverlayText(int kind){
		int d;
		
		// Codes 0 through 12 each map to one overlay resource. Any other code falls back to the
		// same Ryuukyoku text as code 2 instead of failing.
		switch(kind){
		case 0:
			d = R.string.Taikyoku_OverlayText_Reach;
			break;
		case 1:
			d = R.string.Taikyoku_OverlayText_AgariTumo;
			break;
		case 2:
			d = R.string.Taikyoku_OverlayText_Ryuukyoku;
			break;
		case 3:
			d = R.string.Taikyoku_OverlayText_KyuusyuKyuuhai;
			break;
		case 4:
			d = R.string.Taikyoku_OverlayText_SuufontsuRenda;
			break;
		case 5:
			d = R.string.Taikyoku_OverlayText_SuuchaReach;
			break;
		case 6:
			d = R.string.Taikyoku_OverlayText_AgariRon;
			break;
		case 7:
			d = R.string.Taikyoku_OverlayText_Ch;
			break;
		case 8:
			d = R.string.Taikyoku_OverlayText_Po;
			break;
		case 9:
			d = R.string.Taikyoku_OverlayText_Ko;
			break;
		case 10:
			d = R.string.Taikyoku_OverlayText_NagareMangan;
			break;
		case 11:
			d = R.string.Taikyoku_OverlayText_3Win;
			break;
		case 12:
			d = R.string.Taikyoku_OverlayText_SuukanSanra;
			break;
		default:
			d = R.string.Taikyoku_OverlayText_Ryuukyoku;
		}
		
		return mContext.getString(d);
	}
	
    /**
     * 対局継続の確認ダイアログのテキストを取得
     * 
     * @return 対局継続の確認ダイアログのテキスト
     */
    public static String getContinueConfirmText() {
        return mContext.getString(R.string.Taikyoku_Dialog_Continue_Confirm_Text);
    }
    
    /**
     * 対局継続の確認ダイアログのタイトルを取得
     * 
     * @return 対局継続の確認ダイアログのタイトル
     */
    public static String getContinueConfirmTitle() {
        return mContext.getString(R.string.Taikyoku_Dialog_Continue_Confirm_Title);
    }
    
    /**
     * 対局継続の確認ダイアログのOKボタンのテキストを取得
     * 
     * @return OKボタンのテキスト
     */
    public static String getContinueConfirmBtnOK() {
        return mContext.getString(R.string.Taikyoku_Dialog_Continue_Confirm_Btn_OK);
    }
    
    /**
     * 対局継続の確認ダイアログの終了ボタンのテキストを取得
     * 
     * @return 終了ボタンのテキスト
     */
    public static String getContinueConfirmBtnEnd() {
        return mContext.getString(R.string.Taikyoku_Dialog_Continue_Confirm_Btn_End);
    }
    
	/**
	 * プレイヤーの名称を取得（自身と同じプレイヤーならアナザー名）
	 */
	public static String getPlayerName(int start, int turn, int self){
		int d;
		
		// The alternate name is used only when start is nonzero and equals self. When both are 0
		// the check fails and the default Player0 resource is returned instead.
		if (start!=0 && start == self){
			return getPlayerAnathorName(start, turn);
		}
		
		// Codes 1 to 16 select their own resources, 100 reuses player 5's resource, and every
		// other value, 0 included, falls back to Player0. getPlayerAnathorName, getPlayerFullName
		// and getPlayerProfileDetailText use the same mapping, so a new player code must be added
		// to all four switches.
		switch(start){
		case 1:
			d = R.string.Player1_name;
			break;
		case 2:
			d = R.string.Player2_name;
			break;
		case 3:
			d = R.string.Player3_name;
			break;
		case 4:
			d = R.string.Player4_name;
			break;
		case 5:
			d = R.string.Player5_name;
			break;
		case 6:
			d = R.string.Player6_name;
			break;
		case 7:
			d = R.string.Player7_name;
			break;
		case 8:
			d = R.string.Player8_name;
			break;
		case 9:
			d = R.string.Player9_name;
			break;
		case 10:
			d = R.string.Player10_name;
			break;
		case 11:
			d = R.string.Player11_name;
			break;
		case 12:
			d = R.string.Player12_name;
			break;
		case 13:
			d = R.string.Player13_name;
			break;
		case 14:
			d = R.string.Player14_name;
			break;
		case 15:
			d = R.string.Player15_name;
			break;
		case 16:
			d = R.string.Player16_name;
			break;
		case 100:
			d = R.string.Player5_name;
			break;
		default:
			d = R.string.Player0_name;
		}
		
		return mContext.getString(d);
	}
	
	/**
	 * プレイヤーのアナザー名を取得
	 */
	public static String getPlayerAnathorName(int start, int turn){
		int d;
		
		// Uses the same code mapping as getPlayerName: 100 shares player 5's alternate name and
		// unknown codes get Player0's.
		switch(start){
		case 1:
			d = R.string.Player1_anathorname;
			break;
		case 2:
			d = R.string.Player2_anathorname;
			break;
		case 3:
			d = R.string.Player3_anathorname;
			break;
		case 4:
			d = R.string.Player4_anathorname;
			break;
		case 5:
			d = R.string.Player5_anathorname;
			break;
		case 6:
			d = R.string.Player6_anathorname;
			break;
		case 7:
			d = R.string.Player7_anathorname;
			break;
		case 8:
			d = R.string.Player8_anathorname;
			break;
		case 9:
			d = R.string.Player9_anathorname;
			break;
		case 10:
			d = R.string.Player10_anathorname;
			break;
		case 11:
			d = R.string.Player11_anathorname;
			break;
		case 12:
			d = R.string.Player12_anathorname;
			break;
		case 13:
			d = R.string.Player13_anathorname;
			break;
		case 14:
			d = R.string.Player14_anathorname;
			break;
		case 15:
			d = R.string.Player15_anathorname;
			break;
		case 16:
			d = R.string.Player16_anathorname;
			break;
		case 100:
			d = R.string.Player5_anathorname;
			break;
		default:
			d = R.string.Player0_anathorname;
		}
		
		return mContext.getString(d);
	}
	
	/**
	 * プレイヤーのフルネームを取得（自身と同じプレイヤーならアナザー名）
	 */
	public static String getPlayerFullName(int start, int turn, int self){
		int d;
		
		// On a match this returns the alternate name from getPlayerAnathorName, not a fullname
		// resource. The player matching self therefore gets the same text here as from
		// getPlayerName.
		if (start!=0 && start == self){
			return getPlayerAnathorName(start, turn);
		}
		
		switch(start){
		case 1:
			d = R.string.Player1_fullname;
			break;
		case 2:
			d = R.string.Player2_fullname;
			break;
		case 3:
			d = R.string.Player3_fullname;
			break;
		case 4:
			d = R.string.Player4_fullname;
			break;
		case 5:
			d = R.string.Player5_fullname;
			break;
		case 6:
			d = R.string.Player6_fullname;
			break;
		case 7:
			d = R.string.Player7_fullname;
			break;
		case 8:
			d = R.string.Player8_fullname;
			break;
		case 9:
			d = R.string.Player9_fullname;
			break;
		case 10:
			d = R.string.Player10_fullname;
			break;
		case 11:
			d = R.string.Player11_fullname;
			break;
		case 12:
			d = R.string.Player12_fullname;
			break;
		case 13:
			d = R.string.Player13_fullname;
			break;
		case 14:
			d = R.string.Player14_fullname;
			break;
		case 15:
			d = R.string.Player15_fullname;
			break;
		case 16:
			d = R.string.Player16_fullname;
			break;
		case 100:
			d = R.string.Player5_fullname;
			break;
		default:
			d = R.string.Player0_fullname;
		}
		
		return mContext.getString(d);
	}
	
	/**
	 * 対局結果テキストを取得
	 */
	public static String getPlayerResultText(int id){
		// Ids 0 to 3 each return one result resource. Any other id returns an empty string, so
		// callers never receive null from this method.
		if (id == 0){
			return mContext.getString(R.string.Taikyoku_ResultText_Agari);
		}else if(id == 1){
			return mContext.getString(R.string.Taikyoku_ResultText_Houzyuu);
		}else if(id == 2){
			return mContext.getString(R.string.Taikyoku_ResultText_Pay);
		}else if(id == 3){
			return mContext.getString(R.string.Taikyoku_ResultText_NagareMangan);
		}
		
		return "";
	}
	
	/**
	 * プレイヤーのプロフィール詳細文を取得
	 */
	public static String getPlayerProfileDetailText(int start, int turn){
		int d;
	
		// Uses the same mapping as the name lookups: 100 shares player 5's profile and unknown
		// codes use Player0's.
		switch(start){
		case 1:
			d = R.string.Player1_Profile;
			break;
		case 2:
			d = R.string.Player2_Profile;
			break;
		case 3:
			d = R.string.Player3_Profile;
			break;
		case 4:
			d = R.string.Player4_Profile;
			break;
		case 5:
			d = R.string.Player5_Profile;
			break;
		case 6:
			d = R.string.Player6_Profile;
			break;
		case 7:
			d = R.string.Player7_Profile;
			break;
		case 8:
			d = R.string.Player8_Profile;
			break;
		case 9:
			d = R.string.Player9_Profile;
			break;
		case 10:
			d = R.string.Player10_Profile;
			break;
		case 11:
			d = R.string.Player11_Profile;
			break;
		case 12:
			d = R.string.Player12_Profile;
			break;
		case 13:
			d = R.string.Player13_Profile;
			break;
		case 14:
			d = R.string.Player14_Profile;
			break;
		case 15:
			d = R.string.Player15_Profile;
			break;
		case 16:
			d = R.string.Player16_Profile;
			break;
		case 100:
			d = R.string.Player5_Profile;
			break;
		default:
			d = R.string.Player0_Profile;
		}
	
	return mContext.getString(d);
	}

	/**
	 * ソロモードのスコア表記（ハイスコア、平均、勝数）を取得
	 */	
	public static String getSolScoreText(int high, int point, int count, int win){
		String str;
		int ave;
		int win_res;
		
		// The average stays 0 when win is below 1. Otherwise it is point / count in truncating
		// integer division, so count must be nonzero whenever win is at least 1, or an
		// ArithmeticException is thrown. Example: point 25000, count 4, win 2 gives ave 6250.
		ave = 0;
		if (win >= 1){
			ave = (int)(point / count);
		}

		// The Wins resource is chosen for two or more wins and the Win resource for 0 or 1.
		if(win>=2){
			win_res = R.string.Taikyoku_SolScore_Wins;
		}else{
			win_res = R.string.Taikyoku_SolScore_Win;
		}
			
		// Builds two lines: the HighScore label and high, then the Ave label, the average, the win
		// label and win/count. With ave 6250, win 2 and count 4, the second line ends in "6250
		// <Wins text> 2/4".
		str = new String(mContext.getString(R.string.Taikyoku_SolScore_HighScore) + " " + high + "\n" + 
					     mContext.getString(R.string.Taikyoku_SolScore_Ave) + " " + ave + " " + mContext.getString(win_res) + " " + win + "/" + count);
			
		return str;
	}
	
	/**
	 * 対局中のミッション指定詳細を表示、文章を取得
	 * （1000以上は役満、それ未満は役の番号）
	 */	
	public static String getMissionText(int menzen, int tyuban){
		String str;
		
		// A negative code means no mission and yields an empty string.
		if (tyuban<0){
			return "";
		}
		
		// Codes of 1000 or more address the yakuman tables after subtracting 1000, so 1005 selects
		// yakuman index 5; codes below 1000 are used directly as yaku indexes. One index serves
		// both the name array and the engine's Yaku table, so the order of YAKUMAN and YAKUMEI
		// must match those tables.
		if (tyuban >= 1000){
			tyuban -= 1000;
			str = new String(mContext.getString(R.string.Taikyoku_Mission_Yaku) +  getYakuman(tyuban));
			// When column 1 of the engine's row is 0, a second line with the
			// Taikyoku_Mission_Menzen text is appended. The other branch does the same check on
			// Yaku.YAKU_PTN.
			if (Yaku.YAKU_PTN_YAKUMAN[tyuban][1] == 0){
				str += "\n" + mContext.getString(R.string.Taikyoku_Mission_Menzen);
			}
		}else{
			str = new String(mContext.getString(R.string.Taikyoku_Mission_Yaku) +   getYaku(tyuban));
			if (Yaku.YAKU_PTN[tyuban][1] == 0){
				str += "\n" + mContext.getString(R.string.Taikyoku_Mission_Menzen);
			}
		}

		return str;
	}
	
	/**
	 * 与えたIDのリソースを取得する汎用メソッド
	 */
	public static String read(int res){
		// Any resource ID can be passed. It is resolved through the same shared Context, so
		// setContext must already have run.
		return mContext.getString(res);
	}
}
