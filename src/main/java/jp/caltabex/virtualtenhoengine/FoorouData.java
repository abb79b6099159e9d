/*
 * Holds one called meld as three ints: type, called tile and sideways-tile index. The do methods
 * set them together, copy takes all three from another instance, and toString and parse round-trip
 * them through CSVData in the fixed order type, tile, index.
 */
package jp.caltabex.virtualtenhoengine;

import java.util.ArrayList;
import java.util.List;

import jp.caltabex.utility.CSVData;

// 鳴き情報管理クラス
public class FoorouData {
	
	// 鳴きの種別のenum
	public static class FOOROU_TYPE {
		public static final int NONE  = 0; // 鳴き無し
		public static final int CHI   = 1; // チー
		public static final int PON   = 2; // ポン
		public static final int AN_KAN= 3; // 暗槓
		public static final int MIN_KAN=4; // 明槓
	}
	
	public int mBaseHai  = 0;            // 鳴いた牌
	public int mRotateIndex = 0;         // 回転牌のインデックス ※暗槓のときは-1
	public int mType     = 0;            // 鳴き種別(FOOROU_TYPEのenum値)
	
	// 全情報を初期化
	public void reset() {
		mType     = 0;
		mBaseHai  = 0;
		mRotateIndex = 0;
	}
	
	// チー
	public void doChi(int chiBase, int rotateHai) {
		mBaseHai  = chiBase;
		mRotateIndex = rotateHai;
		mType     = FOOROU_TYPE.CHI;
	}
	
	// ポン
	public void doPon(int ponBase, int rotateHai) {
		mType     = FOOROU_TYPE.PON;
		mBaseHai  = ponBase;
		mRotateIndex = rotateHai;
	}
	
	// 明槓
	public void doMinKan(int kanBase, int rotateHai) {
		mType     = FOOROU_TYPE.MIN_KAN;
		mBaseHai  = kanBase;
		mRotateIndex = rotateHai;
	}
	
	// 暗槓
	public void doAnKan(int kanBase) {
		mType     = FOOROU_TYPE.AN_KAN;
		mBaseHai  = kanBase;
		mRotateIndex = -1;
	}
	
	// 加槓
	public void doAddKan() {
		// Only the type changes here; the added kan keeps whatever tile and sideways index this
		// object already holds.
		mType     = FOOROU_TYPE.MIN_KAN;
	}
	
	// 鳴きデータをコピーする
	public void copy(FoorouData data) {
		mBaseHai = data.mBaseHai;
		mRotateIndex = data.mRotateIndex;
		mType    = data.mType;
	}
	
	// 内部データをCSV文字列化する
	@Override
	public String toString() {
		ArrayList<Integer> arr = new ArrayList<Integer>();
		arr.add(mType);
		arr.add(mBaseHai);
		arr.add(mRotateIndex);
		return CSVData.convertIntArrayToString(arr);
	}
	
	// 数値リストから内部データを再生する(添え字0から)
	public int parse(List<Integer> arr) {
		return parse(arr, 0);
	}
	
	// 数値リストから内部データを再生する(添え字を指定)
	public int parse(List<Integer> arr, int offset) {
		// Returns how many list items were consumed, 3, so a caller can move its offset past this
		// meld. A list too short from offset, or a null item, throws inside the try; the exception
		// is caught and the method returns 0.
		final int TYPE_NUM = 3; // 3項目をパースする
		try {
			mType     = arr.get(offset);
			mBaseHai  = arr.get(offset+1);
			mRotateIndex = arr.get(offset+2);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return TYPE_NUM;
	}
}
