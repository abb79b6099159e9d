/*
 * Keeps one player's discard pond and draws it as an Android View. Discards live in a fixed
 * 109-slot SutehaiList, where mSuteNum is the index of the last filled slot and -1 means empty.
 * Callers append with addSutehai, flag the latest discard with setNaki or setNukidora, or replace
 * the whole list through setSutehaiList, copy or setNetSutehai. mSutehaiMaisuu holds a per-kind
 * count that isFuriten reads. onDraw lays out the newest mLimit discards in lines of mRow tiles
 * and draws the riichi tile sideways after the rest, so SetFactory must be called before anything
 * appears. initPreference must run before loadPref or savePref.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenho_g.VTG_SutehaiView;
import jp.caltabex.virtualtenhoengine.HanteiData;

public class SutehaiView extends View {
	// 捨て牌フラグ
	public static final int SUTE_FLG_RCH = 0x01;
	/**
	 * Each flag is a distinct single bit, so several can be ORed into one NetSutehai.mFlg byte;
	 * setNetSutehai tests each one with a mask-and-compare.
	 */
	public static final int SUTE_FLG_NAKI = 0x02;
	public static final int SUTE_FLG_TEHAI_GIRI = 0x04;
	public static final int SUTE_FLG_NUKIDORA = 0x10;
	public static final int SUTE_FLG_FURITEN = 0x20;
	
	/**
	 * Static, so one factory serves every pond view; while it is null, onDraw draws nothing.
	 */
	protected static HaiImgFactory mHaiImg = null;	// 牌画像共通ファクトリ
	
	// 向き－回転角度記録用
	// 0:自分,1:左,2:対面,3:右
	int haiWidth = -1;
	/**
	 * -1 marks an unset size. adjustImpl leaves non-positive values alone, so -1 survives scaling;
	 * in the upright layout only positive values override the computed sizes.
	 */
	int haiHeight = -1;
	int haiRotateWidth = -1;
	int haiRotateHeight = -1;
	/**
	 * onDraw sends any value other than 0, 1 or 2 to the right-hand layout branch.
	 */
	int haiRotate = 0;
	
	/**
	 * Holds one counter per tile kind 0..33, the same range addSutehai accepts; isFuriten reads
	 * these counts.
	 */
	public int[] mSutehaiMaisuu = {0, 0, 0, 0, 0, 0, 0, 0, 0,		// 捨て牌枚数管理用配列
             0, 0, 0, 0, 0, 0, 0, 0, 0,
             0, 0, 0, 0, 0, 0, 0, 0, 0,
             0, 0, 0, 0, 0, 0, 0};
	/**
	 * At most this many discards are drawn, and older ones are skipped; for example, with mLimit
	 * 24 and mSuteNum 29, onDraw starts at slot 6 and draws slots 6..29.
	 */
	protected int mLimit = 24;
	/**
	 * onDraw uses mRow as the number of tiles per line and divides the width by it; mColumn
	 * divides the height.
	 */
	protected int mRow = 12;			// 行数
	protected int mColumn = 2;		// 列数
	public SutehaiList mSutehai = new SutehaiList();		// 捨て牌管理用構造体

	public int mType = 0;			// 牌種別

	// アイテム読み込み用補助パラメータ
	boolean mRchWideMode;	// リーチ　幅拡張モード
 
	public SutehaiView(Context context) {
		this(context, null);
	}

	/**
	 * Fills every one of the 109 slots with a Sutehai object, so later code can write fields
	 * without null checks. Styled attributes are read by fixed index, with defaults equal to the
	 * field initializers.
	 */
	public SutehaiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 捨て牌インスタンスを生成
		for (int i = 0; i < mSutehai.mSutehai.length; i++) {
			mSutehai.mSutehai[i] = new Sutehai();
		}
		
		// Attributeから共通属性を読み込み
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.jp_caltabex_virtualtenho_g);
			haiWidth = a.getInt(7, -1);
			haiHeight = a.getInt(0, -1);
			haiRotate = a.getInt(4, 0);
			haiRotateWidth = a.getInt(6, -1);
			haiRotateHeight = a.getInt(5, -1);
			
			// その他情報取得
			mRow = a.getInt(11, 12);
			mColumn = a.getInt(8, 2);
			mLimit = a.getInt(9, 24);
			mRchWideMode = a.getBoolean(10, false);
		}
	}
	
	/**
	 * 共通補正値による調整
	 */
	public void adjst(float aryo) {
		haiWidth = adjustImpl(aryo, haiWidth);
		haiHeight = adjustImpl(aryo, haiHeight);
		haiRotateWidth = adjustImpl(aryo, haiRotateWidth);
		haiRotateHeight = adjustImpl(aryo, haiRotateHeight);
	}
	/**
	 * ネットワーク用の捨て牌情報
	 */
	static public class NetSutehai {
		public byte mHai;
		public byte mFlg;
		
		public NetSutehai(int hai, int flg) {
			mHai = (byte)hai;
			mFlg = (byte)flg;
		}
	}
	public class Sutehai {
		public int mHai = 0;			// 捨て牌の種類
		public boolean mRchFlg = false;		// リーチ宣言牌
		public boolean mNakiFlg = false;		// 鳴かれたフラグ		true…鳴かれた
		public boolean mTehaigiriFlg = false;		// 手出し切りフラグ	true…手出し切り
		public boolean mNukidoraFlg = false;	// 抜きドラフラグ			true…抜きドラ
		public boolean mFuritenFlg = false;	// フリテンフラグ			true…フリテン
	}		
	/**
	 * Copies the first len entries and sets mSuteNum to len-1, so len 0 gives an empty pond. len
	 * must not exceed 109 or sutehai.length. Counts in mSutehaiMaisuu are not touched here.
	 */
	public void setNetSutehai(NetSutehai[] sutehai, int len){
		// 捨て牌枚数を設定
		mSutehai.mSuteNum = len-1;
		
		// 牌種とフラグを設定
		for (int i = 0; i < len; i++) {
			mSutehai.mSutehai[i].mHai = sutehai[i].mHai; 
			mSutehai.mSutehai[i].mNakiFlg = ((sutehai[i].mFlg & SUTE_FLG_NAKI) == SUTE_FLG_NAKI);
			mSutehai.mSutehai[i].mTehaigiriFlg = (((sutehai[i].mFlg & SUTE_FLG_TEHAI_GIRI) == SUTE_FLG_TEHAI_GIRI));
			mSutehai.mSutehai[i].mNukidoraFlg = (((sutehai[i].mFlg & SUTE_FLG_NUKIDORA) == SUTE_FLG_NUKIDORA));
			mSutehai.mSutehai[i].mFuritenFlg = ((sutehai[i].mFlg & SUTE_FLG_FURITEN) == SUTE_FLG_FURITEN);			
			mSutehai.mSutehai[i].mRchFlg = ((sutehai[i].mFlg & SUTE_FLG_RCH) == SUTE_FLG_RCH);
		}
		invalidate();
	}
	/**
	 * 1番目に捨てた捨て牌情報を取得する
	 * @return 1番目に捨てた牌の種類
	 */
	public int getFirstSutehai() {
		// Does not look at mSuteNum, so it returns whatever slot 0 holds; after reset() that is 0.
		return mSutehai.mSutehai[0].mHai;
	}
	
	/**
	 * 流し満貫が達成されているか判定する
	 * @return 流し満貫判定
	 */
	public boolean isNagareMangan() {
		boolean isNagareMangan = true;
		for (int i = 0; i <= mSutehai.mSuteNum && isNagareMangan; i++) {
			if (((HanteiData.HAI_YAO[mSutehai.mSutehai[i].mHai] & 0x01) == 0x00) || mSutehai.mSutehai[i].mNakiFlg) {
				isNagareMangan = false;
			}
		}
		return isNagareMangan;
	}
	/**
	 * 最後に捨てた牌がリーチ宣言牌か判定する
	 * @return
	 */
	public boolean isLastSutehaiRch() {
		// An empty pond (mSuteNum -1) would otherwise index slot -1.
		if (mSutehai.mSuteNum < 0)return false;
		return mSutehai.mSutehai[mSutehai.mSuteNum].mRchFlg;
	}
	/**
	 * フリテンフラグをセットする
	 * @param haiType
	 * @param len
	 */
	public void setFuritenFlg(boolean[] haiType, int len) {
		// フリテンフラグを設定
		for (int max = 0; max <= mSutehai.mSuteNum; max++) {
			mSutehai.mSutehai[max].mFuritenFlg = false;
			for (int i = 0; i < len; i++) {
				mSutehai.mSutehai[max].mFuritenFlg = haiType[mSutehai.mSutehai[max].mHai];
			}
		}
	}
	/**
	 * Clears the flag only on slots 0..mSuteNum; higher slots keep any older value.
	 */
	public void clearFuritenFlg() {
		for (int max = 0; max <= mSutehai.mSuteNum; max++) {
			mSutehai.mSutehai[max].mFuritenFlg = false;
		}		
	}
	/**
	 * Copies field values slot by slot instead of sharing Sutehai objects, so later changes to src
	 * do not reach this view. The per-kind counts are then rebuilt, and the view's own list is
	 * returned. No redraw is requested.
	 */
	public SutehaiList setSutehaiList(SutehaiList src) {
		for (int i = 0; i < mSutehai.mSutehai.length; i++) {
			mSutehai.mSutehai[i].mHai = src.mSutehai[i].mHai;
			mSutehai.mSutehai[i].mRchFlg = src.mSutehai[i].mRchFlg;
			mSutehai.mSutehai[i].mNakiFlg = src.mSutehai[i].mNakiFlg;
			mSutehai.mSutehai[i].mTehaigiriFlg = src.mSutehai[i].mTehaigiriFlg;
			mSutehai.mSutehai[i].mNukidoraFlg = src.mSutehai[i].mNukidoraFlg;
			mSutehai.mSutehai[i].mFuritenFlg = src.mSutehai[i].mFuritenFlg;
		}
		mSutehai.mSuteNum = src.mSuteNum;
		
		updateSutehaiMaisuu();
		
		return mSutehai;
	}
	/**
	 * Rebuilds the counts from slots 0..mSuteNum; for example, discards 5, 5, 12 give count[5]=2
	 * and count[12]=1.
	 */
	public SutehaiList updateSutehaiMaisuu() {
		// 捨て牌枚数管理用配列クリア
		for (int i = 0; i < mSutehaiMaisuu.length; i++) {
			mSutehaiMaisuu[i] = 0;
		}
		// 捨て牌枚数管理  
		for (int i = 0; i <= mSutehai.mSuteNum; i++) {
			mSutehaiMaisuu[mSutehai.mSutehai[i].mHai] += 1;
		}
		return mSutehai;
	}
	
	/**
	 * Unlike resetAll, this also zeroes every slot and every count before marking the pond empty
	 * and redrawing.
	 */
	public void reset() {
		// 捨て牌枚数管理用配列クリア
		for (int i = 0; i < mSutehaiMaisuu.length; i++) {
			mSutehaiMaisuu[i] = 0;
		}
		// 捨て牌情報をクリア
		for (int i = 0; i < mSutehai.mSutehai.length; i++) {
			mSutehai.mSutehai[i].mHai = 0;
			mSutehai.mSutehai[i].mRchFlg = false;
			mSutehai.mSutehai[i].mNakiFlg = false;			
			mSutehai.mSutehai[i].mTehaigiriFlg = false;		
			mSutehai.mSutehai[i].mNukidoraFlg = false;	
			mSutehai.mSutehai[i].mFuritenFlg = false;					
		}			
		mSutehai.mSuteNum = -1;
		
		invalidate();
	}
	
	/**
	 * 捨て牌からフリテン判定を行う
	 */
	public boolean isFuriten(int[] agarableTbl, int type) {
		boolean isFuriten = false;
		for (int max = 0; max < type && !isFuriten; max++) {
			if (mSutehaiMaisuu[agarableTbl[max]] > 0) {
				isFuriten = true;
			}
		}
		return isFuriten;
	}
	
	/**
	 * This setter and the next three only store the value; the new layout shows at the next
	 * onDraw, since none of them calls invalidate.
	 */
	public int setLimit(int limit) {
		mLimit = limit;
		return mLimit;
	}
	
	public int setColumn(int clmn) {
		mColumn = clmn;
		return mColumn;
	}
	
	public int setRow(int row) {
		mRow = row;
		return mRow;
	}
	
	public void setRchWideMode(boolean rchWideMode) {
		mRchWideMode = rchWideMode;
	}

	/**
	 * 捨て牌プレファレンス
	 */
	static final String PREF_KEY_SUTENUM = "SutehaiView_Pref_mSuteNum";		// 捨て牌の枚数
	static final String PREF_KEY_SUTEHAI= "SutehaiView_Pref_mSutehai";		// 捨て牌の内容
	/**
	 * Both preference handles stay null until initPreference runs, so loadPref and savePref must
	 * come after it.
	 */
	PreferenceFactory mPrefFactory;						// プレファレンス操作工場	
	Preference.PrefInt mPrefSuteNum;
	Preference.PrefIntArray mPrefSutehai;

	/**
	 * 河プレファレンスの初期化
	 * @param pref
	 */
	public void initPreference(PreferenceFactory pref) {
		mPrefFactory = pref;
		
		// 枚数
		mPrefSuteNum = mPrefFactory.createIntPref(PREF_KEY_SUTENUM, -1);
		// 内容
		mPrefSutehai = mPrefFactory.createIntArrayPref(PREF_KEY_SUTEHAI, "");
	}
	
	/**
	 * Reads the count, then 3*109 ints laid out per slot as kind, riichi, called; slot 2, for
	 * example, reads data[6..8]. Other flags are left as they were. Counts are not rebuilt and no
	 * redraw is requested.
	 */
	public void loadPref() {
		// 数を読み込み
		mPrefSuteNum.get();
		mSutehai.mSuteNum = mPrefSuteNum.mData;
		
		// 内容を読み込み
		mPrefSutehai.get();
		int[] data = new int[mSutehai.mSutehai.length*3];
		mPrefSutehai.analyzeData(data, data.length);
		for (int i = 0; i < mSutehai.mSutehai.length; i++) {
			mSutehai.mSutehai[i].mHai = data[(i*3+0)];
			mSutehai.mSutehai[i].mRchFlg = Preference.convertIntToBoolean(data[(i*3+1)]);
			mSutehai.mSutehai[i].mNakiFlg = Preference.convertIntToBoolean(data[(i*3+2)]);
		}
	}
	
	/**
	 * Mirror of loadPref: writes the count, then the same three-ints-per-slot array for all 109
	 * slots, including slots past mSuteNum.
	 */
	public void savePref() {
		// 数を保存
		mPrefSuteNum.mData = mSutehai.mSuteNum;
		mPrefSuteNum.put();
		
		// 内容を保存
		int[] data = new int[mSutehai.mSutehai.length*3];
		for (int i = 0; i < mSutehai.mSutehai.length; i++) {
			data[(i*3+0)] = mSutehai.mSutehai[i].mHai;
			data[(i*3+1)] = Preference.convertBooleanToInt(mSutehai.mSutehai[i].mRchFlg);
			data[(i*3+2)] = Preference.convertBooleanToInt(mSutehai.mSutehai[i].mNakiFlg);
		}
		mPrefSutehai.setData(data, data.length);
		mPrefSutehai.put();
	}
	
/* ------------------------------------
 *		基本動作関数
 -------------------------------------- */	
	// 牌画像ファクトリを設定する
	public static void SetFactory(HaiImgFactory haiImg) {
		mHaiImg = haiImg;
	}			
	public int setHaiType(int type) {
		return (mType = type);
	}	
	/**
	 * 捨て牌をリセットする
	 */
	public void resetAll(boolean inv) {
		mSutehai.mSuteNum = -1;
		if (inv)invalidate();
	}
	/**
	 * 捨て牌を追加する
	 * @param hai
	 * @param rch
	 * @param inv
	 */
	public void addSutehai(int hai, boolean rch, boolean inv) {
		if (mSutehai.mSuteNum < mSutehai.mSutehai.length-1	// 河がMAXまで行く前に、かつ
				&& hai >= 0 && hai < 34) {							// 有効牌なら
			
			// 河情報に代入
			mSutehai.mSuteNum++;
			mSutehai.mSutehai[mSutehai.mSuteNum].mHai = hai;
			mSutehai.mSutehai[mSutehai.mSuteNum].mRchFlg = rch;
			mSutehai.mSutehai[mSutehai.mSuteNum].mNakiFlg = false;
			
			// 統計情報更新
			mSutehaiMaisuu[hai] += 1;
			
			//画面更新リクエスト
			if (inv)invalidate();
		}
	}
	/**
	 * Same as the three-argument form, but also records the tedashi flag.
	 */
	public void addSutehai(int hai, boolean tgiriFlg ,boolean rch, boolean inv) {
		if (mSutehai.mSuteNum < mSutehai.mSutehai.length-1	// 河がMAXまで行く前に、かつ
				&& hai >= 0 && hai < 34) {							// 有効牌なら
			
			// 河情報に代入
			mSutehai.mSuteNum++;
			mSutehai.mSutehai[mSutehai.mSuteNum].mHai = hai;
			mSutehai.mSutehai[mSutehai.mSuteNum].mRchFlg = rch;
			mSutehai.mSutehai[mSutehai.mSuteNum].mNakiFlg = false;
			mSutehai.mSutehai[mSutehai.mSuteNum].mTehaigiriFlg = tgiriFlg;
			
			// 統計情報更新
			mSutehaiMaisuu[hai] += 1;
			
			//画面更新リクエスト
			if (inv)invalidate();
		}
	}
	/**
	 * 最後の捨て牌に鳴きフラグを立てる
	 * @param inv
	 */	
	public void setNaki(boolean inv) {
		// 有効範囲かどうか判定
		if (mSutehai.mSuteNum >= 0 && mSutehai.mSuteNum < mSutehai.mSutehai.length) {
			
			mSutehai.mSutehai[mSutehai.mSuteNum].mNakiFlg = true;
			if (inv)invalidate();
		}
	}
	/**
	 * 最後の捨て牌に抜きドラフラグを立てる
	 */
	public void setNukidora(boolean inv) {
		// 有効範囲かどうか判定
		if (mSutehai.mSuteNum >= 0 && mSutehai.mSuteNum < mSutehai.mSutehai.length) {
			
			mSutehai.mSutehai[mSutehai.mSuteNum].mNukidoraFlg = true;
			if (inv)invalidate();
		}
	}

/*---------------------------------------------
**		View管理
---------------------------------------------*/	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHaiImg == null)return;			// 開始時は空白にするだけ
		
		int wid, hei, width, height, numOfDraw, outOfIndex;		// 描画計算用ワーク
		int toLeft = 0;							// 開始地点用
		
		if (haiRotate == 0) {
			// Start from the view size split into the grid; positive attribute sizes win, then
			// positive layout-param sizes, then this fallback.
			wid = getWidth()/mRow;
			hei = getHeight()/mColumn;
			
			// ビットマップ作成用
			wid = (haiWidth > 0)? haiWidth : ((getLayoutParams().width > 0) ? getLayoutParams().width/mRow : wid);
			hei = (haiHeight > 0) ? haiHeight : ((getLayoutParams().height > 0) ? getLayoutParams().height/mColumn : hei);

			// When mSuteNum >= mLimit, only the newest mLimit tiles are drawn: outOfIndex is the
			// first slot shown and numOfDraw the last screen position.
			if (mSutehai.mSuteNum >= mLimit) {
				outOfIndex = (mSutehai.mSuteNum - (mLimit-1));
				numOfDraw = mLimit-1;
			}
			else {
				outOfIndex = 0;
				numOfDraw = mSutehai.mSuteNum;
			}

			RotateableHaiResource res = mHaiImg.get(mType);
			// Scale factors from the resource's base discard size to the chosen cell, applied to
			// the base rotated size to get the sideways tile; for example, wid 30 and base width
			// 60 give 0.5, so a rotated base of 80 becomes 40.
			float widR = ((float)wid)/((float)res.mBase_SuteWidth);
			float heiR = ((float)hei)/((float)res.mBase_SuteHeight);
			int ns_Width = (int) (res.mBase_RotateWidth*widR);
			int ns_Height = (int) (res.mBase_RotateHeight*heiR);
			
			Rect srcRect = res.getBitmapRect((float)wid, (float)hei);
			Rect srcRect2 = res.getBitmapRect(ns_Width, ns_Height);
			
			// 重ね描き用ペイント
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.argb(0x55, 0x00, 0x00, 0xff));
			int max = 0;
			int toPutHai = -1;
			// i is the screen position and i+outOfIndex the slot index.
			for (int i = 0; i <= numOfDraw; i++) {
				// リーチ宣言牌は後でまとめて配置する
				if (mSutehai.mSutehai[i+outOfIndex].mRchFlg) {						// リーチフラグありの時
					if (mRchWideMode)toLeft = ns_Width - wid;
					max = i/mRow;
					toPutHai = i;
				}
				else {
					// The toLeft shift applies only within the riichi tile's line.
					if (max != i/mRow)toLeft=0;												// 次の列に行っているときは「左に詰めて」表示
					
					// 牌を表示
					Rect dstRect = new Rect((i%mRow)*wid + toLeft, (i/mRow)*hei,
														(i%mRow)*wid + wid + toLeft, (i/mRow)*hei + hei);
				
					// 牌表面を配置(MDPI)				
					Bitmap tempbmp = res.getOmoteHai(mSutehai.mSutehai[i+outOfIndex].mHai, 
							0, wid, hei);
					// Cell position is (i%mRow, i/mRow) shifted by toLeft.
					canvas.drawBitmap(tempbmp, srcRect, dstRect, null);		// サイズ合わせ確定！
	
					// ナキ牌フラグが立っていれば透過色を重ねる
					if (mSutehai.mSutehai[i+outOfIndex].mNakiFlg) {
						p.reset();
						p.setStyle(Paint.Style.FILL);
						p.setColor(Color.argb(0x55, 0x00, 0x00, 0xff));					
						canvas.drawRect(dstRect, p);
					}
					// 抜きドラ牌フラグが立っていれば透過色を重ねる
					if (mSutehai.mSutehai[i+outOfIndex].mNukidoraFlg) {
						p.reset();
						p.setStyle(Paint.Style.FILL);	
						p.setColor(Color.argb(0x55, 0xff, 0x00, 0x00));
						canvas.drawRect(dstRect, p);
					}
					// フリテン牌フラグが立っていれば透過色を重ねる
					if (mSutehai.mSutehai[i+outOfIndex].mFuritenFlg) {
						p.reset();
						p.setStyle(Paint.Style.FILL);	
						p.setColor(Color.argb(0x55, 0x00, 0x00, 0x00));
						canvas.drawRect(dstRect, p);		
					}
					
					// 手出し切り牌の表示
					if (mSutehai.mSutehai[i+outOfIndex].mTehaigiriFlg) {
						canvas.drawBitmap(res.getSuteTehaigiri(
								0, (float)wid, (float)hei), srcRect, dstRect, null);
					}
				}
			}
			
			// リーチ宣言牌を横向きで配置
			if (toPutHai >= 0) {
				// 牌を表示
				Rect dstRect = new Rect(
						(toPutHai%mRow)*wid - (((toPutHai%mRow) == 11) ? 
								((mRchWideMode)? 0: ns_Width - wid) : 0),									// 行末でワイドモードでない場合は左にずらす
						(toPutHai/mRow)*hei + (hei - ns_Height),
						(toPutHai%mRow)*wid - (((toPutHai%mRow) == 11) ? 
								((mRchWideMode)? 0: ns_Width - wid) : 0) + 	ns_Width,
						(toPutHai/mRow)*hei + (hei - ns_Height) + ns_Height);

				// 牌表面を配置(MDPI)				
				Bitmap tempbmp = res.getOmoteHai(mSutehai.mSutehai[toPutHai+outOfIndex].mHai, 
						270, ns_Width, ns_Height);
				// The sideways tile is aligned to the bottom of its cell. At line position 11,
				// outside wide mode, it is moved left by ns_Width - wid so it does not run past
				// the line end.
				canvas.drawBitmap(tempbmp, srcRect2, dstRect, null);				
				
				// ナキ牌フラグが立っていれば透過色を重ねる
				if (mSutehai.mSutehai[toPutHai+outOfIndex].mNakiFlg) {
					p.reset();
					p.setStyle(Paint.Style.FILL);	
					p.setColor(Color.argb(0x55, 0x00, 0x00, 0xff));
					canvas.drawRect(dstRect, p);
				}
				// 抜きドラ牌フラグが立っていれば透過色を重ねる
				if (mSutehai.mSutehai[toPutHai+outOfIndex].mNukidoraFlg) {
					p.reset();
					p.setStyle(Paint.Style.FILL);	
					p.setColor(Color.argb(0x55, 0xff, 0x00, 0x00));
					canvas.drawRect(dstRect, p);
				}
				// フリテン牌フラグが立っていれば透過色を重ねる
				if (mSutehai.mSutehai[toPutHai+outOfIndex].mFuritenFlg) {
					p.reset();
					p.setStyle(Paint.Style.FILL);	
					p.setColor(Color.argb(0x55, 0x00, 0x00, 0x00));
					canvas.drawRect(dstRect, p);		
				}
				
				// 手出し切り牌の表示
				if (mSutehai.mSutehai[toPutHai+outOfIndex].mTehaigiriFlg) {
					// 牌を表示
					Rect dstRect2 = new Rect(
							(toPutHai%mRow)*wid,
							(toPutHai/mRow)*hei,
							(toPutHai%mRow)*wid + wid,
							(toPutHai/mRow)*hei + hei);
					
					// The tedashi mark is drawn over the upright cell of the riichi position, not
					// the sideways rectangle.
					canvas.drawBitmap(res.getSuteTehaigiri(
							0, (float)wid, (float)hei), srcRect, dstRect2, null);
				}				
			}			
		}
		else {
			// 自分以外の向きの場合
			// xch2/ych2:次の牌への移動量, xch1/ych1:改行時の移動量
			int haiLocX = 0, haiLocY = 0, haiAngle = 0, yokoAngle = 0, xch2 = 0, ych2 = 0, ych1 = 0, xch1 = 0;
			
			// 方向によって代入する処理を変更					
			// 左家の場合
			if (haiRotate == 1) {
				// Left player: start at the bottom-left corner and step upward by 75% of the tile
				// height so tiles overlap, with haiHeight 40 giving a step of -30. Each new line
				// moves right by haiWidth.
				haiLocX = 0;	
				haiLocY = getHeight()-haiHeight;												// 牌の座標は一定
				haiAngle = 270;
				yokoAngle = 0;
				width = haiWidth;
				height = haiHeight*75/100;
				xch2 = 0;
				ych2 = haiHeight*75/100 *-1;		
				
				ych1 = 0;
				xch1 = haiWidth;
			}
			else if (haiRotate == 2) {
				// Opposite player: start at the bottom-right corner and step left by a full width;
				// each new line moves up by a full height.
				haiLocX = getWidth() -  haiWidth;						
				haiLocY = getHeight()-haiHeight;			
				haiAngle = 180;
				yokoAngle = 90;
				width = haiWidth;
				height = haiHeight;
				xch2 = haiWidth * -1;
				ych2 = 0;
				
				ych1 = haiHeight * -1;
				xch1 = 0;
			}
			else {		// 右家
				// Right player: start at the top-right corner and step down by 75% of the height;
				// each new line moves left by haiWidth.
				haiLocX = getWidth() -  haiWidth;						// 「0,0」で表現できるように実数座標を指定
				haiLocY = 0;
				haiAngle = 90;
				yokoAngle = 0;
				width = haiWidth;
				height = haiHeight;
				
				ych2 = haiHeight*75/100;
				xch2 = 0;
				ych1 = 0;
				xch1 = -1 *haiWidth;
			}

			// Same trimming to the newest mLimit tiles as in the upright layout.
			if (mSutehai.mSuteNum >= mLimit) {
				outOfIndex = (mSutehai.mSuteNum - (mLimit-1));
				numOfDraw = mLimit-1;
			}
			else {
				outOfIndex = 0;
				numOfDraw = mSutehai.mSuteNum;
			}

			RotateableHaiResource res = mHaiImg.get(mType);
			// srcRect and dstRect are reused and reset for every tile in the loop below.
			Rect srcRect = res.getBitmapRect(width, height);
			Rect srcRect2 = res.getBitmapRect(haiRotateWidth, haiRotateHeight);
			
			// 重ね描き用ペイント
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.argb(0x55, 0x00, 0x00, 0xff));
			
			Rect dstRect = new Rect();
			Rect dstRect2 = new Rect();
			
			// 場所決定枠用変数
			int chipLocNum = 0, toPutHai=-1;
			// The line origin stays in xdef/ydef; chipLocNum counts the line breaks taken so far.
			int xdef = haiLocX, ydef = haiLocY;
			int xnow = xdef, ynow = ydef;
			boolean ronCheck = false;
			for (int i = 0; i <= numOfDraw; i++) {
				// リーチ宣言牌は後でまとめて配置する
				if (mSutehai.mSutehai[i+outOfIndex].mRchFlg) {						// リーチフラグありの時
					// In wide mode the cursor is moved so the next tile leaves room for the longer
					// side of the sideways riichi tile.
					if (mRchWideMode) {
						if (haiRotate == 1) {
							ynow -= haiRotateHeight - haiHeight;
						}
						else if (haiRotate == 2) {
							xnow -= haiRotateWidth - haiWidth;
						}
						else {
							ynow += haiRotateHeight - haiHeight;
						}
					}
					toPutHai = i;
					// Marks that the next upright tile follows the riichi tile.
					ronCheck = true;
				}
				else {
					// 左家で1列目を配置するとき、またはリーチ宣言牌の直後は牌全体を表示
					if (
						(
								(((i% mRow) == 0) && (haiRotate == 1))
							|| 
								((haiRotate == 1) && ronCheck)
						)
					) {
						// For the left player, the first tile of a line and the tile right after
						// riichi show their full height. All other tiles use only the top `height`
						// rows (75%), matching the cursor step.
						dstRect.set(xnow, ynow, xnow + haiWidth, ynow + haiHeight);
						srcRect.set(0, 0, haiWidth, haiHeight);
					}
					else {
						dstRect.set(xnow, ynow, xnow + width, ynow + height);
						srcRect.set(0, 0, width, height);
					}
					
					// 牌表面を配置(MDPI)				
					Bitmap tempbmp = res.getOmoteHai(mSutehai.mSutehai[i+outOfIndex].mHai, 
																haiAngle, haiWidth, haiHeight);
					canvas.drawBitmap(tempbmp, srcRect, dstRect, null);						
					
					// ナキ牌フラグが立っていれば透過色を重ねる
					if (mSutehai.mSutehai[i+outOfIndex].mNakiFlg) {
						p.reset();
						p.setStyle(Paint.Style.FILL);	
						p.setColor(Color.argb(0x55, 0x00, 0x00, 0xff));
						canvas.drawRect(dstRect, p);
					}
					// 抜きドラ牌フラグが立っていれば透過色を重ねる
					if (mSutehai.mSutehai[i+outOfIndex].mNukidoraFlg) {
						p.reset();
						p.setStyle(Paint.Style.FILL);	
						p.setColor(Color.argb(0x55, 0xff, 0x00, 0x00));
						canvas.drawRect(dstRect, p);
					}
					// フリテン牌フラグが立っていれば透過色を重ねる
					if (mSutehai.mSutehai[i+outOfIndex].mFuritenFlg) {
						p.reset();
						p.setStyle(Paint.Style.FILL);	
						p.setColor(Color.argb(0x55, 0x00, 0x00, 0x00));
						canvas.drawRect(dstRect, p);		
					}		
					
					// 手出し切り牌の表示
					if (mSutehai.mSutehai[i+outOfIndex].mTehaigiriFlg) {
						canvas.drawBitmap(res.getSuteTehaigiri(
								haiAngle, haiWidth, haiHeight), srcRect, dstRect, null);
					}
					// The full-height case lasts for one tile only.
					ronCheck = false;
				}
				
				// 牌算出開始
				if (((i+1)%mRow)==0) {	// 次の場所は、改行しなければならない場合
					chipLocNum++;		
					xnow = xdef + xch1*chipLocNum;	
					ynow = ydef + ych1*chipLocNum;
				}
				else {				// そのまま並べていい場合
					xnow+= xch2;
					ynow+= ych2;
				}
			}
			
			// リーチ牌の配置
			if (toPutHai >= 0) {
				// The riichi rectangle is derived from the grid position again: lines advance by
				// width and tiles by height, because the cursor has already moved past it.
				if (haiRotate == 1) {
					// 手出し切り表示用の枠
					dstRect2.set(haiLocX + (toPutHai/mRow)*width, haiLocY - (toPutHai%mRow)*height,
							haiLocX + (toPutHai/mRow)*width + width, haiLocY - (toPutHai%mRow)*height + height);
					// First in its line: the tile is drawn full size and raised by the extra
					// rotated height.
					if ((toPutHai%mRow) == 0) {
						dstRect.set(haiLocX + (toPutHai/mRow)*width + (haiWidth - haiRotateWidth),
								haiLocY - (toPutHai%mRow)*height - (haiRotateHeight - haiHeight),
								haiLocX + (toPutHai/mRow)*width + (haiWidth - haiRotateWidth) + haiRotateWidth,
								haiLocY - (toPutHai%mRow)*height - (haiRotateHeight - haiHeight) + haiRotateHeight);
					}
					else if (!mRchWideMode) {
						// Not wide: the sideways tile is cut to 75% of its height so it fits the
						// step, and the source rectangle is cut to match.
						dstRect.set(haiLocX + (toPutHai/mRow)*width + (haiWidth - haiRotateWidth),
								haiLocY - (toPutHai%mRow)*height,
								haiLocX + (toPutHai/mRow)*width + (haiWidth - haiRotateWidth) + haiRotateWidth,
								haiLocY - (toPutHai%mRow)*height + haiRotateHeight*75/100);
						srcRect2 = res.getBitmapRect(haiRotateWidth, haiRotateHeight*75/100);
					}
					else {
						// Wide: the tile reaches from the raised top down to the cell bottom, and
						// the source crop matches that height.
						dstRect.set(haiLocX + (toPutHai/mRow)*width + (haiWidth - haiRotateWidth),
								haiLocY - (toPutHai%mRow)*height - (haiRotateHeight - haiHeight),
								haiLocX + (toPutHai/mRow)*width + (haiWidth - haiRotateWidth) + haiRotateWidth,
								haiLocY - (toPutHai%mRow)*height + height);
						srcRect2 = res.getBitmapRect(haiRotateWidth, haiRotateHeight - haiHeight + height);
					}
				}
				else if (haiRotate == 2) {
					// 手出し切り表示用の枠
					dstRect2.set(haiLocX - (toPutHai%mRow)*width, haiLocY - (toPutHai/mRow)*height,
							haiLocX - (toPutHai%mRow)*width + width, haiLocY - (toPutHai/mRow)*height + height);
					// First in its line: the tile extends left of the corner by the extra rotated
					// width.
					if ((toPutHai%mRow) == 0) {
						dstRect.set(haiLocX - (haiRotateWidth - haiWidth), haiLocY - (toPutHai/mRow)*height,
								haiLocX + width, haiLocY - (toPutHai/mRow)*height + haiRotateHeight);
					}
					else if (!mRchWideMode) {
						dstRect.set(haiLocX - (toPutHai%mRow)*width, haiLocY - (toPutHai/mRow)*height,
								haiLocX - (toPutHai%mRow)*width + haiRotateWidth,
								haiLocY - (toPutHai/mRow)*height + haiRotateHeight);
					}
					else {
						dstRect.set(haiLocX - (toPutHai%mRow)*width - (haiRotateWidth - haiWidth),
								haiLocY - (toPutHai/mRow)*height, haiLocX - (toPutHai%mRow)*width + width,
								haiLocY - (toPutHai/mRow)*height + haiRotateHeight);
					}
				}
				else {
					// 手出し切り表示用の枠
					dstRect2.set(haiLocX - (toPutHai/mRow)*width, haiLocY + (toPutHai%mRow)*ych2,
							haiLocX - (toPutHai/mRow)*width + width, haiLocY + (toPutHai%mRow)*ych2 + height);
					// Last in its line and not wide: the tile is raised by the extra rotated
					// height so it stays within the line's end.
					if (((toPutHai%mRow) == (mRow - 1)) && !mRchWideMode) {
						dstRect.set(haiLocX - (toPutHai/mRow)*width,
								haiLocY + (toPutHai%mRow)*ych2 - (haiRotateHeight - haiHeight),
								haiLocX - (toPutHai/mRow)*width + haiRotateWidth,
								haiLocY + (toPutHai%mRow)*ych2 - (haiRotateHeight - haiHeight) + haiRotateHeight);
					}
					else if (toPutHai != numOfDraw && (toPutHai%mRow) != (mRow - 1)) {
						if (!mRchWideMode) {
							dstRect.set(haiLocX - (toPutHai/mRow)*width, haiLocY + (toPutHai%mRow)*ych2,
									haiLocX - (toPutHai/mRow)*width + haiRotateWidth,
									haiLocY + (toPutHai%mRow)*ych2 + haiRotateHeight*75/100);
							srcRect2 = res.getBitmapRect(haiRotateWidth, haiRotateHeight*75/100);
						}
						else {
							dstRect.set(haiLocX - (toPutHai/mRow)*width, haiLocY + (toPutHai%mRow)*ych2,
									haiLocX - (toPutHai/mRow)*width + haiRotateWidth,
									haiLocY + (toPutHai%mRow)*ych2 + ych2 + (haiRotateHeight - haiHeight));
							srcRect2 = res.getBitmapRect(haiRotateWidth, ych2 + (haiRotateHeight - haiHeight));
						}
					}
					else {
						dstRect.set(haiLocX - (toPutHai/mRow)*width, haiLocY + (toPutHai%mRow)*ych2,
								haiLocX - (toPutHai/mRow)*width + haiRotateWidth,
								haiLocY + (toPutHai%mRow)*ych2 + haiRotateHeight);
					}
				}
				
				// 牌表面を配置(MDPI)				
				Bitmap tempbmp = res.getOmoteHai(mSutehai.mSutehai[toPutHai+outOfIndex].mHai, 
						yokoAngle, haiRotateWidth, haiRotateHeight);
				// The riichi tile uses yokoAngle and the rotated sizes; the overlays below cover
				// its sideways rectangle.
				canvas.drawBitmap(tempbmp, srcRect2, dstRect, null);				
				
				// ナキ牌フラグが立っていれば透過色を重ねる
				if (mSutehai.mSutehai[toPutHai+outOfIndex].mNakiFlg) {
					p.reset();
					p.setStyle(Paint.Style.FILL);	
					p.setColor(Color.argb(0x55, 0x00, 0x00, 0xff));
					canvas.drawRect(dstRect, p);
				}
				// 抜きドラ牌フラグが立っていれば透過色を重ねる
				if (mSutehai.mSutehai[toPutHai+outOfIndex].mNukidoraFlg) {
					p.reset();
					p.setStyle(Paint.Style.FILL);	
					p.setColor(Color.argb(0x55, 0xff, 0x00, 0x00));
					canvas.drawRect(dstRect, p);
				}
				// フリテン牌フラグが立っていれば透過色を重ねる
				if (mSutehai.mSutehai[toPutHai+outOfIndex].mFuritenFlg) {
					p.reset();
					p.setStyle(Paint.Style.FILL);	
					p.setColor(Color.argb(0x55, 0x00, 0x00, 0x00));
					canvas.drawRect(dstRect, p);		
				}
				
				// 手出し切り牌の表示
				if (mSutehai.mSutehai[toPutHai+outOfIndex].mTehaigiriFlg) {
					// Restores the upright crop, since the loop may have left srcRect at a
					// different size, before the mark is drawn into the upright frame dstRect2.
					srcRect.set(0, 0, width, height);
					canvas.drawBitmap(res.getSuteTehaigiri(
							haiAngle, haiWidth, haiHeight), srcRect, dstRect2, null);
				}				
			}
		}
	}
	
	// 捨て牌リストをコピーするための
	public static class SutehaiList {			
			// 捨て牌管理用データ定義
			public Sutehai[] mSutehai = new Sutehai[109];	// 捨て牌
			/**
			 * -1 means empty; valid entries are slots 0..mSuteNum. A new list holds null slots
			 * until its owner fills them, as the view's constructor does for its own list.
			 */
			public int mSuteNum = -1;		// 捨て牌枚数
	}
	
	/**
	 * Non-positive values pass through unchanged, so the -1 marker survives; the product is
	 * truncated, for example 45 * 0.9 = 40.5 becomes 40.
	 */
	private int adjustImpl(float aryo, int wtd) {
		// 寸法を調整
		int ret = wtd;
		if (wtd > 0) {
			ret = (int) ((float)wtd * aryo);
		}
		return ret;
	}
	/**
	 * Both overloads take src's list through setSutehaiList, so contents are copied field by field
	 * and the counts are rebuilt.
	 */
	public void copy(VTG_SutehaiView src) {
		setSutehaiList(src.mSutehai);
	}
	public void copy(SutehaiView src) {
		setSutehaiList(src.mSutehai);
	}
}
