/*
 * Fills the score screen's views from a finished hand. setTehai lays out the concealed tiles and
 * called melds, setWanpai shows the dora and ura-dora indicators, and setTensuu builds the yaku
 * and payment text. setTensuu also stores the total won and a slash-joined yaku string, and both
 * createTwitterDlg overloads read those two values, so setTensuu must run first for the dialog to
 * get this hand's figures. The public view fields must be assigned before setTehai, setWanpai or
 * setTensuu is called, because those methods use them without null checks.
 */
package jp.caltabex.virtualtenho_g;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.caltabex.virtualtenho_g.imperial.DataVS;
import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.Tehai;
import jp.caltabex.virtualtenhoengine.TehaiData;
import jp.caltabex.virtualtenhoengine.Wanpai;
import jp.caltabex.virtualtenhoengine.Yaku;

/**
 *
 * 点数画面の情報を保持、表示するクラス
 */
public class TensuuViewSet {
	public    FrameLayout      mTensuuLayout   = null; //点数表示レイアウト
	/**
	 * Fourteen slots: the concealed tiles fill them from slot 0 in tile-index order, and the last
	 * slot is kept for the drawn tile.
	 */
	public    Tehai[]          mTehaiList      = {null, null, null, null, null, null, null, null, null, null, null, null, null, null}; //手牌表示List[14]
	public    FooRouView[]     mFoorouView     = {null, null, null, null}; //副露表示List[4]
	public    Tehai[]          mDora           = {null, null, null, null, null}; //ドラ表示List[5]
	public    Tehai[]          mUradora        = {null, null, null, null, null}; //裏ドラ表示List[5]
	
	public    TextView         mTensuu         = null; //点数表示TextView
	public    Button           mNextButton     = null; //点数画面次局ボタン
	
	public    Button           mTwitterButton     = null; //Twitterボタン
	public    TwitterDlg_Yakuman mTwitterDlg_Yakuman = new TwitterDlg_Yakuman(); //Twitter出力画面(役満用）
	
	/**
	 * Total points won, with honba included, as computed by setTensuu and passed to the Twitter
	 * dialog.
	 */
	public    int                mGetTensuu = 0;
	/**
	 * Yaku names, each followed by "/", rebuilt on every setTensuu call.
	 */
	public    String             mYakuTwitterTxt = null;
	
	//点数画面設定初期化
	public void setTehai(
			TehaiData tehai)      // (i ) 手牌データ
	{
		//牌表示を消す
		for ( int i=0 ; i<mTehaiList.length ; i++ ) {
			// Clears the highlight flags before the slots are given new tiles.
			mTehaiList[i].mDoraView  = false;
			mTehaiList[i].mSPView     = false;
		}

		int idx;
		for ( idx=0 ; idx<tehai.mFoorouNum ; idx++ ) {
			mFoorouView[idx].setVisibility(FooRouView.VISIBLE);
			mFoorouView[idx].setHai(tehai.mFuurouList[idx], true);
		}
		
		for ( ; idx<mFoorouView.length ; idx++ ) {
			mFoorouView[idx].setVisibility(FooRouView.GONE);
		}
		
		//牌を表示済み扱いにする
		if ( tehai.mTsumohai >= 0 ) {
			// Takes the drawn tile out of the count array so it is not laid out among the
			// concealed tiles; the increment at the end puts it back, leaving the caller's
			// TehaiData as it was.
			tehai.mHaiMaisuuInner[tehai.mTsumohai]--;
		}
		
		//表示していた手牌表示を戻す(ツモ牌以外）
		int posi = 0;
		for ( int i=0 ; i<tehai.mHaiMaisuuInner.length ; i++ ) {
			// Each tile index is repeated by its count into consecutive slots; counts {2,0,1} put
			// tile 0 in slots 0 and 1 and tile 2 in slot 2.
			for ( int j=0 ; j<tehai.mHaiMaisuuInner[i] ; j++, posi++ ) {
				mTehaiList[posi].setVisibility(Tehai.VISIBLE);
				mTehaiList[posi].setHai(i, true);
			}
		}
				

		// Unused slots are hidden up to, but not including, the last one.
		for ( ; posi<mTehaiList.length-1 ; posi++) {
			mTehaiList[posi].setVisibility(Tehai.GONE);
		}
		
		// With at most 13 concealed tiles, posi is now 13, the drawn-tile slot.
		mTehaiList[posi].setVisibility(Tehai.VISIBLE);
		
		if ( tehai.mTsumohai >= 0 ) {
			//ツモの牌
			mTehaiList[posi].setHai(tehai.mTsumohai, true);

			//戻した表示牌を元に戻す
			tehai.mHaiMaisuuInner[tehai.mTsumohai]++;
		}
	}
	
	//牌山を表示
	public void setWanpai(
			Wanpai wanpai,		// (i ) 牌山
			boolean uradora,    // (i ) 裏ドラを表示するか(カンマスク有効時のみ参照)
			boolean kanMask)    // (i ) 未使用のカンドラをマスクするか
	{
		// If the wall is not usable, every indicator is made invisible instead.
		if ( wanpai.isEnable() ) {
			//マスクを外す
			for ( int i=0 ; i<mDora.length ; i++ ) {
				mDora[i].setMask(false);
				mUradora[i].setMask(false);
			}
			
			//牌山更新
			for ( int i=0 ; i<mDora.length ; i++ ) {
				mDora[i].mDoraView = false;
				mDora[i].mSPView    = false;
				mUradora[i].mDoraView = false;
				mUradora[i].mSPView    = false;
				mDora[i].setHai(wanpai.mDora[i], true);
				mUradora[i].setHai(wanpai.mUradora[i], true);
				mDora[i].setVisibility(Tehai.VISIBLE);
				mUradora[i].setVisibility(Tehai.VISIBLE);
				
				//カンマスク
				if ( kanMask ) {
					// Indicators past getRinshanNum()+1 are masked; with one rinshan draw, slots 0
					// and 1 stay open and slots 2 to 4 are masked.
					for (int j=wanpai.getRinshanNum()+1 ; j<=4 ; j++ ) {
						mDora[j].setMask(true);
						mUradora[j].setMask(true);
					}
					
					//裏ドラを隠す
					if ( !uradora ) {
						for ( int j=0 ; j<5 ; j++ ) {
							mUradora[i].setMask(true);
						}
					}
				}
			}
		} else {
			//使用可能にならない場合は表示しない
			for ( int i=0 ; i<mDora.length ; i++ ) {
				mDora[i].setVisibility(Tehai.INVISIBLE);
				mUradora[i].setVisibility(Tehai.INVISIBLE);
			}
		}
	}
	
	//点数を表示
	public void setTensuu(
			Yaku yaku,				// (i ) 表示する点数
			int riichinum,          // (i ) 立直数 
			int honbanum,           // (i ) 積み棒
			boolean menzen,         // (i ) 門前か
			int playersize)         // (i ) 人数
	{
		StringBuffer sbr = new StringBuffer(); //表示文字列
		
		//門前フラグ
		int menzenflg = 0;
		// Selects the column of the pattern tables: 0 for a closed hand, 1 for an open one.
		if ( !menzen ) {
			menzenflg = 1;
		}
		
		//Twitter用
		mYakuTwitterTxt = "";
		
		//役満か
		if ( yaku.mYakuman > 0 ) {
			//役満
			for ( int i=0 ; i<yaku.mSeirituYakuman.length ; i++ ) {
				if ( yaku.mSeirituYakuman[i] > 0 ) {
					// Index 36 is skipped in the normal order and is printed right after index 10
					// instead.
					if ( i == 36 ) continue;
					sbr.append(StringResource.getYakuman(i) + " ");
					sbr.append(Yaku.YAKU_PTN_YAKUMAN[i][menzenflg] + "\n");
					
					//Twitter用
					mYakuTwitterTxt = mYakuTwitterTxt + StringResource.getYakuman(i) + "/";
					
					// 役満10番の直後に役満36番を続けて表示
					if ( i == 10 ) {
						if ( yaku.mSeirituYakuman[36] > 0 ) {
							sbr.append(StringResource.getYakuman(36) + " ");
							sbr.append(Yaku.YAKU_PTN_YAKUMAN[36][menzenflg] + "\n");

							//Twitter用
							mYakuTwitterTxt = mYakuTwitterTxt + StringResource.getYakuman(36) + "/";
						}
					}
				}
			}
			
			sbr.append("\n");
		} else {
			//通常の役
			for( int i=0 ; i<yaku.mSeirituYaku.length ; i++ ) {
				if ( yaku.mSeirituYaku[i] > 0 ) {
					sbr.append(StringResource.getYaku(i) + " ");

					// ドラは枚数を表示
					if ( i == 69 ) {
						// In the tweet text the count is appended directly after the name, with no
						// separator.
						sbr.append(yaku.mDora + "\n");
						
						//Twitter用
						mYakuTwitterTxt = mYakuTwitterTxt + StringResource.getYaku(i) + yaku.mDora + "/";
					} else {
						sbr.append(Yaku.YAKU_PTN[i][menzenflg] + "\n");

						//Twitter用
						mYakuTwitterTxt = mYakuTwitterTxt + StringResource.getYaku(i) + "/";
					}
				}
			}
			
			// The fu and han line is written only for non-yakuman hands.
			sbr.append("\n" + StringResource.getFu(yaku.mFu, yaku.mFuOrg) + " " + StringResource.getHan(yaku.mHan) + "\n");
		}
		
		
		// 額表示
		if ( yaku.mTsumohou && playersize!=1 && playersize!=2 ) {
			// The split by payer is used only for tsumo with three or more players; ron and one-
			// or two-player games use the single-total branch.
			int plusKo = 0; //プレイヤー3の場合加算される子の点数の50%
			
			//子の点数の50%加算…３
			if ( playersize==3 ) {
				plusKo = yaku.mKo / 2;
				
				// Rounds half of the non-dealer payment up to a multiple of 100; an mKo of 1300
				// gives 650, then 700.
				if ( (plusKo%100) != 0 ) {
					plusKo = ((plusKo/100) * 100) + 100;
				}
			}
			
			//親の場合
			if ( yaku.mOya == 0 ) {
				// mOya == 0 is treated as a dealer win, in which every other player pays mKo.
				sbr.append(StringResource.getKo() + " " + StringResource.getTen(yaku.mKo+plusKo));
				
				//本場
				if ( honbanum > 0 ) {
					sbr.append(" + " + StringResource.getTen(100*honbanum));
				}
				sbr.append(" " + StringResource.getAll() + "\n");
				// With four players, mKo 4000 and one honba: 3*4000 + 0 + 300 = 12300.
				mGetTensuu = yaku.mKo * (playersize-1) + plusKo * (playersize-1) + honbanum * 100 * (playersize-1);
			} else {
				sbr.append(StringResource.getKo() + " " + StringResource.getTen(yaku.mKo + plusKo));

				//本場
				if ( honbanum > 0 ) {
					sbr.append(" + " + StringResource.getTen(100*honbanum));
				}
				sbr.append("\n");

				sbr.append(StringResource.getOya() + " " + StringResource.getTen(yaku.mOya + plusKo));
				
				//本場
				if ( honbanum > 0 ) {
					sbr.append(" + " + StringResource.getTen(100*honbanum));
				}
				sbr.append("\n");
				
				// playersize-2 non-dealers pay mKo and the dealer pays mOya; with four players,
				// mKo 1000, mOya 2000 and no honba this gives 2*1000 + 2000 = 4000.
				mGetTensuu = yaku.mKo * (playersize-2) + yaku.mOya + plusKo + plusKo + honbanum * 100 * (playersize-1);
			}
			
			//立直
			if ( riichinum > 0 ) {
				// Riichi sticks appear only in the text; mGetTensuu leaves them out.
				sbr.append( " + " + StringResource.getTen(1000*riichinum) + "\n");
			}
			
		} else {
			sbr.append( StringResource.getTen(yaku.mTensuu));
			
			//本場
			if ( honbanum > 0 && playersize >= 2 ) {
				// Honba add 100 per other player; three honba with four players show 900.
				sbr.append( " + " + StringResource.getTen(100*honbanum*(playersize-1)));
			}
			sbr.append("\n");
			
			//立直
			if ( riichinum > 0 ) {
				sbr.append( " + " + StringResource.getTen(1000*riichinum) + "\n");
			}
			
			mGetTensuu = yaku.mTensuu + honbanum * 100 * (playersize-1);
		}
		
		mTensuu.setText(sbr);
	}
	
	//Twitter用ダイアログを生成
	public void createTwitterDlg(
			Context context,
			 ClipboardManager clipboardManager,
			 MyPlayer myPlayer,
			 PlayerBase[] players,
			 int playersize,
			 int mPlayerNum) // (i ) 自プレイヤー番号
	{
		// The button is optional; when it is null, no dialog is built.
		if ( mTwitterButton != null ) { 
			//役満または13翻以上か
			if ( myPlayer.mYaku.mYakuman > 0 || myPlayer.mYaku.mHan >= 13 ) {
				//Twitter用ダイアログを生成
				mTwitterDlg_Yakuman.createDlg(context, clipboardManager, myPlayer, players, playersize,
						mGetTensuu, mYakuTwitterTxt, mPlayerNum);
				
				// The button is shown only for yakuman or 13 han or more.
				mTwitterButton.setVisibility(Button.VISIBLE);
			} else {
				mTwitterButton.setVisibility(Button.GONE);
			}
		}
	}
	
	//Twitter用ダイアログを生成(CPU戦）
	public void createTwitterDlg(
			Context context,
			ClipboardManager clipboardManager,
			DataVS cpuVirtualDialog) // (i ) CPU対局データ
	{
		if ( mTwitterButton != null ) { 
			//役満または13翻以上か
			if ( cpuVirtualDialog.mPlayerData[cpuVirtualDialog.mCurrentIdx].mYaku.mYakuman > 0 
					|| cpuVirtualDialog.mPlayerData[cpuVirtualDialog.mCurrentIdx].mYaku.mHan >= 13 ) {
				//Twitter用ダイアログを生成
				mTwitterDlg_Yakuman.createDlg(context, clipboardManager, cpuVirtualDialog,
							mGetTensuu, mYakuTwitterTxt);
				
				mTwitterButton.setVisibility(Button.VISIBLE);
			} else {
				mTwitterButton.setVisibility(Button.GONE);
			}
		}
	}
	
	//画面表示をON,OFF
	public void show(boolean b) {
		// Does nothing unless both views are set; focus goes to the next-hand button when the
		// layout is shown.
		if ( mTensuuLayout != null && mNextButton != null ) {
			if ( b ) {
				mTensuuLayout.setVisibility(FrameLayout.VISIBLE);
				mNextButton.requestFocus();
			} else {
				mTensuuLayout.setVisibility(FrameLayout.GONE);
			}
		}
	}
}
