/*
 * Runs the title screen, where a ViewSwitcher flips between the title layout and one nested button
 * menu at a time. Each menu button either opens another menu or writes play settings to the
 * profile and launches a game, history, help, settings or network screen. forwardMenu, backMenu
 * and the first tab icon are what swap the menu in the switcher. The static mMenuNow records which
 * menu is up, so back presses, right flicks and the tab icons all route through it. Launching
 * listeners clear mClickEnable so a double tap cannot start two screens, and onResume sets it
 * again.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import jp.caltabex.utility.ScreenSize;
import jp.caltabex.virtualtenho_g.imperial.ActivityConnectBT;
import jp.caltabex.virtualtenho_g.imperial.ActivityConnectSV;
import jp.caltabex.virtualtenho_g.imperial.ActivityConnectTCPIP;
import jp.caltabex.virtualtenho_g.imperial.BluetoothFactory;
import jp.caltabex.virtualtenho_g.view.MenuButton;

/**
 * Title activity; every listener field below is bound either in onCreate or by a menu's init
 * through setIcon, and menus are inner classes so their buttons reach these listeners and the
 * shared profile directly.
 */
public class VirtualTENHO_G extends Activity {

	public static final String HOMEPAGE = "http://mahjong-app.example/";
	LinearLayout layout;

	//コンポーネント
	RelativeLayout mTitle_layoutMainLayout;		
	LinearLayout mTitle_layoutTabMenu;				//メニュー行
	View mTitle_clickableTabIcon1;					//メニュー⇒タイトル
	View mTitle_clickableTabIcon2;					//メニュー⇒対戦
	View mTitle_clickableTabIcon3;					//メニュー⇒おまけ
	View mTitle_clickableTabIcon4;					//メニュー⇒設定
	View mTitle_clickableTabIcon5;					//メニュー⇒ヘルプ
	ImageView mTitle_imgTabIcon1;
	ImageView mTitle_imgTabIcon2;
	ImageView mTitle_imgTabIcon3;
	ImageView mTitle_imgTabIcon4;
	ImageView mTitle_imgTabIcon5;
	ImageView mTitle_clickableTips;					//メニュー⇒?
	ImageView mTitle_clickableHistory;				//メニュー⇒!
	/**
	 * Holds the title layout plus at most one menu; ViewSwitcher accepts no more than two
	 * children, which is why forwardMenu removes the old menu before adding the next.
	 */
	ViewSwitcher mTitle_switcherMainView;
	RelativeLayout mTitle_layoutTitleLayout;
	View mTitle_clickableContinue;					//続けから
	View mTitle_clickableStart;						//最初から
	ImageView mTitle_imgLogo;						//ロゴ
	/**
	 * Scale factor from ScreenSize relative to an HVGA base; set in onCreate before any menu is
	 * built, because every MenuElement.init passes it to adjustTextView.
	 */
	float screenSizeAdjust;

	/**
	 * Shared settings object: launching listeners assign its fields and commit before starting the
	 * next screen, and onResume reloads it so values stored while this screen was paused are seen
	 * here.
	 */
	ActivityProfile mPreferencesActivity = null;	//設定データ	
	/**
	 * Built at the end of onCreate; the tips icon calls execute and onResume calls updateCurrent
	 * on it.
	 */
	NoticeList mNoticeList = null;					//更新履歴


	/**
	 * Double-tap guard: a launching listener returns at once while this is false, so a second tap
	 * before the new screen covers this one starts nothing; onResume restores it when the user
	 * comes back.
	 */
	boolean mClickEnable = true;		//ボタンクリック許可 書き込み
	
	/**
	 * True from a touch-down until the gesture ends or drifts vertically; only while it is true
	 * can a touch-up count as a back flick.
	 */
	boolean mBackFlickEnable = false;		//戻るフリック可否
	float mFlickStartX = 0;					//フリックのx開始座標
	float mFlickStartY = 0;					//フリックのy開始座標
	float mFlickLastX = 0;					//フリックのx終了座標

	Button mBtnCommon_Back = null;						
	/**
	 * Back action for a common back button: lets the current menu decide where back goes, and with
	 * no menu up falls to backMenu, which then returns false and changes nothing.
	 */
	View.OnClickListener mBtnCommonLsnr_Back = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mMenuNow != null){
				mMenuNow.onBackKey();//お手製メニューがある場合はbackを実行する
			}else{
				backMenu(true);
			}
		}
	};

	/**
	 * ボタンイベント：タイトル画面の続きからリスナ
	 */
	View.OnClickListener mBtnLsnr_AllResume = new View.OnClickListener() {
		// Resumes the saved game directly: mNewGame is set false and put, the activity-reset
		// marker is set, and all is committed before ActivityTaikyoku starts, so no player
		// selection screen appears.
		@Override
		public void onClick(View v) {
			mPreferencesActivity.mNewGame.mData = false;
			mPreferencesActivity.mNewGame.put();
			mPreferencesActivity.setResetActivity();
			mPreferencesActivity.commit();
			startActivity(new Intent(VirtualTENHO_G.this, ActivityTaikyoku.class));
		}
	};
	/**
	 * ボタンイベント：タイトル⇒はじめから リスナ
	 */
	View.OnClickListener mBtnLsnr_Start = new View.OnClickListener() {
		// Opens the top-level button menu in the switcher rather than starting a game.
		@Override
		public void onClick(View v) {
			forwardMenu(new MenuTopBtn());
		}
	};
	
	/**
	 * Listeners that only swap menus skip the mClickEnable guard, since they stay on this screen
	 * and a repeated tap just rebuilds the same menu.
	 */
	View.OnClickListener mBtnLsnr_Versus = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			forwardMenu(new MenuVSBtn());
		}
	};

	View.OnClickListener mBtnLsnr_Preference = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			forwardMenu(new MenuSettingBtn());
		}
	};

	View.OnClickListener mBtnLsnr_Info = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			forwardMenu(new MenuInfoBtn());
		}
	};
	
	View.OnClickListener mBtnLsnr_Appendix = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			forwardMenu(new MenuOmakeBtn());
		}
	};

	View.OnClickListener mBtnLsnr_Help = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			forwardMenu(new MenuHelpBtn());
		}
	};
	
	View.OnClickListener mBtnLsnr_quarted = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			forwardMenu(new MenuVSQuartedBtn());
		}
	};
	
	View.OnClickListener mBtnLsnr_trio = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			forwardMenu(new MenuVSTrioBtn());
		}
	};

	View.OnClickListener mBtnLsnr_duo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			forwardMenu(new MenuVSDuoBtn());
		}
	};

	View.OnClickListener mBtnLsnr_net = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The confirmation dialog is shown only while mNetPlayConfirm is false; once OK has
			// been pressed the flag is stored and later taps go straight to the network menu.
			if(!mPreferencesActivity.mNetPlayConfirm.mData){
				AlertDialog.Builder builder=new AlertDialog.Builder(VirtualTENHO_G.this);

				builder.setIcon(R.drawable.info_miki);
				builder.setTitle("確認 Confirm");
				builder.setMessage("If you want to Network VS , requires more than two Android devices.\n"
						+ "VirtualTENHOのネットワーク対戦は、不特定多数の対戦者との対戦ではなく、"
						+ "Bluetoothや" +
						"LAN、インターネットを経由して、特定のお友達と対戦するタイプの対戦ゲームになります。\n"
						+ "ネットワーク対戦を行う場合、VirtualTENHOがインストールされているandroid端末が二台以上必要です。\n"
						+ "本バージョンはテストバージョンなので不具合がいろいろ残っているかもしれません。"
						+ "みつけたら、公式HPの掲示板などで教えていただけると幸いです。"
				);

				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The menu is opened before the flag is written and committed, so the
						// choice is remembered only when the user accepts with OK; Cancel leaves
						// the flag false and the dialog returns next time.
						forwardMenu(new MenuVSNetBtn());
						mPreferencesActivity.setNetPlayConfirm(true);
						mPreferencesActivity.commit();
					}
				});
				builder.setNeutralButton("ホームページ",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The homepage button is guarded like the other launchers, since it leaves
						// this screen for a browser.
						if(!mClickEnable) return;
						mClickEnable = false;

						Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(HOMEPAGE));
						startActivity(intent);	
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}else{
				forwardMenu(new MenuVSNetBtn());
			}
		}
	};

	
	View.OnClickListener mBtnLsnr_VSQuarte_Continue = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Continue for this game size: setPlayMode gets the same arguments as the matching
			// Start listener, but mNewGame is false and written with put, and ActivityTaikyoku
			// opens directly.
			if(!mClickEnable) return;
			mClickEnable = false;
			
			// The three versus pairs differ only in the second setPlayMode argument, 4, 3 or 2,
			// and in the player-number extra their history buttons send.
			mPreferencesActivity.setPlayMode(1, 4, 0);
			mPreferencesActivity.mNewGame.mData = false;
			mPreferencesActivity.mNewGame.put();
			mPreferencesActivity.setResetActivity();
			mPreferencesActivity.commit();
			startActivity(new Intent(VirtualTENHO_G.this, ActivityTaikyoku.class));
		}
	};

	View.OnClickListener mBtnLsnr_VSQuarte_Start = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			
			// Start for a new game: mNewGame becomes true, one selected player is recorded with id
			// 0 in the first slot, and these assignments happen before setAll and commit are
			// called.
			mPreferencesActivity.setPlayMode(1, 4, 0);
			mPreferencesActivity.mNewGame.mData = true;
			
			mPreferencesActivity.mPlayerSelectedNum.mData = 1;	
			mPreferencesActivity.mPlayerIdList[0] = 0;
			
			mPreferencesActivity.setResetActivity();
			mPreferencesActivity.setAll();
			mPreferencesActivity.commit();
			
			// Static hand-off of this activity to the player selection screen, set just before
			// that screen is started.
			ActivityPlayerSelect.mRootActivity = VirtualTENHO_G.this;
			startActivity(new Intent(VirtualTENHO_G.this, ActivityPlayerSelect.class));
		}
	};
	
	View.OnClickListener mBtnLsnr_VSQuarte_History = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			
			Intent intent = new Intent(VirtualTENHO_G.this, ActivityHistory.class);
			// Player-number extra for the history screen: 0 here, 1 from the three-player menu and
			// 2 from the two-player menu.
			intent.putExtra(getString(R.string.INTENT_PLAYER_NUM), 0);
			startActivity(intent);
		}
	};
	
	View.OnClickListener mBtnLsnr_VSQuarte_Settings = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			
			// Each versus size opens its own preference screen; no profile values are written
			// first.
			startActivity(new Intent(VirtualTENHO_G.this, VirtualTENHO_G_Preference_Taikyoku.class));
		}
	};

	View.OnClickListener mBtnLsnr_VSTrio_Continue = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			
			// Same steps as the four-player Continue with 3 as the second setPlayMode argument.
			mPreferencesActivity.setPlayMode(1, 3, 0);
			mPreferencesActivity.mNewGame.mData = false;
			mPreferencesActivity.mNewGame.put();
			mPreferencesActivity.setResetActivity();
			mPreferencesActivity.commit();
			startActivity(new Intent(VirtualTENHO_G.this, ActivityTaikyoku.class));
		}
	};
	View.OnClickListener mBtnLsnr_VSTrio_Start = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			
			// Same steps as the four-player Start with 3 as the second setPlayMode argument.
			mPreferencesActivity.setPlayMode(1, 3, 0);
			mPreferencesActivity.mNewGame.mData = true;
			
			mPreferencesActivity.mPlayerSelectedNum.mData = 1;	
			mPreferencesActivity.mPlayerIdList[0] = 0;
			
			mPreferencesActivity.setResetActivity();
			mPreferencesActivity.setAll();
			mPreferencesActivity.commit();
			
			ActivityPlayerSelect.mRootActivity = VirtualTENHO_G.this;
			startActivity(new Intent(VirtualTENHO_G.this, ActivityPlayerSelect.class));
		}
	};

	View.OnClickListener mBtnLsnr_VSTrio_History = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			
			Intent intent = new Intent(VirtualTENHO_G.this, ActivityHistory.class);
			intent.putExtra(getString(R.string.INTENT_PLAYER_NUM), 1);
			startActivity(intent);
		}
	};

	View.OnClickListener mBtnLsnr_VSTrio_Settings = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			
			startActivity(new Intent(VirtualTENHO_G.this, VirtualTENHO_G_Preference_Trio.class));
		}
	};
	View.OnClickListener mBtnLsnr_VSDuo_Continue = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			
			// Same steps as the four-player Continue with 2 as the second setPlayMode argument.
			mPreferencesActivity.setPlayMode(1, 2, 0);
			mPreferencesActivity.mNewGame.mData = false;
			mPreferencesActivity.mNewGame.put();
			mPreferencesActivity.setResetActivity();
			mPreferencesActivity.commit();
			startActivity(new Intent(VirtualTENHO_G.this, ActivityTaikyoku.class));
		}
	};
	View.OnClickListener mBtnLsnr_VSDuo_Start = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			
			// Same steps as the four-player Start with 2 as the second setPlayMode argument.
			mPreferencesActivity.setPlayMode(1, 2, 0);
			mPreferencesActivity.mNewGame.mData = true;
			
			mPreferencesActivity.mPlayerSelectedNum.mData = 1;	
			mPreferencesActivity.mPlayerIdList[0] = 0;
			
			mPreferencesActivity.setResetActivity();
			mPreferencesActivity.setAll();
			mPreferencesActivity.commit();
			
			
			ActivityPlayerSelect.mRootActivity = VirtualTENHO_G.this;
			startActivity(new Intent(VirtualTENHO_G.this, ActivityPlayerSelect.class));
		}
	};
	View.OnClickListener mBtnLsnr_VSDuo_History = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			
			Intent intent = new Intent(VirtualTENHO_G.this, ActivityHistory.class);
			intent.putExtra(getString(R.string.INTENT_PLAYER_NUM), 2);
			startActivity(intent);
		}
	};
	View.OnClickListener mBtnLsnr_VSDuo_Settings = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			
			startActivity(new Intent(VirtualTENHO_G.this, VirtualTENHO_G_Preference_Duo.class));
		}
	};
	View.OnClickListener mBtnLsnr_VSNet_Create = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			// Each network button opens its own connect screen; no profile values are written, so
			// the connect screens start from whatever is already stored.
			startActivity(new Intent(VirtualTENHO_G.this, ActivityConnectSV.class));
		}
	};
	View.OnClickListener mBtnLsnr_VSNet_ConnectTCPIP = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			startActivity(new Intent(VirtualTENHO_G.this, ActivityConnectTCPIP.class));
		}
	};
	View.OnClickListener mBtnLsnr_VSNet_ConnectBluetooth = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			startActivity(new Intent(VirtualTENHO_G.this, ActivityConnectBT.class));
		}
	};
	
	View.OnClickListener mBtnLsnr_VSNet_WifiSetting = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			
			// Opens the system Wi-Fi settings through the platform intent action.
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
	};
	
	View.OnClickListener mBtnLsnr_VSNet_BluetoothSetting = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Checks the guard but clears it only on the path that leaves this screen, so after
			// the no-Bluetooth dialog the button still responds.
			if(!mClickEnable) return;
			
			// A null instance from BluetoothFactory is taken to mean the device cannot use
			// Bluetooth, and an explanation dialog is shown instead of the system settings.
			if(BluetoothFactory.createInstance() == null){
				new AlertDialog.Builder(VirtualTENHO_G.this)
				.setTitle("Bluetoothが無効です")
				.setMessage("お使いの端末ではBluetoothが使えません。"
				+ "\nOS1.6の方、昔は使えたのは非公開のBluetooth apiを無理くり使ってなんとか接続できるようにがんばっていたからのですが、"
				+ "それやるとウィルスバスターとかいう製品で「プライバシー情報を送ってるので削除した方がいいよ」とかいう事実無根な難癖つけられるからもうやんないことにしたので、ざんねんですが諦めてください。"
				+ "\n開発者もそうとう頭きてるので苦情のメールはおくってみますが、なんかしてくれる確度は低いと思われます。でも奇跡的にウィルスなんたらつくってるトレンドなんとかっていう会社の人がなんかしてくれたら戻すのでそんときはよろしく。")
				.setPositiveButton("OK?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
			}else{
				mClickEnable = false;
				// Opens the system Bluetooth settings through the platform intent action.
				startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
			}
		}
	};
	
	/**
	 * @++++++++++++++++++++++++++++++++++++++
	 * 		おまけメニューボタン
	 * @++++++++++++++++++++++++++++++++++++++
	 */
	View.OnClickListener mBtnLsnrOmake_Solo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			forwardMenu(new MenuSoloBtn());
		}
	};
	View.OnClickListener mBtnLsnrOmake_Mission = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			forwardMenu(new MenuMissionBtn());
		}
	};
	View.OnClickListener mBtnLsnrOmake_TensuuKeisan = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			// The tensuu and fu practice buttons open the same activity and differ only in the
			// mode argument passed to createIntent, 2 here and 1 below.
			startActivity(ActivityTensuuKeisanRensyuu.createIntent(VirtualTENHO_G.this, 2));
		}
	};
	View.OnClickListener mBtnLsnrOmake_FuKeisan = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			startActivity(ActivityTensuuKeisanRensyuu.createIntent(VirtualTENHO_G.this, 1));
		}
	};
	
	/**
	 * @++++++++++++++++++++++++++++++++++++++
	 * 		ひとり教室ボタン
	 * @++++++++++++++++++++++++++++++++++++++
	 */
	View.OnClickListener mBtnLsnrSolo_Normal = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			// Solo play: setPlayMode gets 4 for the normal variant and 5 for the full one. Unlike
			// the versus Start, each field is written with its own put, including the whole player
			// id array through setData with its full length, before the single commit.
			mPreferencesActivity.setPlayMode(4, 1, 0);
			mPreferencesActivity.mNewGame.mData = false;
			mPreferencesActivity.mNewGame.put();
			
			mPreferencesActivity.mPlayerSelectedNum.mData = 1;
			mPreferencesActivity.mPlayerSelectedNum.put();
			mPreferencesActivity.mPlayerIdList[0] = 0;
			mPreferencesActivity.mPrefPlayerIdList.setData(mPreferencesActivity.mPlayerIdList, mPreferencesActivity.mPlayerIdList.length);
			mPreferencesActivity.mPrefPlayerIdList.put();
			mPreferencesActivity.setResetActivity();
			mPreferencesActivity.commit();
			
			//タイプ選択画面出現確認
			if(mPreferencesActivity.isConvertSolPref()){
				// When isConvertSolPref is true the game starts straight away; otherwise the mode
				// selection screen opens first.
				startActivity(new Intent(VirtualTENHO_G.this, ActivityTaikyoku.class));
			}else{
				// The mode selection screen gets this activity through its static field, and
				// setConvertSolPrefFinish is then committed, so this branch is taken while
				// isConvertSolPref is still false.
				ActivityTaikyokuMode.mRootActivity = VirtualTENHO_G.this;
				startActivity(new Intent(VirtualTENHO_G.this, ActivityTaikyokuMode.class));
				mPreferencesActivity.setConvertSolPrefFinish();
				mPreferencesActivity.commit();
			}
		}
	};
	View.OnClickListener mBtnLsnrSolo_Full = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			// Same sequence as the normal solo button with 5 as the first setPlayMode argument.
			mPreferencesActivity.setPlayMode(5, 1, 0);
			mPreferencesActivity.mNewGame.mData = false;
			mPreferencesActivity.mNewGame.put();
			
			mPreferencesActivity.mPlayerSelectedNum.mData = 1;
			mPreferencesActivity.mPlayerSelectedNum.put();
			mPreferencesActivity.mPlayerIdList[0] = 0;
			mPreferencesActivity.mPrefPlayerIdList.setData(mPreferencesActivity.mPlayerIdList, mPreferencesActivity.mPlayerIdList.length);
			mPreferencesActivity.mPrefPlayerIdList.put();
			mPreferencesActivity.setResetActivity();
			mPreferencesActivity.commit();
			
			//タイプ選択画面出現確認
			if(mPreferencesActivity.isConvertSolPref()){
				startActivity(new Intent(VirtualTENHO_G.this, ActivityTaikyoku.class));
			}else{
				ActivityTaikyokuMode.mRootActivity = VirtualTENHO_G.this;
				startActivity(new Intent(VirtualTENHO_G.this, ActivityTaikyokuMode.class));
				mPreferencesActivity.setConvertSolPrefFinish();
				mPreferencesActivity.commit();
			}
		}
	};

	/**
	 * @++++++++++++++++++++++++++++++++++++++
	 * 		みにればミッションボタン
	 * @++++++++++++++++++++++++++++++++++++++
	 */
	View.OnClickListener mBtnLsnrMission_Continue = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			// Mission modes always store two selected players, id 0 and id 100. Continue passes 0
			// as the third setPlayMode argument with mNewGame false; Easy, Normal and Hard pass 1,
			// 2 and 3 with mNewGame true.
			mPreferencesActivity.setPlayMode(6, 2, 0);
			mPreferencesActivity.mNewGame.mData = false;
			mPreferencesActivity.mNewGame.put();
			
			mPreferencesActivity.mPlayerSelectedNum.mData = 2;
			mPreferencesActivity.mPlayerSelectedNum.put();
			mPreferencesActivity.mPlayerIdList[0] = 0;
			// Second player slot for missions; every mission listener writes this same id before
			// committing.
			mPreferencesActivity.mPlayerIdList[1] = 100;
			mPreferencesActivity.mPrefPlayerIdList.setData(mPreferencesActivity.mPlayerIdList, mPreferencesActivity.mPlayerIdList.length);
			mPreferencesActivity.mPrefPlayerIdList.put();
			mPreferencesActivity.setResetActivity();
			mPreferencesActivity.commit();
			startActivity(new Intent(VirtualTENHO_G.this, ActivityTaikyoku.class));
		}
	};
	View.OnClickListener mBtnLsnrMission_Easy = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			// Level argument 1 with a new game forced.
			mPreferencesActivity.setPlayMode(6, 2, 1);
			mPreferencesActivity.mNewGame.mData = true;
			mPreferencesActivity.mNewGame.put();
			
			mPreferencesActivity.mPlayerSelectedNum.mData = 2;
			mPreferencesActivity.mPlayerSelectedNum.put();
			mPreferencesActivity.mPlayerIdList[0] = 0;
			mPreferencesActivity.mPlayerIdList[1] = 100;
			mPreferencesActivity.mPrefPlayerIdList.setData(mPreferencesActivity.mPlayerIdList, mPreferencesActivity.mPlayerIdList.length);
			mPreferencesActivity.mPrefPlayerIdList.put();
			mPreferencesActivity.setResetActivity();
			mPreferencesActivity.commit();
			startActivity(new Intent(VirtualTENHO_G.this, ActivityTaikyoku.class));
		}
	};
	View.OnClickListener mBtnLsnrMission_Normal = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			// Level argument 2 with a new game forced.
			mPreferencesActivity.setPlayMode(6, 2, 2);
			mPreferencesActivity.mNewGame.mData = true;
			mPreferencesActivity.mNewGame.put();
			
			mPreferencesActivity.mPlayerSelectedNum.mData = 2;
			mPreferencesActivity.mPlayerSelectedNum.put();
			mPreferencesActivity.mPlayerIdList[0] = 0;
			mPreferencesActivity.mPlayerIdList[1] = 100;
			mPreferencesActivity.mPrefPlayerIdList.setData(mPreferencesActivity.mPlayerIdList, mPreferencesActivity.mPlayerIdList.length);
			mPreferencesActivity.mPrefPlayerIdList.put();
			mPreferencesActivity.setResetActivity();
			mPreferencesActivity.commit();
			startActivity(new Intent(VirtualTENHO_G.this, ActivityTaikyoku.class));
		}
	};
	View.OnClickListener mBtnLsnrMission_Hard = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			// Level argument 3 with a new game forced.
			mPreferencesActivity.setPlayMode(6, 2, 3);
			mPreferencesActivity.mNewGame.mData = true;
			mPreferencesActivity.mNewGame.put();
			
			mPreferencesActivity.mPlayerSelectedNum.mData = 2;
			mPreferencesActivity.mPlayerSelectedNum.put();
			mPreferencesActivity.mPlayerIdList[0] = 0;
			mPreferencesActivity.mPlayerIdList[1] = 100;
			mPreferencesActivity.mPrefPlayerIdList.setData(mPreferencesActivity.mPlayerIdList, mPreferencesActivity.mPlayerIdList.length);
			mPreferencesActivity.mPrefPlayerIdList.put();
			mPreferencesActivity.setResetActivity();
			mPreferencesActivity.commit();
			startActivity(new Intent(VirtualTENHO_G.this, ActivityTaikyoku.class));
		}
	};

	/**
	 * @++++++++++++++++++++++++++++++++++++++ 
	 * 		ヘルプボタン
	 * @++++++++++++++++++++++++++++++++++++++
	 */
	View.OnClickListener mBtnLsnrHelp_Rule = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			// Rule help passes -1 to ActivityHelpList; the update-history button and the
			// release-notice dialog pass 16 to the same factory.
			startActivity(ActivityHelpList.createIntent(VirtualTENHO_G.this, -1));
		}
	};
	View.OnClickListener mBtnLsnrHelp_YakuList = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			// Yaku and yakuman lists share one activity and differ only in the first createIntent
			// argument, 1 here and 2 below.
			startActivity(ActivityYakuList.createIntent(VirtualTENHO_G.this, 1, 1));
		}
	};
	View.OnClickListener mBtnLsnrHelp_YakumanList = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			startActivity(ActivityYakuList.createIntent(VirtualTENHO_G.this, 2, 1));
		}
	};

	/**
	 * @++++++++++++++++++++++++++++++++++++++ 
	 * 		設定ボタン
	 * @++++++++++++++++++++++++++++++++++++++
	 */
	View.OnClickListener mBtnLsnrSetting_Avatar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			startActivity(new Intent(VirtualTENHO_G.this, ActivityAvatarSelect.class));
		}
	};
	View.OnClickListener mBtnLsnrSetting_Common = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			startActivity(new Intent(VirtualTENHO_G.this, VirtualTENHO_G_Preference.class));
		}
	};
	View.OnClickListener mBtnLsnrSetting_Screen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			// Opens the system display settings rather than an in-app screen.
			startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
		}
	};
	View.OnClickListener mBtnLsnrSetting_Language = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			// Opens the system input method settings through the platform intent action.
			startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
		}
	};

	/**
	 * @++++++++++++++++++++++++++++++++++++++ 
	 * 		アプリについてボタン
	 * @++++++++++++++++++++++++++++++++++++++
	 */
	View.OnClickListener mBtnLsnrInfo_Staff = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			startActivity(new Intent(VirtualTENHO_G.this, ActivityStaff.class));
		}
	};
	View.OnClickListener mBtnLsnrInfo_History = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mClickEnable) return;
			mClickEnable = false;
			// Same destination as the update-history button of the release-notice dialog in
			// onResume.
			startActivity(ActivityHelpList.createIntent(VirtualTENHO_G.this, 16));
		}
	};

	/**
	 * [機能]
	 * ##########################正常動作##########################
	 *　左から右へのフリックで前画面
	 * ##########################その他的なもの##########################
	 *　
	 *　@param event 画面内タッチイベント
	 *　@return 常にfalse
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//縦方向スクロールより横方向優先
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// The touch-down starts a candidate flick. mFlickLastX is written on down and on each
			// move, but the decision on touch-up uses only mFlickStartX.
			mFlickStartX = event.getX();
			mFlickLastX  = event.getY();
			mFlickStartY = event.getY();

			mBackFlickEnable = true;
		}else if(mBackFlickEnable){
			if(event.getAction() == MotionEvent.ACTION_MOVE) {
				//縦方向スクロールの場合は横からのフリックではないと判断する
				if(mFlickStartY - event.getY() < -50 || mFlickStartY - event.getY() > 50){
					mBackFlickEnable = false;
				}else{
					mFlickLastX = event.getX();
				}
			}else if(event.getAction() == MotionEvent.ACTION_UP) {
				// Only a rightward travel of more than 100 pixels counts: starting at x=20 and
				// lifting at x=150 gives 130, so the current menu's onBackKey runs; with no menu
				// up nothing happens.
				if(event.getX() - mFlickStartX > 100) 
				{
					//左から右フリックで発生
					if(mMenuNow != null){
						mMenuNow.onBackKey();//お手製メニューがある場合はbackを実行する
					}
				}
				mBackFlickEnable = false;
			}
		}
		// Always false, so MenuElement.onInterceptTouchEvent, which returns this result, never
		// takes the gesture away from the menu's buttons.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// View lookups happen right after setContentView; the scale factor is computed before the
		// menu rebuild below, and the profile is loaded last because listeners read it only when
		// tapped.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top);
		layout = (LinearLayout) findViewById(R.id.admob);

		//コンポーネント
		mTitle_layoutMainLayout = (RelativeLayout) findViewById(R.id.Title_layoutMainLayout);
		mTitle_layoutTabMenu = (LinearLayout) findViewById(R.id.Title_layoutTabMenu);
		mTitle_clickableTabIcon1 = findViewById(R.id.Title_clickableTabIcon1);
		mTitle_clickableTabIcon2 = findViewById(R.id.Title_clickableTabIcon2);
		mTitle_clickableTabIcon3 = findViewById(R.id.Title_clickableTabIcon3);
		mTitle_clickableTabIcon4 = findViewById(R.id.Title_clickableTabIcon4);
		mTitle_clickableTabIcon5 = findViewById(R.id.Title_clickableTabIcon5);
		mTitle_imgTabIcon1 = (ImageView) findViewById(R.id.Title_imgTabIcon1);
		mTitle_imgTabIcon2 = (ImageView) findViewById(R.id.Title_imgTabIcon2);
		mTitle_imgTabIcon3 = (ImageView) findViewById(R.id.Title_imgTabIcon3);
		mTitle_imgTabIcon4 = (ImageView) findViewById(R.id.Title_imgTabIcon4);
		mTitle_imgTabIcon5 = (ImageView) findViewById(R.id.Title_imgTabIcon5);
		mTitle_clickableTips = (ImageView) findViewById(R.id.Title_clickableTips);
		mTitle_clickableHistory = (ImageView) findViewById(R.id.Title_clickableHistory);
		mTitle_switcherMainView = (ViewSwitcher) findViewById(R.id.Title_switcherMainView);
		mTitle_layoutTitleLayout = (RelativeLayout) findViewById(R.id.Title_layoutTitleLayout);
		mTitle_clickableContinue = findViewById(R.id.Title_clickableContinue);
		mTitle_clickableStart = findViewById(R.id.Title_clickableStart);
		mTitle_imgLogo = (ImageView) findViewById(R.id.Title_imgLogo);
		
		//Bitmapの画面サイズを調整する
		screenSizeAdjust = ScreenSize.screenSizeAdjust(ScreenSize.getOrgSize(ScreenSize.SIZE.HVGA, getResources().getConfiguration().orientation == 1), this);
		ScreenSize.setTextAdjustLimit(this);
		ScreenSize.convertScreenSize(mTitle_layoutMainLayout, screenSizeAdjust, false, true, false);
		
		//ツイッターボタン
		View.OnClickListener twitterListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TwitterDlg_Anything twitter = new TwitterDlg_Anything();
				twitter.createDlg(VirtualTENHO_G.this);
				twitter.show();
			}
		};
		View twitterBtn = findViewById(R.id.TwitterBtnLayout);
		// The layout may lack this button, so the listener is attached only when the view is
		// found.
		if(twitterBtn != null){
			twitterBtn.setOnClickListener(twitterListener);
		}
		
		//タブメニュー ボタン設定
		mTitle_clickableContinue.setOnClickListener(mBtnLsnr_AllResume);
		mTitle_clickableStart.setOnClickListener(mBtnLsnr_Start);
		// First tab returns to the title by removing the current menu; with no menu up it does
		// nothing.
		mTitle_clickableTabIcon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mMenuNow != null){
					mTitle_switcherMainView.removeView(mMenuNow);
					mMenuNow = null;
					mTitle_switcherMainView.showNext();
				}
			}
		});
		mTitle_clickableTabIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab rebuilds its menu only when a menu of a different type is showing, so
				// tapping the active tab leaves the current menu as it is.
				if(!(mMenuNow instanceof MenuVSBtn)){
					forwardMenu(new MenuVSBtn());
				}
			}
		});
		mTitle_clickableTabIcon3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!(mMenuNow instanceof MenuOmakeBtn)){
					forwardMenu(new MenuOmakeBtn());
				}
			}
		});
		mTitle_clickableTabIcon4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!(mMenuNow instanceof MenuSettingBtn)){
					forwardMenu(new MenuSettingBtn());
				}
			}
		});
		mTitle_clickableTabIcon5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!(mMenuNow instanceof MenuHelpBtn)){
					forwardMenu(new MenuHelpBtn());
				}
			}
		});
		mTitle_clickableTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the notice list built at the end of onCreate; taps can only arrive after
				// onCreate has finished.
				mNoticeList.execute();
			}
		});
		mTitle_clickableHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!(mMenuNow instanceof MenuInfoBtn)){
					forwardMenu(new MenuInfoBtn());
				}
			}
		});
		
		//AdMob
		layout = (LinearLayout) findViewById(R.id.admob);
		
		//再生成時は直前のメニューを作り直す
		if(mMenuNow!=null){
			// mMenuNow is static and outlives a recreated activity, for example on rotation; a
			// fresh menu of the same type is built so it is laid out for the new views and
			// orientation.
			if(mMenuNow instanceof MenuTopBtn){
				forwardMenu(new MenuTopBtn());
			}else if(mMenuNow instanceof MenuVSBtn){
				forwardMenu(new MenuVSBtn());
			}else if(mMenuNow instanceof MenuVSQuartedBtn){
				forwardMenu(new MenuVSQuartedBtn());
			}else if(mMenuNow instanceof MenuVSTrioBtn){
				forwardMenu(new MenuVSTrioBtn());
			}else if(mMenuNow instanceof MenuVSDuoBtn){
				forwardMenu(new MenuVSDuoBtn());
			}else if(mMenuNow instanceof MenuVSNetBtn){
				forwardMenu(new MenuVSNetBtn());
			}else if(mMenuNow instanceof MenuOmakeBtn){
				forwardMenu(new MenuOmakeBtn());
			}else if(mMenuNow instanceof MenuSoloBtn){
				forwardMenu(new MenuSoloBtn());
			}else if(mMenuNow instanceof MenuMissionBtn){
				forwardMenu(new MenuMissionBtn());
			}else if(mMenuNow instanceof MenuHelpBtn){
				forwardMenu(new MenuHelpBtn());
			}else if(mMenuNow instanceof MenuSettingBtn){
				forwardMenu(new MenuSettingBtn());
			}else if(mMenuNow instanceof MenuInfoBtn){
				forwardMenu(new MenuInfoBtn());
			}
		}
		//画面切替のアニメーション
		{
			// In-animation only: the new view scales from -1 to 1 horizontally, which mirrors it
			// through zero width, and from 0 to 1 vertically about its centre while fading in, all
			// over 200 milliseconds.
			ScaleAnimation scaleAnimation = new ScaleAnimation(
					-1, 1,	0, 1,	Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			AnimationSet as = new AnimationSet(true);
			as.addAnimation(scaleAnimation);
			as.addAnimation(alphaAnimation);
			as.setDuration(200);
			mTitle_switcherMainView.setInAnimation(as);
		}
		
		//設定読み込み
		mPreferencesActivity = new ActivityProfile(this);
		// Loaded before the avatar id is read from it, since MyPlayer.setAvatorId takes the stored
		// value.
		mPreferencesActivity.load();
		//アバター設定読み込み
		MyPlayer.setAvatorId(mPreferencesActivity.mPlayerAvatar.mData);
		
		mNoticeList = new NoticeList(this);
		
	}


	/** タイトル画面に戻ってきたところ */
	@Override
	protected void onResume() {
		// Called on first show and on every return from a launched screen.
		super.onResume();

		// Re-enables launching after a guarded listener cleared the flag to open another screen.
		mClickEnable = true;		//ボタンクリック許可
		mPreferencesActivity.load();//Preference再読み込み
		// Restores the logo that onPause cleared.
		mTitle_imgLogo.setImageResource(R.drawable.title_logo);

		//更新履歴
		mNoticeList.updateCurrent();

		
		//更新履歴表示
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// One-time release notice: shown on each resume until either dialog button stores true
		// under this preference key.
		if(pref.getBoolean("jp.caltabex.virtualtenho_g.NoticeElement_Pref.Version1_3_Start", false) == false){
			new AlertDialog.Builder(this)
			.setTitle("Version 1.1.1リリース")
			.setMessage("やあやあ、こんにちわ、河越翔子双鶴だよ。\n前回の更新から1年ぶりぐらいかな？みんな元気してた？\n"
					+ "今回も機能追加は無いんだけど、なんと広告削除とかいうすごい更新が入っています。あと、前回、最低動作バージョンをAndroid4.1→Android4.4にするっていう更新が入ってたんだけど、今回Android4.4→Android4.0に戻すという、"
					+ "たぶん業界的に前例のないとんでもない修正が入っています。\nっていうのも、広告入れてると申請しなきゃいけない項目がありすぎてメンテがつらすぎて、だけどアプリのメンテそのものをやめるのもなんだから、広告消して、プライバシーに関する権限何も取らないアプリにしちゃおうっていう、なんていうか、実にウチらしい方針にしたなあって思います。(思わない？)")
					.setIcon(R.drawable.info_shouko_2)
					.setPositiveButton("更新履歴", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The flag is committed before the history screen starts;
							// setCancelable(false) leaves back and outside taps unable to close
							// the dialog, so one of the two buttons must be pressed.
							pref.edit().putBoolean("jp.caltabex.virtualtenho_g.NoticeElement_Pref.Version1_3_Start", true).commit();
							startActivity(ActivityHelpList.createIntent(VirtualTENHO_G.this, 16));
						}
					})
					.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							pref.edit().putBoolean("jp.caltabex.virtualtenho_g.NoticeElement_Pref.Version1_3_Start", true).commit();
						}
					})
					.setCancelable(false)
					.create()
					.show();

		}
		
	}



	/** 画面を閉じるときにロゴ画像を外す ホームに戻るときとか */
	@Override
	protected void onPause() {
		// Clears the logo image while the screen is hidden; onResume sets it again.
		mTitle_imgLogo.setImageResource(0);
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	* [機能]
	* ##########################正常動作##########################
	*　戻るキーイベントリスナ
	*/
	@Override
	public void onBackPressed() {
		// With no menu up the platform default runs and the activity closes; otherwise the menu
		// chooses: sub-menus move to their parent and the top menu returns to the title.
		if(mMenuNow == null){
			super.onBackPressed();
		}else{
			mMenuNow.onBackKey();//お手製メニューがある場合はbackを実行する
		}
	}



	/**
	 * [機能]
	 *　　・メニュー移動のキーイベント
	 * ##########################正常動作##########################
	 * @param bCheck 未使用
	 * @return 移動できたらtrue、移動できなかったらfalse
	 */
	private boolean backMenu(boolean bCheck){

		// Removes the menu and flips the switcher back to the title; returns false with nothing to
		// remove, leaving the view unchanged.
		if(mMenuNow != null){
			//前に戻る
			mTitle_switcherMainView.removeView(mMenuNow);
			mTitle_switcherMainView.showNext();
			mMenuNow = null;

			return true;
		}
		return false;
	}
	/**
	 * Replaces any current menu with the given one and brings it to the front with the
	 * in-animation. mMenuNow is updated before addView, so the tab and back handlers see the new
	 * menu type.
	 */
	private void forwardMenu(MenuElement menu)
	{
		// 元々追加してあったものを削除 ViewSwitcherのWORK領域
		if(mMenuNow != null){
			// Must happen before addView, because a ViewSwitcher holding the title and one menu
			// throws if a third child is added.
			mTitle_switcherMainView.removeView(mMenuNow);
		}
		// 現在アクティブなものをWORK領域のものに変更
		mMenuNow = menu;
		// WORK領域にアクティブなものを追加
		mTitle_switcherMainView.addView(mMenuNow);
		// Layout params exist at this point because addView supplies default ones; the height is
		// forced to fill the switcher.
		menu.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		//一番前へ移動
		mTitle_switcherMainView.showNext();
	}
	
	/**
	 * Static so the current menu type survives a recreated activity; null means the title layout
	 * is showing.
	 */
	static MenuElement mMenuNow;
	/**
	 * Base for every button menu. Inner class, so each menu holds this activity and reaches its
	 * listeners, its scale factor and backMenu.
	 */
	class MenuElement extends MenuButton{

		public MenuElement(){
			super(VirtualTENHO_G.this);
		}
		
		/**
		 * Default back returns to the title through backMenu; each sub-menu overrides it to open
		 * its parent menu instead.
		 */
		public boolean onBackKey(){
			return backMenu(true);
		}

		@Override
		public void init(){
			super.init();
			// Passes true when the configuration orientation is the portrait constant 1, then
			// scales text with the factor computed in onCreate.
			setOrientation(getResources().getConfiguration().orientation == 1);
			adjustTextView(screenSizeAdjust, 5);
		}
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Feeds every touch crossing a menu to the activity's flick detector; the detector
			// always answers false, so child buttons still get the events.
			return VirtualTENHO_G.this.onTouchEvent(ev);
		}
	}
	/**
	 * Root menu; it keeps the default onBackKey, so back or a right flick from here returns to the
	 * title.
	 */
	class MenuTopBtn extends MenuElement {
		@Override
		public void init(){
			super.init();
			// Three-line menus fill slots 0 to 5, while two-line menus use slots 0 to 3.
			setLine(3);
			setIcon(0,R.drawable.btn_select_vs, R.string.Title_btn_Versus, mBtnLsnr_Versus);
			setIcon(1,R.drawable.btn_select_settings, R.string.Title_btn_Preference, mBtnLsnr_Preference);
			setIcon(2,R.drawable.btn_select_omake, R.string.Title_btn_Appendix, mBtnLsnr_Appendix);
			setIcon(3,R.drawable.btn_info, R.string.Title_btn_Info, mBtnLsnr_Info);
			// Zero resources with a null listener leave the slot empty.
			setIcon(4,0,0,null);
			setIcon(5,R.drawable.btn_select_help, R.string.Title_btn_Help,mBtnLsnr_Help);
			setCaption(getString(R.string.Title_btn_MENU));
		}
	}
	/**
	 * Versus menu; back returns to the top menu.
	 */
	class MenuVSBtn extends MenuElement {
		@Override
		public void init(){
			super.init();
			setLine(2);
			setIcon(0,R.drawable.btn_vs_quarted, R.string.Title_btn_4player, mBtnLsnr_quarted);
			setIcon(1,R.drawable.btn_vs_duo, R.string.Title_btn_2player, mBtnLsnr_duo);
			setIcon(2,R.drawable.btn_vs_trio, R.string.Title_btn_3player, mBtnLsnr_trio);
			setIcon(3,R.drawable.btn_vs_net, R.string.Title_btn_VSNet, mBtnLsnr_net);
			setCaption(getString(R.string.Title_btn_MENU) + ">" + getString(R.string.Title_btn_Versus));
		}
		@Override
		public boolean onBackKey(){
			forwardMenu(new MenuTopBtn());
			return true;
		}
	}
	/**
	 * Menus for a game size bind their own Continue, History, Start and Settings listeners in the
	 * same four slots; back returns to the versus menu.
	 */
	class MenuVSQuartedBtn extends MenuElement {
		@Override
		public void init(){
			super.init();
			setLine(2);
			setIcon(0,R.drawable.btn_vs_play_continue, R.string.Title_btn_resume, mBtnLsnr_VSQuarte_Continue);
			setIcon(1,R.drawable.btn_vs_play_history, R.string.Title_btn_history, mBtnLsnr_VSQuarte_History);
			setIcon(2,R.drawable.btn_vs_play_start, R.string.Title_btn_initialstart, mBtnLsnr_VSQuarte_Start);
			setIcon(3,R.drawable.btn_vs_play_settings, R.string.Title_btn_Preference, mBtnLsnr_VSQuarte_Settings);
			setCaption(getString(R.string.Title_btn_Versus) + ">" + getString(R.string.Title_btn_4player));
		}
		@Override
		public boolean onBackKey(){
			forwardMenu(new MenuVSBtn());
			return true;
		}
	}
	class MenuVSTrioBtn extends MenuElement {
		@Override
		public void init(){
			super.init();
			setLine(2);
			setIcon(0,R.drawable.btn_vs_play_continue, R.string.Title_btn_resume, mBtnLsnr_VSTrio_Continue);
			setIcon(1,R.drawable.btn_vs_play_history, R.string.Title_btn_history, mBtnLsnr_VSTrio_History);
			setIcon(2,R.drawable.btn_vs_play_start, R.string.Title_btn_initialstart, mBtnLsnr_VSTrio_Start);
			setIcon(3,R.drawable.btn_vs_play_settings, R.string.Title_btn_Preference, mBtnLsnr_VSTrio_Settings);
			setCaption(getString(R.string.Title_btn_Versus) + ">" + getString(R.string.Title_btn_3player));
		}
		@Override
		public boolean onBackKey(){
			forwardMenu(new MenuVSBtn());
			return true;
		}
	}
	class MenuVSDuoBtn extends MenuElement {
		@Override
		public void init(){
			super.init();
			setLine(2);
			setIcon(0,R.drawable.btn_vs_play_continue, R.string.Title_btn_resume, mBtnLsnr_VSDuo_Continue);
			setIcon(1,R.drawable.btn_vs_play_history, R.string.Title_btn_history, mBtnLsnr_VSDuo_History);
			setIcon(2,R.drawable.btn_vs_play_start, R.string.Title_btn_initialstart, mBtnLsnr_VSDuo_Start);
			setIcon(3,R.drawable.btn_vs_play_settings, R.string.Title_btn_Preference, mBtnLsnr_VSDuo_Settings);
			setCaption(getString(R.string.Title_btn_Versus) + ">" + getString(R.string.Title_btn_2player));
		}
		@Override
		public boolean onBackKey(){
			forwardMenu(new MenuVSBtn());
			return true;
		}
	}	
	/**
	 * Network menu; a three-line grid with slot 1 blank, and back returns to the versus menu.
	 */
	class MenuVSNetBtn extends MenuElement {
		@Override
		public void init(){
			super.init();
			setLine(3);
			setIcon(0,R.drawable.btn_vs_net_create, R.string.Title_btn_NetOwner, mBtnLsnr_VSNet_Create);
			setIcon(1,0,0,null);
			setIcon(2,R.drawable.btn_vs_net_join_tcpip, R.string.Title_btn_NetGuestInet, mBtnLsnr_VSNet_ConnectTCPIP);
			setIcon(3,R.drawable.btn_vs_net_wifi_setting, R.string.Title_btn_WifiSetting, mBtnLsnr_VSNet_WifiSetting);
			setIcon(4,R.drawable.btn_vs_net_join_bt, R.string.Title_btn_NetGuestBT, mBtnLsnr_VSNet_ConnectBluetooth);
			setIcon(5,R.drawable.btn_vs_net_bt_setting, R.string.Title_btn_BtSetting, mBtnLsnr_VSNet_BluetoothSetting);
			
		}
		@Override
		public boolean onBackKey(){
			forwardMenu(new MenuVSBtn());
			return true;
		}
	}
	/**
	 * Extras menu; back returns to the top menu, and it is the parent of the solo and mission
	 * menus.
	 */
	class MenuOmakeBtn extends MenuElement {
		@Override
		public void init(){
			super.init();
			setLine(2);
			setIcon(0,R.drawable.btn_omake_solo, R.string.Title_btn_1player, mBtnLsnrOmake_Solo);
			setIcon(1,R.drawable.btn_omake_tensuu_keisan, R.string.Title_btn_Tensuu, mBtnLsnrOmake_TensuuKeisan);
			setIcon(2,R.drawable.btn_omake_mission, R.string.Title_btn_Solitair_Mission, mBtnLsnrOmake_Mission);
			setIcon(3,R.drawable.btn_omake_fu_keisan, R.string.Title_btn_FuKeisan, mBtnLsnrOmake_FuKeisan);
			setCaption(getString(R.string.Title_btn_MENU) + ">" + getString(R.string.Title_btn_Appendix));
		}
		@Override
		public boolean onBackKey(){
			forwardMenu(new MenuTopBtn());
			return true;
		}
	}
	/**
	 * Solo menu with two blank slots; back returns to the extras menu.
	 */
	class MenuSoloBtn extends MenuElement {
		@Override
		public void init(){
			super.init();
			setLine(2);
			setIcon(0,R.drawable.btn_solo_normal, R.string.Title_btn_Solitair_24, mBtnLsnrSolo_Normal);
			setIcon(1,0,0,null);
			setIcon(2,R.drawable.btn_solo_full, R.string.Title_btn_Solitair_109, mBtnLsnrSolo_Full);
			setIcon(3,0,0,null);
			setCaption(getString(R.string.Title_btn_Appendix) + ">" + getString(R.string.Title_btn_1player));
		}
		@Override
		public boolean onBackKey(){
			forwardMenu(new MenuOmakeBtn());
			return true;
		}
	}
	/**
	 * Mission menu: slot 0 resumes and the others start a level; back returns to the extras menu.
	 */
	class MenuMissionBtn extends MenuElement {
		@Override
		public void init(){
			super.init();
			setLine(2);
			setIcon(0,R.drawable.btn_vs_play_continue, R.string.Title_btn_resume_last, mBtnLsnrMission_Continue);
			setIcon(1,R.drawable.btn_omake_mission_normal, R.string.Title_btn_LevelNormal, mBtnLsnrMission_Normal);
			setIcon(2,R.drawable.btn_omake_mission_easy, R.string.Title_btn_LevelEasy, mBtnLsnrMission_Easy);
			setIcon(3,R.drawable.btn_omake_mission_hard, R.string.Title_btn_LevelHard, mBtnLsnrMission_Hard);
			setCaption(getString(R.string.Title_btn_Appendix) + ">" + getString(R.string.Title_btn_Solitair_Mission));
		}
		@Override
		public boolean onBackKey(){
			forwardMenu(new MenuOmakeBtn());
			return true;
		}
	}
	/**
	 * Help menu with slot 2 blank; back returns to the top menu.
	 */
	class MenuHelpBtn extends MenuElement {
		@Override
		public void init(){
			super.init();
			setLine(2);
			setIcon(0,R.drawable.btn_help_rule, R.string.Title_btn_Rule, mBtnLsnrHelp_Rule);
			setIcon(1,R.drawable.btn_help_yaku, R.string.Title_btn_Yaku, mBtnLsnrHelp_YakuList);
			setIcon(2,0,0,null);
			setIcon(3,R.drawable.btn_help_yakuman, R.string.Title_btn_Yakuman, mBtnLsnrHelp_YakumanList);
			setCaption(getString(R.string.Title_btn_MENU) + ">" + getString(R.string.Title_btn_Help));
		}
		@Override
		public boolean onBackKey(){
			forwardMenu(new MenuTopBtn());
			return true;
		}
	}
	/**
	 * Settings menu: the avatar and common settings open in-app screens, the other two open system
	 * settings; back returns to the top menu.
	 */
	class MenuSettingBtn extends MenuElement {
		@Override
		public void init(){
			super.init();
			setLine(2);
			setIcon(0,R.drawable.btn_settings_avatar, R.string.Title_btn_Avator, mBtnLsnrSetting_Avatar);
			setIcon(1,R.drawable.btn_settings_screen, R.string.Title_btn_ScreenSetting, mBtnLsnrSetting_Screen);
			setIcon(2,R.drawable.btn_settings_common, R.string.Title_btn_ComSetting, mBtnLsnrSetting_Common);
			setIcon(3,R.drawable.btn_settings_language, R.string.Title_btn_LanguageSetting, mBtnLsnrSetting_Language);
			setCaption(getString(R.string.Title_btn_MENU) + ">" + getString(R.string.Title_btn_Preference));
		}
		@Override
		public boolean onBackKey(){
			forwardMenu(new MenuTopBtn());
			return true;
		}
	}
	/**
	 * About menu with slots 1 and 3 blank; back returns to the top menu.
	 */
	class MenuInfoBtn extends MenuElement {
		@Override
		public void init(){
			super.init();
			setLine(2);
			setIcon(0,R.drawable.btn_info_staff, R.string.Title_btn_Staff, mBtnLsnrInfo_Staff);
			setIcon(1,0,0,null);
			setIcon(2,R.drawable.btn_info_releasenote, R.string.Title_btn_UpdateHistory, mBtnLsnrInfo_History);
			setIcon(3,0,0,null);
			setCaption(getString(R.string.Title_btn_MENU) + ">" + getString(R.string.Title_btn_Info));
		}
		@Override
		public boolean onBackKey(){
			forwardMenu(new MenuTopBtn());
			return true;
		}
	}
}
