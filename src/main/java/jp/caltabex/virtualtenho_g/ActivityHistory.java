/*
 * Shows the play-record screen for one game mode: a grid of player icons and, for the selected
 * player, a detail panel of totals plus the opponents with the largest point gap in each
 * direction. onCreate reads the mode from the launching intent to pick the preference store, binds
 * every PlayerBase to it, finds the views, builds the share dialog and the grid, then shows the
 * user's own record. A grid click goes through mGridClick to setDetailProfile, which reloads that
 * profile and rewrites every detail view. The share dialog's checkboxes drive updateTwitterText,
 * which rebuilds mTwitterSendText from element 0's profile and returns its length for the dialog
 * title.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.utility.ScreenSize;

public class ActivityHistory extends Activity {
	LinearLayout ad_layout;

	/**
	 * Seat count of the mode: 4 by default, 3 or 2 when the intent's player-num extra is 1 or 2.
	 * It is passed to the detail screen and picks the share-text header.
	 */
	int		mPlayerNum;
	
	ActivityProfile		mPreferencesActivity = null;	// プロファイル保存クラスアクセス
	GridView		mGrid = null;					// グリッド（アイコン表示部分）
	/**
	 * Grid order, not id order (index 2 holds id 3, index 4 id 16): the per-opponent profile
	 * arrays are indexed by player id, as the game records them. Index 0 must stay the player,
	 * since the detail screen, the share text and the initial selection all read element 0.
	 */
	PlayerBase[]	mPlayerAll = {
								new MyPlayer(),
								new CPUPlayer_1_Maiko(),
								new CPUPlayer_3_Syouko(),
								new CPUPlayer_2_Eiko(),
								new CPUPlayer_16_Asako(),
								new CPUPlayer_4_Usagi(),
								new CPUPlayer_5_Neko(),
								new CPUPlayer_6_Tori(),
								new CPUPlayer_7_Mifuyu(),
								new CPUPlayer_8_Miki(),
								new CPUPlayer_9_Sasaki(),
								new CPUPlayer_10_Harumi(),
								new CPUPlayer_11_Ayane(),
								new CPUPlayer_12_Saeko(),
								new CPUPlayer_13_ryo(),
								new CPUPlayer_14_Yukihiro(),
								new CPUPlayer_15_Yurie(),
							};									// 全対戦者情報
	PreferenceFactory	mProfilePreferences = null;	// プロフィールを管理するクラス
	/**
	 * Written only by setDetailProfile (and once in onCreate). Both detail buttons read its id and
	 * win icon at click time, so it must stay non-null.
	 */
	PlayerBase mSelectedPlayer = null;			// 選択されているプレイヤーの情報(初期値は自分)

	// 表示
	ImageView	mDetailIcon = null;				// 画像
	TextView	mDetailNameText = null;			// タイトル１・・・名前
	TextView	mOverviewText = null;			// タイトル２・・・キャラ説明
	TextView	mDetailText = null;				// 本文
								
	TextView	mKamoriName = null;				// かか主
	TextView	mKamoriTen = null;				// かか主点数差
	TextView	mKamorareName = null;			// かかられ主
	TextView	mKamorareTen = null;			// かかられ主点数差
	TextView	mWinName = null;				// 勝ち越し主
	TextView	mWinPoint = null;				// 勝ち越し主点数差
	TextView	mLoseName = null;				// 負け越し主
	TextView	mLosePoint = null;				// 負け越し主点数差

	// ボタン
	Button		mButtonBack = null;				// ボタン（もどる）
	Button		mButtonRanking = null;			// ボタン（送信）

	Button 		History_BtnGoAgariHistory = null;		// ボタン（アガリ状況へ）
	Button 		History_BtnGoYakuHistory = null;		// ボタン（役別統計へ）
	
	// コールバック
	AdapterView.OnItemClickListener mGridClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The adapter holds the PlayerBase objects themselves, so the clicked item casts
			// straight back to the player to show.
			setDetailProfile((PlayerBase) parent.getItemAtPosition(position));
		}
	};
	
	/*!
	 * @briefプロフィールを表示させる
	 * @param p プレイヤーのプロフィール
	 */
	void setDetailProfile(PlayerBase p) {
		// A null player leaves the panel and mSelectedPlayer unchanged.
		if(p != null) {
			mSelectedPlayer = p;
			
			mDetailIcon.setImageResource(p.getProfileIconId());
			
			// Id 0 is the user, whose name and description come from the chosen avatar id;
			// opponents pass their own id plus the avatar id.
			if(p.mPlayerId == 0) {
				mDetailNameText.setText(StringResource.getPlayerFullName(MyPlayer.getAvatorId(),0,0));
				mOverviewText.setText(StringResource.getPlayerProfileDetailText(MyPlayer.getAvatorId(),0));
			} else {
				mDetailNameText.setText(StringResource.getPlayerFullName(p.mPlayerId,0,MyPlayer.getAvatorId()));
				mOverviewText.setText(StringResource.getPlayerProfileDetailText(p.mPlayerId,MyPlayer.getAvatorId()));
			}

			String sNoData = getString(R.string.History_NoData);
			StringBuffer sDetail = new StringBuffer();

			// Reloads from preferences on every selection, so the panel reflects data saved since
			// the screen opened.
			p.mProfile.load();
			
			// A stored version of 0 counts as no record: each name field shows the no-data text
			// and each point field is blanked.
			if(p.mProfile.mVersion.mData == 0) {
				// データなし
				mDetailText.setText(sNoData);
				mKamoriName.setText(sNoData);
				mKamoriTen.setText("");
				mKamorareName.setText(sNoData);
				mKamorareTen.setText("");
				mWinName.setText(sNoData);
				mWinPoint.setText("");
				mLoseName.setText(sNoData);
				mLosePoint.setText("");
			} else {
				// 本文
				sDetail = sDetail.append(getString(R.string.History_YuusyouKiasuu) + p.mProfile.mResultHalf1stNum.mData + "\n")
						.append(getString(R.string.History_NowPoint) + (p.mProfile.mPointSumAll.mData >= 0 ? "+" : ""))
						.append(p.mProfile.mPointSumAll.mData).append("\n\n")

						.append(getString(R.string.History_HanchanSaikouTokuten) + p.mProfile.mPts1HalfSaidai.mData + "\n")
						.append(getString(R.string.History_HanchanSaiteiTokuten) + p.mProfile.mPts1HalfSaisyou.mData + "\n")
						.append(getString(R.string.History_HanchanSaikouAgariNum) + p.mProfile.mAgariNum1HalfSaidai.mData + "\n")
						.append(getString(R.string.History_HanchanSaiteiShiharaiNum) + p.mProfile.mFurikomiNum1HalfSaidai.mData +"\n\n")

						.append(getString(R.string.History_GoukeiKakutoku) + p.mProfile.mAgariSum.mData + "\n")
						.append(getString(R.string.History_GoukeiShiharai) + p.mProfile.mShiharaiSum.mData + "\n\n")

						.append(getString(R.string.History_SaikouTen) + p.mProfile.mPtsSaidai.mData + "\n")
						.append(getString(R.string.History_SaikouTenNotYakuman) + p.mProfile.mNormalPtsSaidai.mData + "\n")
						.append(getString(R.string.History_SaikouHan) + p.mProfile.mHanSaidai.mData + "\n")
						.append(getString(R.string.History_SaikouFu) + p.mProfile.mFuSaidai.mData + "\n")
						.append(getString(R.string.History_SaikouRenchan) + p.mProfile.mRenchanSaidai.mData + "\n")
						.append(getString(R.string.History_SaikouShiharai) + p.mProfile.mFurikomiSaidai.mData + "\n\n")

						.append(getString(R.string.History_YakumanNum) + p.mProfile.mYakumanCnt.mData + "\n");
				// The text above puts + before the running total when it is zero or more, so 0
				// shows +0 and -1200 shows -1200.
				mDetailText.setText(sDetail);
				
				// アガリと振り込みの差が最大の相手を探す
				boolean bIsKamori = false;
				int iKamori = 0;
				int iKamoriTen = 0;

				boolean bIsKamorare = false;
				int iKamorare = 0;
				int iKamorareTen = 0;

				// Picks the opponent with the largest positive agari-minus-furikomi gap as kamori,
				// and the one with the largest reverse gap (zero allowed) as kamorare.
				for(int i=0; i<mPlayerAll.length; i++) {
					// データのない自分自身は対象外
					if((i == p.mPlayerId)
							&& (mPlayerAll[i].mProfile.mVersion.mData == 0)) continue;
					
					// An index with neither sum above zero is never a candidate, so a record with
					// no hands against anyone leaves both flags false and both rows show no-data.
					if((p.mProfile.mAgariAiteSum[i] > 0) || (p.mProfile.mFurikomiAiteSum[i] > 0)) {
						if(p.mProfile.mAgariAiteSum[i] > p.mProfile.mFurikomiAiteSum[i]) {
							// Because of <=, ties go to the later index: gaps of 5000 at i=2 and
							// at i=7 leave iKamori at 7.
							if(iKamoriTen <= p.mProfile.mAgariAiteSum[i] - p.mProfile.mFurikomiAiteSum[i]) {
								iKamoriTen = p.mProfile.mAgariAiteSum[i] - p.mProfile.mFurikomiAiteSum[i];
								iKamori = i;
								bIsKamori = true;
							}
						} else {
							// Equal sums land here with a gap of 0. Since iKamorareTen starts at
							// 0, agari 3000 against furikomi 3000 still sets bIsKamorare and shows
							// -0.
							if(iKamorareTen <= p.mProfile.mFurikomiAiteSum[i] - p.mProfile.mAgariAiteSum[i]) {
								iKamorareTen = p.mProfile.mFurikomiAiteSum[i] - p.mProfile.mAgariAiteSum[i];
								iKamorare = i;
								bIsKamorare = true;
							}
						}
					}
				}
				if(bIsKamori) {
					// The winning index is passed as a player id to build the full name.
					mKamoriName.setText(StringResource.getPlayerFullName(iKamori,0,MyPlayer.getAvatorId()));
					mKamoriTen.setText("+" + iKamoriTen);
				} else {
					mKamoriName.setText(sNoData);
					mKamoriTen.setText("");
				}
				
				if(bIsKamorare) {
					mKamorareName.setText(StringResource.getPlayerFullName(iKamorare,0,MyPlayer.getAvatorId()));
					// The stored gap is never negative, so the minus sign is added here for
					// display.
					mKamorareTen.setText("-" + iKamorareTen);
				} else {
					mKamorareName.setText(sNoData);
					mKamorareTen.setText("");
				}
				
				// 勝ち越し・負け越しの差が最大の相手を探す
				boolean bIsWin = false;
				int iWin = 0;
				int iWinTen = 0;

				boolean bIsLose = false;
				int iLose = 0;
				int iLoseTen = 0;
				
				// Applies the same rule to the per-opponent plus and minus result totals over
				// slots 0 to 19. Ties again go to the later slot, and equal totals fall on the
				// lose side.
				for(int i=0; i<20; i++) {
					// データのない自分自身は対象外
					if((i == p.mPlayerId)
							&& (mPlayerAll[i].mProfile.mVersion.mData == 0)) continue;

					if((p.mProfile.mResultOthPointPlus[i] > 0)
							|| (p.mProfile.mResultOthPointMinus[i] > 0)) {
						if(p.mProfile.mResultOthPointPlus[i] > p.mProfile.mResultOthPointMinus[i]) {
							if(iWinTen <= p.mProfile.mResultOthPointPlus[i] - p.mProfile.mResultOthPointMinus[i]) {
								iWinTen = p.mProfile.mResultOthPointPlus[i] - p.mProfile.mResultOthPointMinus[i];
								iWin = i;
								bIsWin = true;
							}
						} else {
							if(iLoseTen <= p.mProfile.mResultOthPointMinus[i] - p.mProfile.mResultOthPointPlus[i]) {
								iLoseTen = p.mProfile.mResultOthPointMinus[i] - p.mProfile.mResultOthPointPlus[i];
								iLose = i;
								bIsLose = true;
							}
						}
					}
				}

				if(bIsWin) {
					mWinName.setText(StringResource.getPlayerFullName(iWin,0,MyPlayer.getAvatorId()));
					mWinPoint.setText("+" + iWinTen);
				} else {
					mWinName.setText(sNoData);
					mWinPoint.setText("");
				}
				
				if(bIsLose) {
					mLoseName.setText(StringResource.getPlayerFullName(iLose,0,MyPlayer.getAvatorId()));
					mLosePoint.setText("-" + iLoseTen);
				} else {
					mLoseName.setText(sNoData);
					mLosePoint.setText("");
				}
			}

		}
	}

	/**
	 * アクティビティを新と開く
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// 詳細には自分をセットする
		mSelectedPlayer = mPlayerAll[0];

		// Stores this activity in StringResource's static mContext before any StringResource call
		// below.
		StringResource.mContext = this;

		{
			String	prefname = "VTG_Profile";
			Intent 	intrntrnt = getIntent();
			Bundle	bndl = intrntrnt.getExtras();
			int		uBWCnt;
			mPlayerNum = 4;		// 通常の４人用
			
			// getInt returns 0 when the extra is missing. Any value other than 1 or 2 keeps
			// four-player mode and the VTG_Profile file; 1 selects three-player and 2 selects
			// two-player, each with its own file.
			uBWCnt = bndl.getInt(getString(R.string.INTENT_PLAYER_NUM), 0);
			
			if(uBWCnt==1){
				mPlayerNum = 3;	// ３Ｐ
				prefname = "VTG_ProfileVsTrio";
			}else if(uBWCnt==2){
				mPlayerNum = 2;	// ２Ｐ
				prefname = "VTG_ProfileVsDuo";
			}
			
			// Opens the named preference file through a package context for this package. If the
			// package name is not found, it falls back to this activity's own preferences with the
			// file name handed to PreferenceFactory.
			try {
				Context c2 = createPackageContext("jp.caltabex.virtualtenho_g", Context.CONTEXT_INCLUDE_CODE);
				mProfilePreferences = new PreferenceFactory(c2.getSharedPreferences(prefname, MODE_PRIVATE));
			} catch (PackageManager.NameNotFoundException e) {
				mProfilePreferences = new PreferenceFactory(getPreferences(MODE_PRIVATE),prefname);
				e.printStackTrace();
			}
		}

		setContentView(R.layout.history_top);
		
		ad_layout = (LinearLayout) findViewById(R.id.admob);
		// The ad container stays in the layout but takes no space.
		ad_layout.setVisibility(View.GONE);

		
		// プロファイル設定をロード
		mPreferencesActivity = new ActivityProfile(this);
		// Loads the saved settings so that MyPlayer's avatar id is set before any name or profile
		// text below is built.
		mPreferencesActivity.load();
		MyPlayer.setAvatorId(mPreferencesActivity.mPlayerAvatar.mData);
		
		IconImageAdapter adapter = new IconImageAdapter(this);

		// 全プレイヤーのプロフィールを準備してグリッドに追加
		for(int i=0; i<mPlayerAll.length; i++) {
			// Binds each player to the mode's store and adds it in array order, so grid position i
			// shows mPlayerAll[i].
			mPlayerAll[i].initProfile(mProfilePreferences);
			adapter.add(mPlayerAll[i]);
		}
				
		// Loaded up front because updateTwitterText, run while the dialog is built, reads element
		// 0's values before the grid shows anything.
		mPlayerAll[0].mProfile.load();
		
		// 表示
		mDetailIcon = (ImageView) findViewById(R.id.History_DetailIcon);
		mDetailNameText = (TextView) findViewById(R.id.History_NameText);
		mOverviewText = (TextView) findViewById(R.id.History_OverviewText);
		mDetailText = (TextView) findViewById(R.id.History_DetailText);

		mKamoriName = (TextView) findViewById(R.id.History_KamoriName);
		mKamoriTen = (TextView) findViewById(R.id.History_KamoriTen);
		mKamorareName = (TextView) findViewById(R.id.History_KamorareName);
		mKamorareTen = (TextView) findViewById(R.id.History_KamorareTen);
		mWinName = (TextView) findViewById(R.id.History_WinName);
		mWinPoint = (TextView) findViewById(R.id.History_WinPoint);
		mLoseName = (TextView) findViewById(R.id.History_LoseName);
		mLosePoint = (TextView) findViewById(R.id.History_LosePoint);

		// ボタン
		mButtonBack = (Button) findViewById(R.id.History_BackButton);
		mButtonRanking = (Button) findViewById(R.id.History_RankingButton);

		History_BtnGoAgariHistory = (Button) findViewById(R.id.History_BtnGoAgariHistory);
		History_BtnGoYakuHistory = (Button) findViewById(R.id.History_BtnGoYakuHistory);

		
		// 詳細画面へのボタン
		History_BtnGoAgariHistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mode 0 opens the detail screen's agari view and the yaku button passes 1. Both
				// use whichever player is selected when clicked.
				startActivity(ActivityHistoryDetail.createIntent(
								ActivityHistory.this,
								0,
								mSelectedPlayer.mPlayerId,
								mSelectedPlayer.getIconResourceIdWin(),
								mPlayerNum));
			}});
		
		History_BtnGoYakuHistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(ActivityHistoryDetail.createIntent(
								ActivityHistory.this,
								1,
								mSelectedPlayer.mPlayerId,
								mSelectedPlayer.getIconResourceIdWin(),
								mPlayerNum));
			}});
		
		
		mButtonBack.requestFocus();

		AlertDialog.Builder adb;

		// 送信ダイアログ設定
		String[] items = {  
				  getResources().getString(R.string.Twitter_Chk_NumOfGames)
				, getResources().getString(R.string.Twitter_Chk_PtsSum)
				, getResources().getString(R.string.Twitter_Chk_Favolite)
				, getResources().getString(R.string.Twitter_Chk_MaxPts)
				, getResources().getString(R.string.Twitter_Chk_Yakuman)
				, getResources().getString(R.string.Twitter_Chk_Wins)
				, getResources().getString(R.string.Twitter_Chk_Best)
		};  
		
		// The labels share index order with the sections in updateTwitterText: flag i turns on
		// section i, so index 2 adds the most-played opponents.
		mTwitterDlgCBox = items;

		mTwitterDlgCBoxFlg = new boolean[mTwitterDlgCBox.length];
		// Every section starts checked, so the first title count covers the full text.
		for(int i=0; i<mTwitterDlgCBoxFlg.length; ++i){
			mTwitterDlgCBoxFlg[i]=true;
		}

		{
			adb = new AlertDialog.Builder(this);
			
			int tL;
			// Runs only after the flags are filled, because updateTwitterText reads them; the
			// returned length goes into the title in parentheses.
			tL = updateTwitterText();

			adb.setTitle(getResources().getString(R.string.Twitter_DlgTitle_Send)
					+"(" + tL + ")");

			adb.setCancelable(true);
			// Passes the flag array as the initial checked state. The listener writes each change
			// back into it, so the next updateTwitterText sees the choice.
			adb.setMultiChoiceItems(mTwitterDlgCBox, mTwitterDlgCBoxFlg,
					new DialogInterface.OnMultiChoiceClickListener() {
						  public void onClick(DialogInterface dialog,
						    int which, boolean isChecked) {
						    mTwitterDlgCBoxFlg[which] = isChecked;
						    int tL;
						    tL = updateTwitterText();
						    boolean tmpFlg;
						    // mTwitterDlg is assigned below from adb.create(), so the title and
						    // buttons are touched only once the dialog exists.
						    if (mTwitterDlg!=null){
						    	mTwitterDlg.setTitle(getResources().getString(R.string.Twitter_DlgTitle_Send)
						    			+"(" + tL + ")");
						    	// 1つもチェックがなければ送信・コピーを無効にする
						    	tmpFlg = false;
						    	// Ends true if any box is checked, stopping once a true flag has
						    	// been read: flags false,true,false give true, and all false give
						    	// false.
						    	for(int i=0; i < mTwitterDlgCBoxFlg.length; ++i){
						    		if(tmpFlg){
						    			break;
						    		} else{
						    			tmpFlg = mTwitterDlgCBoxFlg[i]; 
						    		}
						    	}
						    	Button b;
						    	b = mTwitterDlg.getButton(AlertDialog.BUTTON_POSITIVE);
						    	if (b!=null){
						    		b.setEnabled(tmpFlg);
						    	}
						    	// The copy button exists only when a clipboard service was found,
						    	// the same guard used where it is added.
						    	if (mClipboard!=null){
								    b = mTwitterDlg.getButton(AlertDialog.BUTTON_NEUTRAL);
								    if (b!=null){
								    	b.setEnabled(tmpFlg);
								    }
						    	}
						    }
						  }
			});
			
			// Fetched before the buttons are added, because whether a copy button exists depends
			// on it.
			mClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
			

			mTwitterDlg = adb.create();

			// Sends the current mTwitterSendText through the system share chooser, as left by the
			// last checkbox change.
			mTwitterDlg.setButton(
					getResources().getString(R.string.Twitter_Btn_Send)
					, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.putExtra(Intent.EXTRA_TEXT, mTwitterSendText);
							intent.setType("text/plain");
							startActivity(Intent.createChooser(intent,null));
							dialog.cancel();
						}
					});
			
			if (mClipboard != null) {
				// Copying opens a confirmation dialog; only its OK button writes mTwitterSendText
				// to the clipboard and shows a toast.
				mTwitterDlg.setButton3(
							getResources().getString(R.string.Twitter_Btn_Copy)
							, new DialogInterface.OnClickListener() {
								public void onClick (DialogInterface dialog, int which) {
									dialog.cancel();
									//コピー確認
					    			AlertDialog.Builder adb2 = new AlertDialog.Builder(ActivityHistory.this);
									adb2.setCancelable(true);
									adb2.setTitle(getString(R.string.Twitter_DlgTitle_Clipboard));
									adb2.setMessage(getString(R.string.Twitter_Dlg_Clipboard));
									adb2.setPositiveButton( getString(R.string.Twitter_Btn_OK)
														, new DialogInterface.OnClickListener() {
															public void onClick( DialogInterface dialog, int which ) {
				    											//コピー実行
				    											mClipboard.setText(mTwitterSendText);
				    											Toast.makeText(ActivityHistory.this, R.string.Twitter_Toast_Clip, Toast.LENGTH_SHORT).show();
																dialog.cancel();
															}
														});
				    				adb2.setNegativeButton( getString(R.string.Twitter_Btn_Cancel)
													, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															dialog.cancel();
														}
				    								});
									adb2.create();
									adb2.show();
				    			}
							});
			}
			// Cancel only closes the dialog and keeps the checkbox state.
			mTwitterDlg.setButton2(
					getResources().getString(R.string.Twitter_Btn_Cancel)
					, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});

		}

		// -----------
		// ぽっぷあっぷ表示
		// -----------
		mButtonRanking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shows the same dialog instance each time, so the checkbox choices and the title
				// count persist between openings.
				mTwitterDlg.show();
			}
		});

		// -----------
		// 戻る
		// -----------
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityHistory.this.finish();
			}
		});

		// 画面サイズ調整 ===================================================================
		// grid
		mGrid = (GridView) findViewById(R.id.History_Select);
		// Layout variants name the grid differently, so the second id is tried when the first is
		// absent.
		if(mGrid==null){
			mGrid = (GridView) findViewById(R.id.History_Selects);
		}		

		int device_rotate = getResources().getConfiguration().orientation;
	    // Scale factor against an HVGA base size in the current orientation. It is applied to the
	    // whole wrapper and to the grid's column width and spacing.
	    float scaleRatio = ScreenSize.screenSizeAdjust(
							ScreenSize.getOrgSize(ScreenSize.SIZE.HVGA, device_rotate == Configuration.ORIENTATION_PORTRAIT)
							,ActivityHistory.this);
		ScreenSize.setTextAdjustLimit(this);
		ScreenSize.convertScreenSize(findViewById(R.id.History_Wrapper), scaleRatio, false, true, true);

		// For example, a 60 px column dimension at scale 1.5 becomes 90 px; the int cast drops any
		// fraction.
		mGrid.setColumnWidth(
				(int)(getResources().getDimensionPixelSize(R.dimen.History_Grid_ColWitdh) * scaleRatio));
		mGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGrid.setVerticalSpacing(
				(int)(getResources().getDimensionPixelSize(R.dimen.History_Grid_VSpace) * scaleRatio));
		mGrid.setHorizontalSpacing(
				(int)(getResources().getDimensionPixelSize(R.dimen.History_Grid_HSpace) * scaleRatio));
		
		// ここまで画面サイズ調整 ===========================================================
		
		mGrid.setAdapter(adapter);		// アイコンを並べる
		
		mGrid.setOnItemClickListener(mGridClick);
		// Runs last because it needs every detail view found above; it shows the user's own record
		// first.
		setDetailProfile(mPlayerAll[0]);	// はじめは自分
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/*
	 * グリッド用アダプタ
	 */
	class IconImageAdapter extends ArrayAdapter<PlayerBase> {
		IconImageAdapter(Context c) {
			// Passes 0 as the layout resource because getView builds every cell itself.
			super(c, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;

			// Reuses a recycled cell when one is given. Each call resets size, scale type and
			// image, so a reused view never keeps an old icon.
			if(convertView == null) {
				imageView = new ImageView(ActivityHistory.this);
			} else {
				imageView = (ImageView) convertView;
			}

			// Square cells sized to the grid's current column width and scaled like the detail
			// icon.
			imageView.setLayoutParams(new AbsListView.LayoutParams(mGrid.getColumnWidth(), mGrid.getColumnWidth()));
			imageView.setScaleType(mDetailIcon.getScaleType());
			imageView.setImageResource(getItem(position).getProfileIconId());
			imageView.invalidate();
			
			return imageView;
		}
	};
	// アダプタここまで


	ClipboardManager mClipboard = null;
	AlertDialog	mTwitterDlg;										// 送信ダイアログ
	String[]	mTwitterDlgCBox;
	boolean[]	mTwitterDlgCBoxFlg;
	String		mTwitterSendText = "";
	/**
	 * Cached favourite-opponent text, built on first need and then reused, so later profile
	 * changes don't alter it while the activity lives.
	 */
	String		mFavolite = null;
	
	protected int updateTwitterText(){
			
		// The header depends on the mode; any count other than 2 or 3 gets the four-player header.
		if(mPlayerNum==2){
			mTwitterSendText =getResources().getString(R.string.Twitter_H_Type_Duo);
		} else if(mPlayerNum==3){
			mTwitterSendText =getResources().getString(R.string.Twitter_H_Type_Trio);
		} else{
			mTwitterSendText =getResources().getString(R.string.Twitter_H_Type_Quartet);
		}
			
		// 配牌回数 ＆ アガリ回数
		if (mTwitterDlgCBoxFlg[0]){
			mTwitterSendText += ( " " + getResources().getString(R.string.Twitter_H_Haipai) 
						+ mPlayerAll[0].mProfile.mHaipaiNum.mData
						+ getResources().getString(R.string.Twitter_H_Agari)
						+ mPlayerAll[0].mProfile.mAgariNum.mData);
		}
		// 総合獲得得点
		if (mTwitterDlgCBoxFlg[1]){
			mTwitterSendText += ( " " + getResources().getString(R.string.Twitter_H_PtsSum) 
					+ mPlayerAll[0].mProfile.mPointSumAll.mData);
		}
		// 配牌最多相手
		if (mTwitterDlgCBoxFlg[2]){
			// Computed once per activity; later calls reuse the cached string even after checkbox
			// changes.
			if (mFavolite==null){
				mFavolite = "";
				// One row per opponent, from grid element 1 on: column 0 holds the player id,
				// column 1 the deal count loaded from that opponent's profile.
				int[][]		iPlayerHaipaiKyouNums   = new int[mPlayerAll.length-1][2];
				for(int i=1; i<mPlayerAll.length; i++) {
					mPlayerAll[i].mProfile.load();
					iPlayerHaipaiKyouNums[i-1][0] = mPlayerAll[i].mPlayerId;
					iPlayerHaipaiKyouNums[i-1][1] = mPlayerAll[i].mProfile.mHaipaiNum.mData;
				}

				// 配牌回数の多い順に並べ替え
				for(int j = 0; j < (iPlayerHaipaiKyouNums.length-1); j++)
				{
					// Sorts by deal count, highest first, swapping both columns whenever a later
					// row has the larger count: counts 5,9,2 become 9,5,2.
					for(int k = j+1; k < iPlayerHaipaiKyouNums.length; k++)
					{
						if(iPlayerHaipaiKyouNums[j][1] < iPlayerHaipaiKyouNums[k][1])
						{
							int tmp  = iPlayerHaipaiKyouNums[k][0];
							iPlayerHaipaiKyouNums[k][0] = iPlayerHaipaiKyouNums[j][0];
							iPlayerHaipaiKyouNums[j][0] = tmp;
							
							tmp = iPlayerHaipaiKyouNums[k][1];
							iPlayerHaipaiKyouNums[k][1] = iPlayerHaipaiKyouNums[j][1];
							iPlayerHaipaiKyouNums[j][1] = tmp;
							
						}
					}
				}
				// 上位３人の名前
				if(iPlayerHaipaiKyouNums[0][1]>0){
					// Names at most the top three with a count above zero, joined by commas. With
					// counts 9,0,0 only one name appears, and with all zero the text stays empty.
					mFavolite += StringResource.getPlayerName(
							iPlayerHaipaiKyouNums[0][0],0,MyPlayer.getAvatorId());
				}
				if(iPlayerHaipaiKyouNums[1][1]>0){
					mFavolite += "," + StringResource.getPlayerName(
							iPlayerHaipaiKyouNums[1][0],0,MyPlayer.getAvatorId());
				}
				if(iPlayerHaipaiKyouNums[2][1]>0){
					mFavolite += "," + StringResource.getPlayerName(
							iPlayerHaipaiKyouNums[2][0],0,MyPlayer.getAvatorId());
				}
			}
			mTwitterSendText += ( " " + getResources().getString(R.string.Twitter_H_Fav) 
					+ mFavolite );		
		}
		// 最高点
		if (mTwitterDlgCBoxFlg[3]){
			// Appends highest fu, han and points, in that order, each after its label and followed
			// by a comma.
			mTwitterSendText += ( " " + getResources().getString(R.string.Twitter_H_MaxPts) 
					+ getResources().getString(R.string.Taikyoku_Tensuu_Fu)
					+ mPlayerAll[0].mProfile.mFuSaidai.mData
					+ "," + getResources().getString(R.string.Taikyoku_Tensuu_Han)
					+ mPlayerAll[0].mProfile.mHanSaidai.mData
					+ "," + getResources().getString(R.string.Taikyoku_Tensuu_Ten)
					+ mPlayerAll[0].mProfile.mPtsSaidai.mData
					+ ",");
			
		}
		// 役満回数
		if (mTwitterDlgCBoxFlg[4]){
			mTwitterSendText += ( " " + getResources().getString(R.string.Twitter_H_Yakuman) 
					+ mPlayerAll[0].mProfile.mYakumanCnt.mData);
		}
		// 優勝回数
		if (mTwitterDlgCBoxFlg[5]){
			mTwitterSendText += ( " " + getResources().getString(R.string.Twitter_H_Wins) 
					+ mPlayerAll[0].mProfile.mResultHalf1stNum.mData);
		}
		// 半荘最高得点
		if (mTwitterDlgCBoxFlg[6]){
			mTwitterSendText += ( " " + getResources().getString(R.string.Twitter_H_Best) 
					+ mPlayerAll[0].mProfile.mPts1HalfSaidai.mData);
		}


		// The tag always ends the text, even with every box unchecked.
		mTwitterSendText += ( " " + getResources().getString(R.string.Twitter_Tag));

		// Returns the character count shown in the title: with nothing checked, it is the header
		// plus a space and the tag.
		return mTwitterSendText.length();
	}

	
}
