/*
 * Runs the client side of one networked mahjong table screen. Match messages arrive through
 * mOnVSMsgHandler, whose callbacks post work to mHandler, play any overlay or icon effect, and
 * then call doState. doState reads the client's current state, redraws the matching part of the
 * table, and sends the acknowledgement or answer that state calls for. Choices made by the local
 * user come in through mEventHandler and the result-screen buttons and leave as client send calls.
 * Seats are addressed everywhere by their index into the client's player data, and
 * mNetPlayerListAll maps that index to the on-screen player object built in onBindServiceClient,
 * which must finish before doState first runs.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import jp.caltabex.utility.ScreenSize;
import jp.caltabex.virtualtenho_g.InfoDialog;
import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenho_g.ResultViewSet;
import jp.caltabex.virtualtenho_g.StringResource;
import jp.caltabex.virtualtenho_g.TensuuViewSet;
import jp.caltabex.virtualtenho_g.VTG_SutehaiView;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataAbort;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataDoFuurou;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataInqSutehaiResp;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagClientStateMsgElement;
import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.HaiImgFactory;
import jp.caltabex.virtualtenho_g.view.OthTehaiGroup;
import jp.caltabex.virtualtenho_g.view.SuperSutehaiView;
import jp.caltabex.virtualtenho_g.view.SutehaiView;
import jp.caltabex.virtualtenho_g.view.Tehai;
import jp.caltabex.virtualtenho_g.view.WanpaiView;
import jp.caltabex.virtualtenhoengine.Hantei;

/**
 * client(), mServerServiceFlg, mServerService and showCloseConfirmDialog are not declared here, so
 * they are inherited from ActivityNetAfterLoginBase. The client returned by client() holds the
 * match data (mDataVS, mVSPreferences, mState, mCurrentWin, mAbort) that almost every method below
 * reads, so this activity keeps little game state of its own.
 */
public class ActivityNetTaikyoku extends ActivityNetAfterLoginBase
{
	/**
	 * The wait dialog opened by the response-wait branches of doState. doState dismisses it at the
	 * start of every call, so it stays up only until the next message moves the state on.
	 */
	ProgressDialog mDialog = null;
	
	/**
	 * Receives match messages from NetTaikyokuClient. No callback touches views directly: each
	 * posts a Runnable to mHandler, so view changes and doState calls run one after another on the
	 * thread that owns mHandler. Where an overlay is shown, doState is postponed by the same delay
	 * as the overlay, so the next state is handled only after the effect has played.
	 */
	NetTaikyokuClient.OnVSMsgHandler mOnVSMsgHandler = new NetTaikyokuClient.OnVSMsgHandler()
	{
		@Override public void onGroundData() 
		{
			mHandler.post(new Runnable() {@Override public void run(){doState(false);};});
		}
		@Override public void onHaipai()
		{
			mHandler.post(new Runnable() {@Override public void run(){doState(false);};});
		}
		@Override public void onTsumo()
		{
			mHandler.post(new Runnable() {@Override public void run()
			{
				// Every seat's icon goes back to normal on a new draw, which ends the reach,
				// fuurou, win or pay icon set by an earlier message.
				for(int i = 0; i < client().mVSPreferences.mPlayerNum; i++)
					mNetPlayerListAll[i].showNormalIcon();
				doState(false);
			};});
		}
		@Override public void onSutehaiInfo()
		{
			mHandler.post(new Runnable() {@Override public void run()
			{
				for(int i = 0; i < client().mVSPreferences.mPlayerNum; i++)
					mNetPlayerListAll[i].showNormalIcon();

				// mCurrentKong is checked before mCurrentRch, so a discard carrying both flags
				// shows only the kong overlay. The current seat's zoomed discard view is hidden
				// while the overlay plays, then restored together with the doState call after
				// DELAY_OVERLAY_TEXT_FUUROU (1000 ms).
				if (client().mDataVS.mCurrentKong)
				{
					invisibleSutehaiZoom(client().mDataVS.mCurrentIdx);
					showOverlayText(OVERLAY_TEXT_KO, OVERLAY_TEXT_TYPE_FOOROU, DELAY_OVERLAY_TEXT_FUUROU);
					mHandler.postDelayed(new Runnable() {@Override public void run()
					{
						resumeSutehaiZoom();
						doState(false);
					}}, DELAY_OVERLAY_TEXT_FUUROU);
				}
				else if (client().mDataVS.mCurrentRch)
				{
					invisibleSutehaiZoom(client().mDataVS.mCurrentIdx);
					showOverlayText(OVERLAY_TEXT_REACH, OVERLAY_TEXT_TYPE_REACH, DELAY_OVERLAY_TEXT_REACH);
					// The reach icon set here stays until the next onTsumo or onSutehaiInfo resets
					// every icon to normal.
					mNetPlayerListAll[client().mDataVS.mCurrentIdx].showRchIcon();
					mHandler.postDelayed(new Runnable() {@Override public void run()
					{
						resumeSutehaiZoom();
						doState(false);
					}}, DELAY_OVERLAY_TEXT_REACH);
				}
				else
				{
					// A plain discard has no effect to play, so the state is handled at once.
					doState(false);
				}
			}});
		}
		@Override public void onWin() 
		{
			mHandler.post(new Runnable() {@Override public void run()
			{
				// All opponents' zoom views are hidden here; the fade listener in setTextOverlay
				// skips the win states, so they are not brought back when the overlay fades.
				invisibleSutehaiZoom();
				// A non-zero mTsumoFlg means a self-drawn win: the winner gets the win icon and
				// every other seat the pay icon, e.g. with 4 seats and winner 2, seats 0, 1 and 3
				// pay. Otherwise only the winner and the seat in mFurikomiIdx change icons.
				if (client().mCurrentWin.mYaku.mTsumoFlg.mValue != 0)
				{
					showOverlayText(OVERLAY_TEXT_AGARI_TSUMO, OVERLAY_TEXT_TYPE_AGARI, DELAY_OVERLAY_TEXT_AGARI);
					for (int i = 0; i < client().mVSPreferences.mPlayerNum; i++)
					{
						if (client().mCurrentWin.mWinIdx.mValue == i)
							mNetPlayerListAll[i].showWinIcon();
						else
							mNetPlayerListAll[i].showPayIcon();
					}
				}
				else
				{
					showOverlayText(OVERLAY_TEXT_AGARI_RON, OVERLAY_TEXT_TYPE_AGARI, DELAY_OVERLAY_TEXT_AGARI);
					mNetPlayerListAll[client().mCurrentWin.mWinIdx.mValue].showWinIcon();
					mNetPlayerListAll[client().mCurrentWin.mFurikomiIdx.mValue].showHouzyuuIcon();
				}
				// The winner's hand is opened at once; the INQ_WIN branch of doState, reached 2000
				// ms later with enter false, does not open it again.
				mNetPlayerListAll[client().mCurrentWin.mWinIdx.mValue].openHai();
				
				mHandler.postDelayed(new Runnable() {@Override public void run(){doState(false);};}, DELAY_OVERLAY_TEXT_AGARI);
			}});
		}
		@Override public void onAbort()
		{
			mHandler.post(new Runnable() {@Override public void run()
			{
				// openTehai reveals hands according to mAbort before the overlay appears. Each
				// listed abort code has its own overlay text, any other code shows the plain
				// OVERLAY_TEXT_RYUUKYOKU text, and every case waits DELAY_OVERLAY_TEXT_RYUUKYOKU
				// before doState.
				invisibleSutehaiZoom();
				openTehai();
				if(client().mAbort == MsgDataAbort.ABORT_KOUHAI)
				{
					showOverlayText(OVERLAY_TEXT_RYUUKYOKU, OVERLAY_TEXT_TYPE_OTHER, DELAY_OVERLAY_TEXT_RYUUKYOKU);
				}
				else if (client().mAbort == MsgDataAbort.ABORT_KYUUSYU) 
				{
					showOverlayText(OVERLAY_TEXT_KYUUSYU_KYUUHAI, OVERLAY_TEXT_TYPE_OTHER, DELAY_OVERLAY_TEXT_RYUUKYOKU);
				}
				else if (client().mAbort == MsgDataAbort.ABORT_4WIND)
				{
					showOverlayText(OVERLAY_TEXT_SUUFONTSU_RENTA, OVERLAY_TEXT_TYPE_OTHER, DELAY_OVERLAY_TEXT_RYUUKYOKU);
				}
				else if (client().mAbort == MsgDataAbort.ABORT_4KO) 
				{
					showOverlayText(OVERLAY_TEXT_FOUR_KO, OVERLAY_TEXT_TYPE_OTHER, DELAY_OVERLAY_TEXT_RYUUKYOKU);
				}
				else if (client().mAbort == MsgDataAbort.ABORT_3WIN)
				{
					showOverlayText(OVERLAY_TEXT_THREE_WIN, OVERLAY_TEXT_TYPE_OTHER, DELAY_OVERLAY_TEXT_RYUUKYOKU);
				}
				else if (client().mAbort == MsgDataAbort.ABORT_4RCH)
				{
					showOverlayText(OVERLAY_TEXT_YON_RCH, OVERLAY_TEXT_TYPE_OTHER, DELAY_OVERLAY_TEXT_RYUUKYOKU);
				}
				else
				{
					showOverlayText(OVERLAY_TEXT_RYUUKYOKU, OVERLAY_TEXT_TYPE_OTHER, DELAY_OVERLAY_TEXT_RYUUKYOKU);
				}
				mHandler.postDelayed(new Runnable() {@Override public void run(){doState(false);};}, DELAY_OVERLAY_TEXT_RYUUKYOKU);
			}});
		}

		@Override public void onFuurou()
		{
			mHandler.post(new Runnable() {@Override public void run()
			{
				// 実際に誰かが鳴いたときのみ処理
				if (client().mCurrentFuurouAction != 0)
				{
					// The seat in mCurrentIdx is treated as the caller: its zoom view is hidden
					// and its fuurou icon shown before the overlay.
					invisibleSutehaiZoom(client().mDataVS.mCurrentIdx);
					mNetPlayerListAll[client().mDataVS.mCurrentIdx].showFuurouIcon();

					// An action value other than ACTION_CH, ACTION_PO or ACTION_KO shows no text
					// but still waits the full delay before doState.
					if (client().mCurrentFuurouAction == MsgDataDoFuurou.ACTION_CH)
					{
						showOverlayText(OVERLAY_TEXT_CH, OVERLAY_TEXT_TYPE_FOOROU, DELAY_OVERLAY_TEXT_FUUROU);
					}
					else if (client().mCurrentFuurouAction == MsgDataDoFuurou.ACTION_PO)
					{
						showOverlayText(OVERLAY_TEXT_PO, OVERLAY_TEXT_TYPE_FOOROU, DELAY_OVERLAY_TEXT_FUUROU);
					}
					else if (client().mCurrentFuurouAction == MsgDataDoFuurou.ACTION_KO)
					{
						showOverlayText(OVERLAY_TEXT_KO, OVERLAY_TEXT_TYPE_FOOROU, DELAY_OVERLAY_TEXT_FUUROU);
					}
					mHandler.postDelayed(new Runnable() {@Override public void run()
					{
						resumeSutehaiZoom();
						doState(false);
					}}, DELAY_OVERLAY_TEXT_FUUROU);
				}
				else
				{
					doState(false);
				}
			}});
		}

		@Override public void onSeisan()
		{
			// Settlement has no effect to play; doState shows the result view at once.
			mHandler.post(new Runnable() {@Override public void run(){doState(false);};});
		}
	};
	
	/**
	 * Index into mPlayerData and mNetPlayerListAll that holds mMyPlayer; doState compares it with
	 * mCurrentIdx and mSuteIdx to tell the local seat's turns from everyone else's.
	 */
	int mMyIndex = 0;
	boolean mWatch = true;	// a viewer: no seat carries this user's name
	boolean mScreenFixed = false;

	/**
	 * Tile image factory built from g_pref_HaiResType in onBindServiceClient and handed to the
	 * tile view classes through their static setters.
	 */
	HaiImgFactory mHaiImage = null;
	Random mRnd = new Random();
	
	/**
	 * Collects the local player's views; onBindServiceClient fills every field before mMyPlayer
	 * receives it through setViewSet.
	 */
	NetMyPlayer.MyPlayerViewSet mMyPlayerViewSet = new NetMyPlayer.MyPlayerViewSet();
	NetMyPlayer mMyPlayer = null;
	TensuuViewSet mTensuuView = new TensuuViewSet();	//点数表示
	ResultViewSet mResultView = null;		//精算表示
	ClipboardManager mClipboard = null;		//Twitter用クリップボード

	/**
	 * Three opponent view slots exist whatever the player count; with two or three players the
	 * unused slots are hidden and paired with players built on null data.
	 */
	OthViewSet mOth[] = new OthViewSet[3];
	NetOthPlayer mOthPlayerBase[] = new NetOthPlayer[3];
	/**
	 * Indexed by seat number, not by screen position. Only the first mPlayerNum entries are
	 * filled, which is why every loop over it stops at mPlayerNum.
	 */
	NetPlayer mNetPlayerListAll[] = new NetPlayer[4];

	TextView mNokoriHai = null;
	WanpaiView mWanpai = null;
	LinearLayout mLayoutWanpai = null;
	
	/**
	 * Fills mOth with empty view sets whose fields are set later, and leaves every player slot
	 * null until onBindServiceClient creates the players.
	 */
	public ActivityNetTaikyoku()
	{
		for(int i = 0; i < mOth.length; i++)
			mOth[i] = new OthViewSet();
		for(int i = 0; i < mOthPlayerBase.length; i++)
			mOthPlayerBase[i] = null;
		for(int i = 0; i < mNetPlayerListAll.length; i++)
			mNetPlayerListAll[i] = null;
	}

	/**
	 * Built while the activity object is constructed, so it posts to the looper of that thread;
	 * match callbacks, dealing steps, overlay timers and the focus manager all queue work on it.
	 */
	public Handler mHandler = new Handler();
	InfoDialog mInfoDialog = null;
	
	protected TextView mKazeKyokuText = null;
	protected TextView mTumibouText_Honba = null;
	protected TextView mTumibouText_Rch = null;

	
	/**
	 * Turns the local player's choices into client messages. A send that throws IOException is
	 * only printed, so the client's state does not move and nothing is retried.
	 */
	NetMyPlayer.EventHandler mEventHandler = new NetMyPlayer.EventHandler()
	{
		@Override public void onSutehai(int index, boolean rch, boolean isTumoGiri)
		{
			sutehai(index, rch, isTumoGiri);
		}
		
		@Override public void onKyuusyuKyuuhai(){kyuusyuKyuuhai();}
		@Override public void onAgari()
		{
			agari();
		}
		
		@Override public void onTsumoKong(int idx)
		{
			tsumoKong(idx);
		}

		@Override public void onFuurouIgnore()
		{
			//見送りの場合は自分に関する副露情報は必要ないので常にNone
			mNetPlayerListAll[client().mDataVS.mSuteIdx].eraseTapai();
			try{client().sendFuurouStatusNone();}
			catch (IOException e){e.printStackTrace();}
		}

		@Override public void onFuurou(byte fuurou, int idx)
		{
			//鳴かれた捨て牌の表示を消す
			mNetPlayerListAll[client().mDataVS.mSuteIdx].eraseTapai();
			// mMyIndex is narrowed to a byte, which holds any seat index 0 to 3, and sent with the
			// call type and idx as NetMyPlayer passed them.
			try{client().sendFuurouStatus((byte)mMyIndex, fuurou, idx);}
			catch (IOException e){e.printStackTrace();}
		}
		// Called when the user presses OK while mMyPlayer is in the OK-wait mode that doState set
		// with requestOnOK; in any other state it does nothing.
		@Override public void onOKResp()
		{
			//流局
			if(state() == NetTaikyokuClient.STATE_NETVS_RYUUKYOKU)
			{
				try
				{
					// After sendAbortResp, doState runs again so that whatever state the client
					// holds after the send is drawn, including a wait state that opens the
					// progress dialog.
					client().sendAbortResp();
					doState(false);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			//和了の点数表示
			else if(state() == NetTaikyokuClient.STATE_NETVS_INQ_WIN)
			{
				// The score view is filled from the winning seat's data, selected by mWinIdx,
				// together with the ground's reach sticks and honba count and the player count.
				mTensuuView.setTehai(client().mDataVS.mPlayerData[client().mCurrentWin.mWinIdx.mValue].mTehaiData);
				mTensuuView.setTensuu(client().mDataVS.mPlayerData[client().mCurrentWin.mWinIdx.mValue].mYaku, 
										client().mDataVS.mGroundData.mRchBou, client().mDataVS.mGroundData.mHonba,
										client().mDataVS.mPlayerData[client().mCurrentWin.mWinIdx.mValue].mTehaiData.mMenzen, 
										client().mVSPreferences.mPlayerNum);
				//自摸和了だったかの判定は引数isTsumoAgariがtrueか否かで判定する
				mTensuuView.setWanpai(
						client().mDataVS.mGroundData.mWanpai, 
						client().mDataVS.mPlayerData[client().mCurrentWin.mWinIdx.mValue].isPlayerFlag(DataPlayer.PL_FLG_STS_RCH), 
						true);
				// Only when mMyIndex equals mCurrentIdx is the share dialog built; otherwise
				// mTwitterButton is hidden, so mTensuuTwitterButtonClick finds no dialog to show.
				if(mMyIndex == client().mDataVS.mCurrentIdx)
					mTensuuView.createTwitterDlg(ActivityNetTaikyoku.this, mClipboard, client().mDataVS);
				else	//自分でなければボタンを隠す
					mTensuuView.mTwitterButton.setVisibility(View.GONE);
				mTensuuView.show(true);	//リザルト表示
			}
		}
	};

	/**
	 * State of the local dealing animation, separate from the client's state: STS_HAIPAI only from
	 * drawHaipai until the last dealing step in doNext.
	 */
	int mState = STS_NONE;
	static final int STS_NONE = 0;
	static final int STS_HAIPAI = 1;
	/**
	 * mHaipaiNowIdx is the seat that receives the next step, mHaipaiTurn counts dealing rounds up
	 * to 5, and mOyaIdx is the seat where dealing starts and where each round ends.
	 */
	int mHaipaiNowIdx = 0; //配牌中のプレイヤー(index)
	int mHaipaiTurn = 0;
	int mOyaIdx = 0;
	
	
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
	    // Only key-down events are checked; Back then opens the close confirmation instead of
	    // leaving the screen, and every other key or action goes to super.
	    if (event.getAction() == KeyEvent.ACTION_DOWN)
	    {
	    	switch (keyCode)
		    {
		    	case KeyEvent.KEYCODE_BACK:
				{
				    showCloseConfirmDialog();
					handled = true;
				}break;
		    }
	    }
	    
	    if (!handled)	handled = super.onKeyDown(keyCode, event); 
	    
		return handled;
	}
	
	@Override public void onDestroy()
	{
	    // The wait dialog is dismissed before super.onDestroy so it does not outlive the
	    // activity's window.
	    dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * Once the services are closed, the table's steps still waiting on mHandler are dropped, since
	 * they would read the closed client.
	 */
	@Override void cancelService()
	{
		super.cancelService();
		mHandler.removeCallbacksAndMessages(null);
	}

	void showProgressDialog(String message)
	{
        // A new dialog is built on every call and only the latest one is kept in mDialog; doState
        // dismisses any earlier one before it can reach a branch that opens another.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(message);
        mDialog.show();
	}
	
	void dismissProgressDialog()
	{
	    // Does nothing when no dialog exists, and clears the reference, so calling it twice in a
	    // row is harmless.
	    if(mDialog != null)
	    {
	        if (mDialog.isShowing())
	        	mDialog.dismiss();
	        mDialog = null;
	    }		
	}
	
	
	public static Intent createIntent(Context context, boolean bServerService)
	{
		// The "SERVER_SERVICE" extra carries bServerService to the started screen.
		Intent intent = new Intent(context, ActivityNetTaikyoku.class);
		intent.putExtra("SERVER_SERVICE", bServerService);
		return intent;
	}
	
	/**
	 * Next seat index, wrapping to 0 at mPlayerNum. With 3 players: 0 gives 1, 1 gives 2, 2 gives
	 * 0, so seat 3 is never produced.
	 */
	int circleInc(int i)
	{
		int ret = i+1;
		if(ret >= client().mVSPreferences.mPlayerNum)	ret = 0;
		return ret;
	}
	
	
	/**
	 * Runs once the client service is bound: registers handlers, picks and sizes the layout, looks
	 * up every view, builds the players by seat, applies handedness, orientation and player-count
	 * changes, and ends by handing control to doState(true). Everything below expects mDataVS to
	 * already hold the players' names and mVSPreferences the player count.
	 */
	@Override void onBindServiceClient()
	{
		// From here on only the chat-state handler and the match message handler are routed to
		// this screen; the settings and connection-state handlers are cleared.
		client().mOnVSSettingsChangeHandler = null;
		client().mOnClientConnectionStateChangeHandler = null;
		client().mOnClientStateMsgChangeHandler = mOnClientStateMsgChangeHandler;
		client().mOnVSMsgHandler = mOnVSMsgHandler;

		Resources res = this.getResources();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

		ScreenSize.SIZE nSize = ScreenSize.getScreenSize(this);
		
		String strPadSetting = pref.getString("g_pref_VirtualPad", "0");
		boolean desVk = false;
		// desVk is true only in portrait, on HVGA or WVGA, when g_pref_VirtualPad is not "2". E.g.
		// portrait WVGA with the default "0" loads taikyoku_vk_wvga, while landscape WVGA loads
		// taikyoku_wvga.
		if((res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				&&( ( (nSize == ScreenSize.SIZE.HVGA) || (nSize == ScreenSize.SIZE.WVGA) )
					&& !strPadSetting.equals("2") ) )
		{
			desVk = true;
		}
		
		int targetId;
		// QVGA and FWVGA each have a single layout; only HVGA and WVGA have a virtual-key variant.
		if(nSize == ScreenSize.SIZE.QVGA)
		{
			targetId = R.layout.taikyoku_qvga;
		}
		else if ( (nSize == ScreenSize.SIZE.HVGA) )
		{
			if(desVk)	targetId = R.layout.taikyoku_vk;
			else		targetId = R.layout.taikyoku;
		}
		else if ( (nSize == ScreenSize.SIZE.WVGA) )
		{
			if(desVk)	targetId = R.layout.taikyoku_vk_wvga;
			else		targetId = R.layout.taikyoku_wvga;
		}
		else if ( (nSize == ScreenSize.SIZE.FWVGA) )
		{
			targetId = R.layout.taikyoku_fwvga;
		}
		else
		{
			//デフォルトはHVGA
			targetId = R.layout.taikyoku;
		}
		
		setContentView(targetId);
		
		ScreenSize.convertScreenSize( getWindow().getDecorView(), 
									ScreenSize.screenSizeAdjust(
											ScreenSize.getOrgSize(nSize, res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
											, this) );


		// Integer.parseInt throws NumberFormatException if the stored value is not numeric. The
		// same factory goes to five view classes through static setters, which must happen before
		// those views draw any tile.
		int HaiResType = Integer.parseInt( pref.getString("g_pref_HaiResType", "0") );
		mHaiImage = new HaiImgFactory(this, HaiResType);
		Tehai.SetFactory(mHaiImage);
		OthTehaiGroup.SetFactory(mHaiImage);
		WanpaiView.SetFactory(mHaiImage);
		VTG_SutehaiView.SetFactory(mHaiImage);
		FooRouView.SetFactory(mHaiImage);
		
		// Falls back to seat 0 when no player name matches the logged-in user name: a viewer watches
		// from seat 0's place and answers every seat's turn as another player's table does.
		mMyIndex = 0;
		// The first seat whose user name equals the client's user name wins; the break leaves
		// mWatch false only in that case.
		for(int i = 0; i < client().mVSPreferences.mPlayerNum; i++)
		{
			if(client().mDataVS.mPlayerData[i].mUserName.equals(client().mUserName))
			{
				mMyIndex = i;
				mWatch = false;
				break;
			}
		}
		
		mMyPlayerViewSet.mMissionHelp = (Button)findViewById(R.id.Taikyoku_MissionButton);
		mMyPlayerViewSet.mBtnDo = (Button)findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo);
		mMyPlayerViewSet.mBtnAgari = (Button)findViewById(R.id.Taikyoku_MyBtn_Btn_Agari);
		mMyPlayerViewSet.mBtnReach = (Button)findViewById(R.id.Taikyoku_MyBtn_Btn_Reach);
		mMyPlayerViewSet.mBtnChi = (Button)findViewById(R.id.Taikyoku_MyBtn_Btn_Chi);
		mMyPlayerViewSet.mBtnPon = (Button)findViewById(R.id.Taikyoku_MyBtn_Btn_Pon);
		mMyPlayerViewSet.mBtnKan = (Button)findViewById(R.id.Taikyoku_MyBtn_Btn_Kan);
		mMyPlayerViewSet.mLayoutBtnDo = (LinearLayout)findViewById(R.id.Taikyoku_LayoutMyBtn_Tsumo);
		mMyPlayerViewSet.mLayoutBtnCombine = (LinearLayout)findViewById(R.id.Taikyoku_LayoutFuurouBtn);
		mMyPlayerViewSet.mMyIcon = (ImageView)findViewById(R.id.Taikyoku_MyIcon);
		mMyPlayerViewSet.mTxtMyName = (TextView)findViewById(R.id.Taikyoku_MyName);
		mMyPlayerViewSet.mTxtMyTensuu = (TextView)findViewById(R.id.Taikyoku_MyTensuu);
		// Slots 0 to 12 take the numbered hand views and slot 13 the view with the _Tumohai id;
		// the dummy and text arrays below follow the same 14-slot order.
		mMyPlayerViewSet.mTehaiView[0] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage01);
		mMyPlayerViewSet.mTehaiView[1] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage02);
		mMyPlayerViewSet.mTehaiView[2] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage03);
		mMyPlayerViewSet.mTehaiView[3] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage04);
		mMyPlayerViewSet.mTehaiView[4] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage05);
		mMyPlayerViewSet.mTehaiView[5] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage06);
		mMyPlayerViewSet.mTehaiView[6] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage07);
		mMyPlayerViewSet.mTehaiView[7] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage08);
		mMyPlayerViewSet.mTehaiView[8] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage09);
		mMyPlayerViewSet.mTehaiView[9] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage10);
		mMyPlayerViewSet.mTehaiView[10] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage11);
		mMyPlayerViewSet.mTehaiView[11] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage12);
		mMyPlayerViewSet.mTehaiView[12] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage13);
		mMyPlayerViewSet.mTehaiView[13] = (Tehai)findViewById(R.id.Taikyoku_TehaiImage_Tumohai);
		mMyPlayerViewSet.mTehaiDummyView[0] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage01);
		mMyPlayerViewSet.mTehaiDummyView[1] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage02);
		mMyPlayerViewSet.mTehaiDummyView[2] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage03);
		mMyPlayerViewSet.mTehaiDummyView[3] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage04);
		mMyPlayerViewSet.mTehaiDummyView[4] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage05);
		mMyPlayerViewSet.mTehaiDummyView[5] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage06);
		mMyPlayerViewSet.mTehaiDummyView[6] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage07);
		mMyPlayerViewSet.mTehaiDummyView[7] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage08);
		mMyPlayerViewSet.mTehaiDummyView[8] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage09);
		mMyPlayerViewSet.mTehaiDummyView[9] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage10);
		mMyPlayerViewSet.mTehaiDummyView[10] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage11);
		mMyPlayerViewSet.mTehaiDummyView[11] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage12);
		mMyPlayerViewSet.mTehaiDummyView[12] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage13);
		mMyPlayerViewSet.mTehaiDummyView[13] = (ImageView)findViewById(R.id.Taikyoku_TehaiDummyImage_Tumohai);
		
		mMyPlayerViewSet.mTehaiTextLayout = (LinearLayout)findViewById(R.id.Taikyoku_LayoutTehai_Text);
		mMyPlayerViewSet.mVirtualKeyChangeText = (TextView)findViewById(R.id.Taikyoku_ChVirtualKeyText);
		mMyPlayerViewSet.mTehaiTextView[0] = (TextView)findViewById(R.id.Taikyoku_TehaiText01);
		mMyPlayerViewSet.mTehaiTextView[1] = (TextView)findViewById(R.id.Taikyoku_TehaiText02);
		mMyPlayerViewSet.mTehaiTextView[2] = (TextView)findViewById(R.id.Taikyoku_TehaiText03);
		mMyPlayerViewSet.mTehaiTextView[3] = (TextView)findViewById(R.id.Taikyoku_TehaiText04);
		mMyPlayerViewSet.mTehaiTextView[4] = (TextView)findViewById(R.id.Taikyoku_TehaiText05);
		mMyPlayerViewSet.mTehaiTextView[5] = (TextView)findViewById(R.id.Taikyoku_TehaiText06);
		mMyPlayerViewSet.mTehaiTextView[6] = (TextView)findViewById(R.id.Taikyoku_TehaiText07);
		mMyPlayerViewSet.mTehaiTextView[7] = (TextView)findViewById(R.id.Taikyoku_TehaiText08);
		mMyPlayerViewSet.mTehaiTextView[8] = (TextView)findViewById(R.id.Taikyoku_TehaiText09);
		mMyPlayerViewSet.mTehaiTextView[9] = (TextView)findViewById(R.id.Taikyoku_TehaiText10);
		mMyPlayerViewSet.mTehaiTextView[10] = (TextView)findViewById(R.id.Taikyoku_TehaiText11);
		mMyPlayerViewSet.mTehaiTextView[11] = (TextView)findViewById(R.id.Taikyoku_TehaiText12);
		mMyPlayerViewSet.mTehaiTextView[12] = (TextView)findViewById(R.id.Taikyoku_TehaiText13);
		mMyPlayerViewSet.mTehaiTextView[13] = (TextView)findViewById(R.id.Taikyoku_TehaiText_Tumohai);
		mMyPlayerViewSet.mAnpaiTextLayout = (LinearLayout)findViewById(R.id.Taikyoku_LayoutAnpai);
		mMyPlayerViewSet.mAnpaiTextView[0] = (TextView)findViewById(R.id.Taikyoku_AnpaiText01);
		mMyPlayerViewSet.mAnpaiTextView[1] = (TextView)findViewById(R.id.Taikyoku_AnpaiText02);
		mMyPlayerViewSet.mAnpaiTextView[2] = (TextView)findViewById(R.id.Taikyoku_AnpaiText03);
		mMyPlayerViewSet.mAnpaiTextView[3] = (TextView)findViewById(R.id.Taikyoku_AnpaiText04);
		mMyPlayerViewSet.mAnpaiTextView[4] = (TextView)findViewById(R.id.Taikyoku_AnpaiText05);
		mMyPlayerViewSet.mAnpaiTextView[5] = (TextView)findViewById(R.id.Taikyoku_AnpaiText06);
		mMyPlayerViewSet.mAnpaiTextView[6] = (TextView)findViewById(R.id.Taikyoku_AnpaiText07);
		mMyPlayerViewSet.mAnpaiTextView[7] = (TextView)findViewById(R.id.Taikyoku_AnpaiText08);
		mMyPlayerViewSet.mAnpaiTextView[8] = (TextView)findViewById(R.id.Taikyoku_AnpaiText09);
		mMyPlayerViewSet.mAnpaiTextView[9] = (TextView)findViewById(R.id.Taikyoku_AnpaiText10);
		mMyPlayerViewSet.mAnpaiTextView[10] = (TextView)findViewById(R.id.Taikyoku_AnpaiText11);
		mMyPlayerViewSet.mAnpaiTextView[11] = (TextView)findViewById(R.id.Taikyoku_AnpaiText12);
		mMyPlayerViewSet.mAnpaiTextView[12] = (TextView)findViewById(R.id.Taikyoku_AnpaiText13);
		mMyPlayerViewSet.mAnpaiTextView[13] = (TextView)findViewById(R.id.Taikyoku_AnpaiTextTumohai);
		mMyPlayerViewSet.mFlickMark = (ImageView)findViewById(R.id.Taikyoku_FlickMark);
		mMyPlayerViewSet.mFoorouView[0] = (FooRouView)findViewById(R.id.Taikyoku_TehaiFoorou1);
		mMyPlayerViewSet.mFoorouView[1] = (FooRouView)findViewById(R.id.Taikyoku_TehaiFoorou2);
		mMyPlayerViewSet.mFoorouView[2] = (FooRouView)findViewById(R.id.Taikyoku_TehaiFoorou3);
		mMyPlayerViewSet.mFoorouView[3] = (FooRouView)findViewById(R.id.Taikyoku_TehaiFoorou4);

		mMyPlayerViewSet.mFoorouSentakuOverlay = (LinearLayout)findViewById(R.id.Taikyoku_FoorouSentakuLayout);
		mMyPlayerViewSet.mFoorouSentaku[0] = (LinearLayout)findViewById(R.id.Taikyoku_FoorouSentaku1);
		mMyPlayerViewSet.mFoorouSentaku[1] = (LinearLayout)findViewById(R.id.Taikyoku_FoorouSentaku2);
		mMyPlayerViewSet.mFoorouSentaku[2] = (LinearLayout)findViewById(R.id.Taikyoku_FoorouSentaku3);
		mMyPlayerViewSet.mFoorouSentakuHai[0] = (Tehai)findViewById(R.id.Taikyoku_FoorouSentakuHai11);
		mMyPlayerViewSet.mFoorouSentakuHai[1] = (Tehai)findViewById(R.id.Taikyoku_FoorouSentakuHai12);
		mMyPlayerViewSet.mFoorouSentakuHai[2] = (Tehai)findViewById(R.id.Taikyoku_FoorouSentakuHai21);
		mMyPlayerViewSet.mFoorouSentakuHai[3] = (Tehai)findViewById(R.id.Taikyoku_FoorouSentakuHai22);
		mMyPlayerViewSet.mFoorouSentakuHai[4] = (Tehai)findViewById(R.id.Taikyoku_FoorouSentakuHai31);
		mMyPlayerViewSet.mFoorouSentakuHai[5] = (Tehai)findViewById(R.id.Taikyoku_FoorouSentakuHai32);
		// Each call-choice row holds two tiles, so the six tiles are tagged with columns 0, 0, 1,
		// 1, 2, 2 for rows 1 to 3.
		mMyPlayerViewSet.mFoorouSentakuHai[0].mLayoutColumn = 0;
		mMyPlayerViewSet.mFoorouSentakuHai[1].mLayoutColumn = 0;
		mMyPlayerViewSet.mFoorouSentakuHai[2].mLayoutColumn = 1;
		mMyPlayerViewSet.mFoorouSentakuHai[3].mLayoutColumn = 1;
		mMyPlayerViewSet.mFoorouSentakuHai[4].mLayoutColumn = 2;
		mMyPlayerViewSet.mFoorouSentakuHai[5].mLayoutColumn = 2;
		mMyPlayerViewSet.mMySutehaiLayout = (RelativeLayout)findViewById(R.id.Taikyoku_LayoutMySutehai);
		mMyPlayerViewSet.mMySutehai = (VTG_SutehaiView)findViewById(R.id.Taikyoku_MySutehai);
		mMyPlayerViewSet.mSolitairModeSutehaiView = (SuperSutehaiView)findViewById(R.id.Taikyoku_SolitairSutehai);
		mMyPlayerViewSet.mSolitairModeScoreText = (TextView)findViewById(R.id.Taikyoku_SolitairScoreText);
		mMyPlayerViewSet.mMissionModeLayout = (RelativeLayout)findViewById(R.id.Taikyoku_LayoutMissionText);
		mMyPlayerViewSet.mMissionModeText = (TextView)findViewById(R.id.Taikyoku_MissionText);
		mMyPlayerViewSet.mVirtualKeypadLayout = (LinearLayout)findViewById(R.id.Taikyoku_Layout_VirtualKey);
		mMyPlayerViewSet.mVirtualKey_L = (ImageView)findViewById(R.id.Taikyoku_VirtualKey_Left);
		mMyPlayerViewSet.mVirtualKey_C = (ImageView)findViewById(R.id.Taikyoku_VirtualKey_Center);
		mMyPlayerViewSet.mVirtualKey_R = (ImageView)findViewById(R.id.Taikyoku_VirtualKey_Right);
		mMyPlayerViewSet.mSliderPadLayout = (LinearLayout)findViewById(R.id.Taikyoku_Layout_SliderPad);
		mMyPlayerViewSet.mSliderPad = (ImageView)findViewById(R.id.Taikyoku_SliderPad);
		mMyPlayerViewSet.mInfoViewAnimator = (ViewAnimator)findViewById(R.id.Taikyoku_VirtualKey_ViewSwitcher);
		mMyPlayerViewSet.mShortcutkeyInfo = (LinearLayout)findViewById(R.id.Taikyoku_Layout_KeyboardInfo);
		mMyPlayerViewSet.mNakiEnableLayout = (LinearLayout)findViewById(R.id.Taikyoku_MyFoorouEnableLayout);
		mMyPlayerViewSet.mNakiEnableImage = (ImageView)findViewById(R.id.Taikyoku_MyNakiEnableImage);

		mMyPlayerViewSet.mFuritenImage = (ImageView)findViewById(R.id.Taikyoku_MyFuritenIcon);
		mMyPlayerViewSet.mInvalidhandImage = (ImageView)findViewById(R.id.Taikyoku_MyInvalidhandIcon);

		mOth[0].mLayout = (RelativeLayout)findViewById(R.id.Taikyoku_Oth1Layout);
		mOth[0].mName = (TextView)findViewById(R.id.Taikyoku_Oth1Name);
		mOth[0].mTensuu = (TextView)findViewById(R.id.Taikyoku_Oth1Tensuu);
		mOth[0].mTehai = (OthTehaiGroup)findViewById(R.id.Taikyoku_Oth1Tehai);
		mOth[0].mIcon = (ImageView)findViewById(R.id.Taikyoku_Oth1Icon);
		mOth[0].mSutehai = (VTG_SutehaiView)findViewById(R.id.Taikyoku_Oth1Sutehai);
		mOth[0].mSutehaiZoom = (VTG_SutehaiView)findViewById(R.id.Taikyoku_Oth1Sutehai_Zoom);
		mOth[0].mTapaiLayout = (LinearLayout)findViewById(R.id.Taikyoku_Oth1TapaiLayout);
		mOth[0].mTapai = (Tehai)findViewById(R.id.Taikyoku_Oth1Tapai);
		mOth[0].mTehai.setFoorouView(
				(FooRouView)findViewById(R.id.Taikyoku_Oth1Foorou1),
				(FooRouView)findViewById(R.id.Taikyoku_Oth1Foorou2),
				(FooRouView)findViewById(R.id.Taikyoku_Oth1Foorou3),
				(FooRouView)findViewById(R.id.Taikyoku_Oth1Foorou4));
		
		mOth[1].mLayout = (RelativeLayout)findViewById(R.id.Taikyoku_Oth2ayout);
		mOth[1].mName = (TextView)findViewById(R.id.Taikyoku_Oth2Name);
		mOth[1].mTensuu = (TextView)findViewById(R.id.Taikyoku_Oth2Tensuu);
		mOth[1].mTehai = (OthTehaiGroup)findViewById(R.id.Taikyoku_Oth2Tehai);
		mOth[1].mIcon = (ImageView)findViewById(R.id.Taikyoku_Oth2Icon);
		mOth[1].mSutehai = (VTG_SutehaiView)findViewById(R.id.Taikyoku_Oth2Sutehai);
		mOth[1].mSutehaiZoom = (VTG_SutehaiView)findViewById(R.id.Taikyoku_Oth2Sutehai_Zoom);
		mOth[1].mTapaiLayout = (LinearLayout)findViewById(R.id.Taikyoku_Oth2TapaiLayout);
		mOth[1].mTapai = (Tehai)findViewById(R.id.Taikyoku_Oth2Tapai);
		mOth[1].mTehai.setFoorouView(
				(FooRouView)findViewById(R.id.Taikyoku_Oth2Foorou1),
				(FooRouView)findViewById(R.id.Taikyoku_Oth2Foorou2),
				(FooRouView)findViewById(R.id.Taikyoku_Oth2Foorou3),
				(FooRouView)findViewById(R.id.Taikyoku_Oth2Foorou4));
		
		mOth[2].mLayout = (RelativeLayout)findViewById(R.id.Taikyoku_Oth3Layout);
		mOth[2].mName = (TextView)findViewById(R.id.Taikyoku_Oth3Name);
		mOth[2].mTensuu = (TextView)findViewById(R.id.Taikyoku_Oth3Tensuu);
		mOth[2].mTehai = (OthTehaiGroup)findViewById(R.id.Taikyoku_Oth3Tehai);
		mOth[2].mIcon = (ImageView)findViewById(R.id.Taikyoku_Oth3Icon);
		mOth[2].mSutehai = (VTG_SutehaiView)findViewById(R.id.Taikyoku_Oth3Sutehai);
		mOth[2].mSutehaiZoom = (VTG_SutehaiView)findViewById(R.id.Taikyoku_Oth3Sutehai_Zoom);
		mOth[2].mTapaiLayout = (LinearLayout)findViewById(R.id.Taikyoku_Oth3TapaiLayout);
		mOth[2].mTapai = (Tehai)findViewById(R.id.Taikyoku_Oth3Tapai);
		mOth[2].mTehai.setFoorouView(
				(FooRouView)findViewById(R.id.Taikyoku_Oth3Foorou1),
				(FooRouView)findViewById(R.id.Taikyoku_Oth3Foorou2),
				(FooRouView)findViewById(R.id.Taikyoku_Oth3Foorou3),
				(FooRouView)findViewById(R.id.Taikyoku_Oth3Foorou4));

		
		mNokoriHai = (TextView)findViewById(R.id.Taikyoku_NokoriHaiNum);

		mWanpai = (WanpaiView)findViewById(R.id.Taikyoku_Wanpai);
		mLayoutWanpai = (LinearLayout)findViewById(R.id.Taikyoku_LayoutWanpai);
		Tehai.setGround(client().mDataVS.mGroundData);
		
		mKazeKyokuText = (TextView)findViewById(R.id.Taikyoku_KazeKyoku_text);
		mTumibouText_Rch = (TextView)findViewById(R.id.Taikyoku_Tsumibou_rch_text);
		mTumibouText_Honba = (TextView)findViewById(R.id.Taikyoku_Tsumibou_honba_text);

		
		setTextOverlay((LinearLayout)findViewById(R.id.Taikyoku_TextOverlayLayout)
				,(TextView)findViewById(R.id.Taikyoku_TextOverlay)
				,AnimationUtils.loadAnimation(this, R.anim.fadeout));
		
		
		// The focus manager gets the three parallel 14-slot arrays, mHandler, a focus animation
		// and the flick mark.
		mMyPlayerViewSet.mTehaiFocusManager.setTehai(
				mMyPlayerViewSet.mTehaiView
				, mMyPlayerViewSet.mTehaiDummyView
				, mMyPlayerViewSet.mTehaiTextView);
		mMyPlayerViewSet.mTehaiFocusManager.setHandler(mHandler);
		mMyPlayerViewSet.mTehaiFocusManager.setFocusedAnimation(AnimationUtils.loadAnimation(this, R.anim.jihai_focus));
		mMyPlayerViewSet.mTehaiFocusManager.setFlickMark(mMyPlayerViewSet.mFlickMark);

		// The action-events helper receives every button and pad it reacts to; SetPlayer links it
		// to mMyPlayer further down.
		mMyPlayerViewSet.mPlayerActionEvents.setTsumoButton(mMyPlayerViewSet.mBtnDo);
		mMyPlayerViewSet.mPlayerActionEvents.setAgariButton(mMyPlayerViewSet.mBtnAgari);
		mMyPlayerViewSet.mPlayerActionEvents.setReachButton(mMyPlayerViewSet.mBtnReach);
		mMyPlayerViewSet.mPlayerActionEvents.setChiButton(mMyPlayerViewSet.mBtnChi);
		mMyPlayerViewSet.mPlayerActionEvents.setPonButton(mMyPlayerViewSet.mBtnPon);
		mMyPlayerViewSet.mPlayerActionEvents.setKanButton(mMyPlayerViewSet.mBtnKan);
		mMyPlayerViewSet.mPlayerActionEvents.setTehaiFocusManager(mMyPlayerViewSet.mTehaiFocusManager);
		mMyPlayerViewSet.mPlayerActionEvents.setMissionHelpButton(mMyPlayerViewSet.mMissionHelp);
		mMyPlayerViewSet.mPlayerActionEvents.setVirtualKey(
				mMyPlayerViewSet.mVirtualKey_L, R.drawable.virtualkey_l, R.drawable.virtualkey_l_on
				, mMyPlayerViewSet.mVirtualKey_C, R.drawable.virtualkey_center, R.drawable.virtualkey_center_on
				, mMyPlayerViewSet.mVirtualKey_R, R.drawable.virtualkey_r, R.drawable.virtualkey_r_on);
		mMyPlayerViewSet.mPlayerActionEvents.setSliderPad(
				mMyPlayerViewSet.mSliderPad
				, R.drawable.sliderpad, R.drawable.sliderpad_l_click, R.drawable.sliderpad_c_click, R.drawable.sliderpad_r_click, R.drawable.sliderpad_slide
				, mMyPlayerViewSet.mTehaiView[13]);
		mMyPlayerViewSet.mPlayerActionEvents.setKeyInfo(mMyPlayerViewSet.mInfoViewAnimator, mMyPlayerViewSet.mShortcutkeyInfo, mMyPlayerViewSet.mTehaiTextLayout, mMyPlayerViewSet.mVirtualKeyChangeText, pref.getString("g_pref_KeyTapOperationType", "0") );
		mMyPlayerViewSet.mPlayerActionEvents.setNakiEnableBtn(mMyPlayerViewSet.mNakiEnableImage);
		mMyPlayerViewSet.mPlayerActionEvents.seSutehaiView(mMyPlayerViewSet.mMySutehai);

		boolean smallScreen = ScreenSize.isSmallScreen(this);
		// Seats are assigned starting at mMyIndex and stepping with circleInc: local player first,
		// then mOthPlayerBase[0], [1] and [2]. Example with 4 players and mMyIndex 2: seat 2 is
		// mMyPlayer, seat 3 is mOthPlayerBase[0], seat 0 is [1] and seat 1 is [2].
		mMyPlayer = new NetMyPlayer(client().mDataVS.mPlayerData[mMyIndex]);
		mMyPlayer.mEventHandler = mEventHandler;
		mMyPlayer.mHandler = mHandler;
		int iNet = mMyIndex;
		mNetPlayerListAll[iNet] = mMyPlayer;
		iNet = circleInc(iNet);

			// The indented lines configure mMyPlayer: view set, action helper link, discard and
			// name views, extended discard and result views, icon and the reach auto-discard
			// preference (default true).
			mMyPlayer.setViewSet(mMyPlayerViewSet);
			mMyPlayerViewSet.mPlayerActionEvents.SetPlayer(mMyPlayer);
			mMyPlayer.preInitialize();
			mMyPlayer.mSutehai = mMyPlayerViewSet.mMySutehai;
			mMyPlayer.mMyNameView = mMyPlayerViewSet.mTxtMyName;
			mMyPlayer.mSutehaiExtend = (SuperSutehaiView)findViewById(R.id.Taikyoku_FutariMySutehai);
			mMyPlayer.mResultText = (TextView)findViewById(R.id.Taikyoku_MyResultText);
			mMyPlayer.mIcon = mMyPlayerViewSet.mMyIcon;
			mMyPlayer.mIcon.setImageResource(mMyPlayer.getIconResourceIdNormal());
			mMyPlayer.setRchAutoDiscard(pref.getBoolean("g_pref_ReadyHandAutoDiscard", true));
			mMyPlayer.redrawText();
		mOthPlayerBase[0] = new NetOthPlayer(client().mDataVS.mPlayerData[iNet]);
		mNetPlayerListAll[iNet] = mOthPlayerBase[0];
		iNet = circleInc(iNet);
			mOthPlayerBase[0].preInitialize();
			mOthPlayerBase[0].mSutehai = mOth[0].mSutehai;
			mOthPlayerBase[0].mMyNameView = mOth[0].mName;
			mOthPlayerBase[0].mSutehaiZoom = mOth[0].mSutehaiZoom;
			mOthPlayerBase[0].mResultText = (TextView)findViewById(R.id.Taikyoku_Oth1ResultText);
			mOthPlayerBase[0].mIcon = mOth[0].mIcon;
			mOthPlayerBase[0].mSutehaiExtend = (SuperSutehaiView)findViewById(R.id.Taikyoku_FutariOth1Sutehai);
		// With two players mOthPlayerBase[1] and [2] get null data and no seat in
		// mNetPlayerListAll; with three players only [2] does. Their view fields are still set,
		// because the icon and chat setup below touch all three slots.
		if(client().mVSPreferences.mPlayerNum >= 3)
		{
			mOthPlayerBase[1] = new NetOthPlayer(client().mDataVS.mPlayerData[iNet]);
			mNetPlayerListAll[iNet] = mOthPlayerBase[1];
			iNet = circleInc(iNet);
		}
		else 
			mOthPlayerBase[1] = new NetOthPlayer(null);
			mOthPlayerBase[1].preInitialize();
			mOthPlayerBase[1].mSutehai = mOth[1].mSutehai;
			mOthPlayerBase[1].mMyNameView = mOth[1].mName;
			mOthPlayerBase[1].mSutehaiZoom = mOth[1].mSutehaiZoom;
			mOthPlayerBase[1].mResultText = (TextView)findViewById(R.id.Taikyoku_Oth2ResultText);
			mOthPlayerBase[1].mIcon = mOth[1].mIcon;
		if(client().mVSPreferences.mPlayerNum >= 4)
		{
			mOthPlayerBase[2] = new NetOthPlayer(client().mDataVS.mPlayerData[iNet]);
			mNetPlayerListAll[iNet] = mOthPlayerBase[2];
		}
		else 
			mOthPlayerBase[2] = new NetOthPlayer(null);
			mOthPlayerBase[2].preInitialize();
			mOthPlayerBase[2].mSutehai = mOth[2].mSutehai;
			mOthPlayerBase[2].mMyNameView = mOth[2].mName;
			mOthPlayerBase[2].mSutehaiZoom = mOth[2].mSutehaiZoom;
			mOthPlayerBase[2].mResultText = (TextView)findViewById(R.id.Taikyoku_Oth3ResultText);
			mOthPlayerBase[2].mIcon = mOth[2].mIcon;
			
			// All three icons are set, including slots with no seated player.
			mOth[0].mIcon.setImageResource(mOthPlayerBase[0].getIconResourceIdNormal());
			mOth[1].mIcon.setImageResource(mOthPlayerBase[1].getIconResourceIdNormal());
			mOth[2].mIcon.setImageResource(mOthPlayerBase[2].getIconResourceIdNormal());

		
		mTensuuView.mTensuuLayout = (FrameLayout)findViewById(R.id.Taikyoku_TensuuLayout);
		mTensuuView.mTehaiList[0] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage01);
		mTensuuView.mTehaiList[1] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage02);
		mTensuuView.mTehaiList[2] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage03);
		mTensuuView.mTehaiList[3] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage04);
		mTensuuView.mTehaiList[4] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage05);
		mTensuuView.mTehaiList[5] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage06);
		mTensuuView.mTehaiList[6] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage07);
		mTensuuView.mTehaiList[7] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage08);
		mTensuuView.mTehaiList[8] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage09);
		mTensuuView.mTehaiList[9] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage10);
		mTensuuView.mTehaiList[10] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage11);
		mTensuuView.mTehaiList[11] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage12);
		mTensuuView.mTehaiList[12] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage13);
		mTensuuView.mTehaiList[13] = (Tehai)findViewById(R.id.Taikyoku_TensuuTehaiImage_Tumohai);
		
		mTensuuView.mFoorouView[0] = (FooRouView)findViewById(R.id.Taikyoku_TensuuFoorou1);
		mTensuuView.mFoorouView[1] = (FooRouView)findViewById(R.id.Taikyoku_TensuuFoorou2);
		mTensuuView.mFoorouView[2] = (FooRouView)findViewById(R.id.Taikyoku_TensuuFoorou3);
		mTensuuView.mFoorouView[3] = (FooRouView)findViewById(R.id.Taikyoku_TensuuFoorou4);
		mTensuuView.mDora[0] = (Tehai)findViewById(R.id.Taikyoku_TensuuDoraImage01);
		mTensuuView.mDora[1] = (Tehai)findViewById(R.id.Taikyoku_TensuuDoraImage02);
		mTensuuView.mDora[2] = (Tehai)findViewById(R.id.Taikyoku_TensuuDoraImage03);
		mTensuuView.mDora[3] = (Tehai)findViewById(R.id.Taikyoku_TensuuDoraImage04);
		mTensuuView.mDora[4] = (Tehai)findViewById(R.id.Taikyoku_TensuuDoraImage05);
		mTensuuView.mUradora[0] = (Tehai)findViewById(R.id.Taikyoku_TensuuUraDoraImage01);
		mTensuuView.mUradora[1] = (Tehai)findViewById(R.id.Taikyoku_TensuuUraDoraImage02);
		mTensuuView.mUradora[2] = (Tehai)findViewById(R.id.Taikyoku_TensuuUraDoraImage03);
		mTensuuView.mUradora[3] = (Tehai)findViewById(R.id.Taikyoku_TensuuUraDoraImage04);
		mTensuuView.mUradora[4] = (Tehai)findViewById(R.id.Taikyoku_TensuuUraDoraImage05);
		mTensuuView.mTensuu = (TextView)findViewById(R.id.Taikyoku_TensuuText);
		mTensuuView.mNextButton = (Button)findViewById(R.id.Taikyoku_TensuuNextButton);
		mTensuuView.mTwitterButton = (Button)findViewById(R.id.Taikyoku_TensuuTwitter);
		// mTwitterButton may be missing from a layout, so its listener is attached only when the
		// view is found.
		if(mTensuuView.mTwitterButton != null)
			mTensuuView.mTwitterButton.setOnClickListener(mTensuuTwitterButtonClick);
		mTensuuView.mNextButton.setOnClickListener(mTensuuNextButtonClick);

		// The clipboard is shared by the score view's share dialog and by the result view.
		mClipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);	//クリップボードのコンテキスト
		
		mResultView = new ResultViewSet(this, mClipboard);
		mResultView.mResultLayout = (FrameLayout)findViewById(R.id.Taikyoku_SeisanLayout);
		mResultView.mPlayerIcon[0] = (ImageView)findViewById(R.id.Taikyoku_SeisanIcon_1);
		mResultView.mPlayerIcon[1] = (ImageView)findViewById(R.id.Taikyoku_SeisanIcon_2);
		mResultView.mPlayerIcon[2] = (ImageView)findViewById(R.id.Taikyoku_SeisanIcon_3);
		mResultView.mPlayerIcon[3] = (ImageView)findViewById(R.id.Taikyoku_SeisanIcon_4);
		
		mResultView.mPlayerName[0] = (TextView)findViewById(R.id.Taikyoku_SeisanName_1);
		mResultView.mPlayerName[1] = (TextView)findViewById(R.id.Taikyoku_SeisanName_2);
		mResultView.mPlayerName[2] = (TextView)findViewById(R.id.Taikyoku_SeisanName_3);
		mResultView.mPlayerName[3] = (TextView)findViewById(R.id.Taikyoku_SeisanName_4);
		mResultView.mTensuu[0] = (TextView)findViewById(R.id.Taikyoku_SeisanTen_1);
		mResultView.mTensuu[1] = (TextView)findViewById(R.id.Taikyoku_SeisanTen_2);
		mResultView.mTensuu[2] = (TextView)findViewById(R.id.Taikyoku_SeisanTen_3);
		mResultView.mTensuu[3] = (TextView)findViewById(R.id.Taikyoku_SeisanTen_4);
		mResultView.mDoButton = (Button)findViewById(R.id.Taikyoku_SeisanDoButton);
		mResultView.mTwitterButton = (Button)findViewById(R.id.Taikyoku_SeisanTwitter);
		mResultView.mDoButton.setOnClickListener(mSeisanDoButtonClick);
		if(mResultView.mTwitterButton != null)
			mResultView.mTwitterButton.setOnClickListener(mSeisanTwitterButtonClick);
		
			// The solitaire discard view is sized by orientation (20, 6, 24 in portrait; 30, 4, 24
			// in landscape) and then hidden along with its score text.
			if(mMyPlayerViewSet.mSolitairModeSutehaiView != null && mMyPlayerViewSet.mSolitairModeScoreText != null)
			{
				if(res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					mMyPlayerViewSet.mSolitairModeSutehaiView.setSutehaiView(
							mMyPlayerViewSet.mMySutehai
							, 20, 6, 24);
				}
				else
				{
					mMyPlayerViewSet.mSolitairModeSutehaiView.setSutehaiView(
							mMyPlayerViewSet.mMySutehai
							, 30, 4, 24);
				}
			}
			mMyPlayer.mViewSet.mSolitairModeSutehaiView.setVisibility(View.GONE);
			mMyPlayer.mViewSet.mSolitairModeScoreText.setVisibility(View.GONE);
		
		// The handedness key depends on orientation; any stored value other than "0" counts as
		// left-handed.
		boolean leftHand = ! pref.getString(
				((res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? "g_pref_HandednessLand":"g_pref_Handedness"), 
				"0").equals("0");

		// left starts as the third opponent's box and is the box moved by the left-handed
		// landscape changes below.
		RelativeLayout left = mOth[2].mLayout;
		// In landscape with 3 or 4 players and g_pref_LS_Player_RevOrder on (default true), the
		// opponent boxes are repositioned. For a left-handed 4-player table mOth[0] takes
		// mOth[2]'s place above the frame and becomes left, while mOth[1] and mOth[2] are pinned
		// to the top right and top left corners.
		if( (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (client().mVSPreferences.mPlayerNum == 3 || client().mVSPreferences.mPlayerNum == 4) && pref.getBoolean("g_pref_LS_Player_RevOrder", true) )
		{
			if(leftHand && (client().mVSPreferences.mPlayerNum == 4) )
			{
				left = mOth[0].mLayout;
				RelativeLayout.LayoutParams lpO1 = new RelativeLayout.LayoutParams(mOth[0].mLayout.getLayoutParams());
				lpO1.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_LayoutFrame);
				// mOth[0] copies mOth[2]'s bottom margin and the two boxes swap bottom padding, so
				// the moved box keeps the spacing of the one it replaces.
				RelativeLayout.LayoutParams old = (RelativeLayout.LayoutParams)mOth[2].mLayout.getLayoutParams();
				lpO1.setMargins(0, 0, 0, old.bottomMargin);
				mOth[2].mLayout.setPadding(0, 0, 0, mOth[0].mLayout.getPaddingBottom());
				mOth[0].mLayout.setPadding(0, 0, 0, 0);
				mOth[0].mLayout.setLayoutParams(lpO1);

				lpO1 = new RelativeLayout.LayoutParams(mOth[1].mLayout.getLayoutParams());
				lpO1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lpO1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mOth[1].mLayout.setLayoutParams(lpO1);

				lpO1 = new RelativeLayout.LayoutParams(mOth[2].mLayout.getLayoutParams());
				lpO1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lpO1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpO1.setMargins(0, 0, 0, 0);
				mOth[2].mLayout.setLayoutParams(lpO1);
			}
			else 
			{
				RelativeLayout.LayoutParams lpO1 = new RelativeLayout.LayoutParams(mOth[0].mLayout.getLayoutParams());
				lpO1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lpO1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mOth[0].mLayout.setLayoutParams(lpO1);

				lpO1 = new RelativeLayout.LayoutParams(mOth[1].mLayout.getLayoutParams());
				lpO1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lpO1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				mOth[1].mLayout.setLayoutParams(lpO1);
			}
		}
		if(leftHand)	//左手用調整
		{
			// In landscape the moved opponent box, the own discard area, the dead wall and the
			// button groups are re-anchored to the opposite side. Each new LayoutParams is copied
			// from the current one and the old margins are carried over, so only the anchors
			// change.
			if(res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				RelativeLayout.LayoutParams lpO1 = new RelativeLayout.LayoutParams(left.getLayoutParams());
				lpO1.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_LayoutFrame);
				lpO1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				RelativeLayout.LayoutParams old = (RelativeLayout.LayoutParams)left.getLayoutParams();
				lpO1.setMargins(0, 0, 0, old.bottomMargin);
				left.setLayoutParams(lpO1);
				
				RelativeLayout layoutMe = (RelativeLayout)findViewById(R.id.Taikyoku_LayoutMySutehai);
				RelativeLayout.LayoutParams lpM = new RelativeLayout.LayoutParams(layoutMe.getLayoutParams());
				lpM.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_LayoutFrame);
				lpM.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutMe.setLayoutParams(lpM);
				
				RelativeLayout.LayoutParams lpMW = new RelativeLayout.LayoutParams(mLayoutWanpai.getLayoutParams());
				lpMW.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_LayoutFrame);
				lpMW.addRule(RelativeLayout.LEFT_OF, left.getId());
				old = (RelativeLayout.LayoutParams)mLayoutWanpai.getLayoutParams();
				lpMW.setMargins(0, 0, 0, old.bottomMargin);
				mLayoutWanpai.setLayoutParams(lpMW);
				
				RelativeLayout.LayoutParams lpBT = new RelativeLayout.LayoutParams(mMyPlayerViewSet.mLayoutBtnDo.getLayoutParams());
				lpBT.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_LayoutFrame);
				lpBT.addRule(RelativeLayout.LEFT_OF, layoutMe.getId());
				lpBT.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				old = (RelativeLayout.LayoutParams)mMyPlayerViewSet.mLayoutBtnDo.getLayoutParams();
				lpBT.setMargins(0, 0, old.rightMargin, 0);
				mMyPlayerViewSet.mLayoutBtnDo.setLayoutParams(lpBT);
				
				// Where the win/reach row goes depends on whether the call button group is
				// vertical; the optional LayoutX_Main and LayoutX_ExButton pair is moved only when
				// both exist in the loaded layout.
				if (mMyPlayerViewSet.mLayoutBtnCombine.getOrientation() == LinearLayout.VERTICAL)
				{
					LinearLayout layoutBtnEx = (LinearLayout)findViewById(R.id.Taikyoku_LayoutMyBtn_WinRdy);
					RelativeLayout.LayoutParams lpBTE = new RelativeLayout.LayoutParams(layoutBtnEx.getLayoutParams());
					lpBTE.addRule(RelativeLayout.ABOVE, mMyPlayerViewSet.mLayoutBtnDo.getId());
					lpBTE.addRule(RelativeLayout.LEFT_OF, mLayoutWanpai.getId());
					lpBTE.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					old = (RelativeLayout.LayoutParams)layoutBtnEx.getLayoutParams();
					lpBTE.setMargins(0, 0, old.rightMargin, 0);
					layoutBtnEx.setLayoutParams(lpBTE);

					RelativeLayout layoutMain = (RelativeLayout)findViewById(R.id.Taikyoku_LayoutX_Main);
					RelativeLayout layoutExButton = (RelativeLayout)findViewById(R.id.Taikyoku_LayoutX_ExButton);
					if (layoutMain != null && layoutExButton != null)
					{
						RelativeLayout.LayoutParams lpMain = new RelativeLayout.LayoutParams(layoutMain.getLayoutParams());
						lpMain.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						layoutMain.setLayoutParams(lpMain);
						RelativeLayout.LayoutParams lpExButton = new RelativeLayout.LayoutParams(layoutExButton.getLayoutParams());
						lpExButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						lpExButton.addRule(RelativeLayout.LEFT_OF, layoutMain.getId());
						layoutExButton.setLayoutParams(lpExButton);
					}
				}
				else
				{
					LinearLayout layoutBtnEx = (LinearLayout)findViewById(R.id.Taikyoku_LayoutMyBtn_WinRdy);
					RelativeLayout.LayoutParams lpBTE = new RelativeLayout.LayoutParams(layoutBtnEx.getLayoutParams());
					lpBTE.addRule(RelativeLayout.ABOVE, mMyPlayerViewSet.mLayoutBtnDo.getId());
					lpBTE.addRule(RelativeLayout.LEFT_OF, mLayoutWanpai.getId());
					lpBTE.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					old = (RelativeLayout.LayoutParams)layoutBtnEx.getLayoutParams();
					lpBTE.setMargins(0, 0, old.rightMargin, 0);
					layoutBtnEx.setLayoutParams(lpBTE);
					
					LinearLayout layoutBtnMainEx = (LinearLayout)findViewById(R.id.Taikyoku_LayoutFuurouBtn);
					RelativeLayout.LayoutParams lpBTM = new RelativeLayout.LayoutParams(layoutBtnMainEx.getLayoutParams());
					lpBTM.addRule(RelativeLayout.ABOVE, layoutBtnEx.getId());
					lpBTM.addRule(RelativeLayout.LEFT_OF, mLayoutWanpai.getId());
					lpBTM.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					old = (RelativeLayout.LayoutParams)layoutBtnMainEx.getLayoutParams();
					lpBTM.setMargins(0, 0, old.rightMargin, 0);
					layoutBtnMainEx.setLayoutParams(lpBTM);
				}
				
				RelativeLayout.LayoutParams lpSCORE = new RelativeLayout.LayoutParams(mMyPlayerViewSet.mSolitairModeScoreText.getLayoutParams());
				lpSCORE.addRule(RelativeLayout.BELOW, mMyPlayerViewSet.mSolitairModeSutehaiView.getId());
				lpSCORE.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mMyPlayerViewSet.mSolitairModeScoreText.setLayoutParams(lpSCORE);
				
				RelativeLayout.LayoutParams lpMS = new RelativeLayout.LayoutParams(mMyPlayer.mSutehaiExtend.getLayoutParams());
				lpMS.addRule(RelativeLayout.RIGHT_OF, mLayoutWanpai.getId());
				lpMS.addRule(RelativeLayout.ALIGN_TOP, mLayoutWanpai.getId());
				mMyPlayer.mSutehaiExtend.setLayoutParams(lpMS);
			}
			else
			{
				// In portrait the buttons are re-added to their groups in a fixed order (do,
				// reach, agari and kan, pon, chi), and the dead wall and call buttons are anchored
				// above the extended discard view.
				mMyPlayerViewSet.mLayoutBtnDo.removeAllViews();
				mMyPlayerViewSet.mLayoutBtnDo.addView(mMyPlayerViewSet.mBtnDo);
				mMyPlayerViewSet.mLayoutBtnDo.addView(mMyPlayerViewSet.mBtnReach);
				mMyPlayerViewSet.mLayoutBtnDo.addView(mMyPlayerViewSet.mBtnAgari);
				mMyPlayerViewSet.mLayoutBtnCombine.removeAllViews();
				mMyPlayerViewSet.mLayoutBtnCombine.addView(mMyPlayerViewSet.mBtnKan);
				mMyPlayerViewSet.mLayoutBtnCombine.addView(mMyPlayerViewSet.mBtnPon);
				mMyPlayerViewSet.mLayoutBtnCombine.addView(mMyPlayerViewSet.mBtnChi);
				
				RelativeLayout.LayoutParams lpM = new RelativeLayout.LayoutParams(mLayoutWanpai.getLayoutParams());
				lpM.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lpM.addRule(RelativeLayout.RIGHT_OF, mMyPlayerViewSet.mLayoutBtnCombine.getId());
				lpM.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_FutariMySutehai);
				mLayoutWanpai.setLayoutParams(lpM);
	
				RelativeLayout.LayoutParams lpFuurouBtn = new RelativeLayout.LayoutParams(mMyPlayerViewSet.mLayoutBtnCombine.getLayoutParams());
				lpFuurouBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpFuurouBtn.addRule(RelativeLayout.ABOVE, R.id.Taikyoku_FutariMySutehai);
				mMyPlayerViewSet.mLayoutBtnCombine.setLayoutParams(lpFuurouBtn);
			}
		}
		
		//2人のとき
		if(client().mVSPreferences.mPlayerNum == 2)
		{
			// Two players use the extended discard views for both seats. The unused opponent boxes
			// are GONE in portrait but INVISIBLE in landscape, which keeps their space, and the
			// discard limits are 18 in portrait and 20 in landscape.
			mMyPlayer.mSutehaiExtend.setVisibility(View.VISIBLE);
			mOthPlayerBase[0].mSutehaiExtend.setVisibility(View.VISIBLE);

			if(res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				mOth[1].mLayout.setVisibility(View.GONE);
				mOth[2].mLayout.setVisibility(View.GONE);
				
				if(mMyPlayer.mSutehaiExtend != null)
				{
					mMyPlayer.mSutehaiExtend.setSutehaiView(
							mMyPlayerViewSet.mMySutehai, 
							20, 3, 18);
					mMyPlayerViewSet.mMySutehai.setLimit(18);
				}
				if(mOthPlayerBase[0].mSutehaiExtend != null)
				{
					mOthPlayerBase[0].mSutehaiExtend.setSutehaiView(
							mOth[0].mSutehai, 
							20, 2, 18);
					mOth[0].mSutehai.setLimit(18);
					mOth[0].mSutehaiZoom.setLimit(18);
				}
			}
			else
			{
				mOth[1].mLayout.setVisibility(View.INVISIBLE);
				mOth[2].mLayout.setVisibility(View.INVISIBLE);
				
				if(mMyPlayer.mSutehaiExtend != null)
				{
					mMyPlayer.mSutehaiExtend.setSutehaiView(
							mMyPlayerViewSet.mMySutehai, 
							19, 3, 20);
					mMyPlayerViewSet.mMySutehai.setLimit(20);
				}
				if(mOthPlayerBase[0].mSutehaiExtend != null)
				{
					mOthPlayerBase[0].mSutehaiExtend.setSutehaiView(
							mOth[0].mSutehai, 
							19, 2, 20);
					mOth[0].mSutehai.setLimit(20);
					mOth[0].mSutehaiZoom.setLimit(20);
				}
			}
			//結果表示は２人用の形にかえる
			mResultView.mPlayerIcon[2].setVisibility(View.INVISIBLE);
			mResultView.mPlayerIcon[3].setVisibility(View.INVISIBLE);
			mResultView.mPlayerName[2].setVisibility(View.INVISIBLE);
			mResultView.mPlayerName[3].setVisibility(View.INVISIBLE);
			mResultView.mTensuu[2].setVisibility(View.INVISIBLE);
			mResultView.mTensuu[3].setVisibility(View.INVISIBLE);
		}
		//3人のとき
		else if(client().mVSPreferences.mPlayerNum == 3)
		{
			// The fourth slot's box is hidden (GONE in portrait, INVISIBLE in landscape) and the
			// freed space is shared out among the remaining discard areas.
			if(res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				mOth[2].mLayout.setVisibility(View.GONE);
			}
			else
			{
				mOth[2].mLayout.setVisibility(View.INVISIBLE);
			}
			int add;
			//余った空間（誰もいないところ）を他家のものと足す
			add = mMyPlayerViewSet.mMySutehai.getLayoutParams().height / 2;
			// add is half the own discard height read before any change, so e.g. 80 px grows to
			// 120 px; the view also gets 3 columns and a limit of 36.
			mMyPlayerViewSet.mMySutehai.setColumn(3);
			mMyPlayerViewSet.mMySutehai.setLimit(36);
			if(res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				//Mine -----------
				RelativeLayout.LayoutParams lpDice = new RelativeLayout.LayoutParams(mMyPlayerViewSet.mMySutehai.getLayoutParams());
				lpDice.height +=  add;
				lpDice.addRule(RelativeLayout.RIGHT_OF, mMyPlayerViewSet.mMyIcon.getId());
				lpDice.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				mMyPlayerViewSet.mMySutehai.setLayoutParams(lpDice);
			}
			else
			{
				//Mine -----------
				RelativeLayout.LayoutParams lpDice = new RelativeLayout.LayoutParams(mMyPlayerViewSet.mMyIcon.getLayoutParams());
				// In landscape the own icon moves to the bottom corner opposite the discard area:
				// bottom left and discards right for left-handed, bottom right and discards left
				// otherwise.
				if(leftHand)
				{
					lpDice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					lpDice.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
					lpDice.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
				}
				else
				{
					lpDice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
					lpDice.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
					lpDice.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				}
				mMyPlayerViewSet.mMyIcon.setLayoutParams(lpDice);
				
				lpDice = new RelativeLayout.LayoutParams(mMyPlayerViewSet.mMySutehai.getLayoutParams());
				lpDice.height +=  add;
				if(leftHand)
				{
					lpDice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
					lpDice.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
					lpDice.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				}
				else
				{
					lpDice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					lpDice.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
					lpDice.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
				}
				mMyPlayerViewSet.mMySutehai.setLayoutParams(lpDice);
			}
			
			
			//Oth -----------
			for(int i = 0; i < 2; i++)
			{
				// Only slots 0 and 1 are used with three players. Each discard and zoom view grows
				// by half its height with integer division, e.g. 75 px becomes 112 px, and is
				// pinned to the top.
				RelativeLayout.LayoutParams lpDice = new RelativeLayout.LayoutParams(mOth[i].mSutehai.getLayoutParams());
				lpDice.height +=  lpDice.height / 2;
				lpDice.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
				lpDice.addRule(RelativeLayout.RIGHT_OF, mOth[i].mIcon.getId());
				mOth[i].mSutehai.setLayoutParams(lpDice);
				
				RelativeLayout.LayoutParams lpZoom = new RelativeLayout.LayoutParams(mOth[i].mSutehaiZoom.getLayoutParams());
				lpZoom.height += lpZoom.height / 2;
				lpZoom.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
				lpZoom.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
				mOth[i].mSutehaiZoom.setLayoutParams(lpZoom);
				
				// In landscape the name and score are stacked under the icon; the left-handed
				// order puts the score above the name.
				if(res.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
				{
					if(leftHand)
					{
						RelativeLayout.LayoutParams lpName = new RelativeLayout.LayoutParams(mOth[i].mName.getLayoutParams());
						lpName.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
						lpName.addRule(RelativeLayout.BELOW, mOth[i].mTensuu.getId());
						mOth[i].mName.setLayoutParams(lpName);
						RelativeLayout.LayoutParams lpTensuu = new RelativeLayout.LayoutParams(mOth[i].mTensuu.getLayoutParams());
						lpTensuu.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
						lpTensuu.addRule(RelativeLayout.BELOW, mOth[i].mIcon.getId());
						mOth[i].mTensuu.setLayoutParams(lpTensuu);
					}
					else
					{
						RelativeLayout.LayoutParams lpTensuu = new RelativeLayout.LayoutParams(mOth[i].mTensuu.getLayoutParams());
						lpTensuu.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
						lpTensuu.addRule(RelativeLayout.BELOW, mOth[i].mName.getId());
						mOth[i].mTensuu.setLayoutParams(lpTensuu);
					}
				}
				
				//捨て牌初期化
				mOth[i].mSutehai.setColumn(3);
				mOth[i].mSutehai.setLimit(36);
				mOth[i].mSutehaiZoom.setColumn(3);
				mOth[i].mSutehaiZoom.setLimit(36);
			}
			
			//結果表示は３人用の形にかえる
			mResultView.mPlayerIcon[3].setVisibility(View.INVISIBLE);
			mResultView.mPlayerName[3].setVisibility(View.INVISIBLE);
			mResultView.mTensuu[3].setVisibility(View.INVISIBLE);
		}
		
		// The double-tap setting is passed with the orientation, so its meaning can differ between
		// portrait and landscape.
		mMyPlayerViewSet.mTehaiFocusManager.setDoubletapDiscard(
					pref.getString("g_pref_DoubletapDiscard", "0")
				,  res.getConfiguration().orientation);
		// "1" (the default) enables flick discard only in landscape, "2" enables it in both
		// orientations, and any other value turns it off.
		String strFlickDiscard = pref.getString("g_pref_FlickDiscard", "1");
		if((strFlickDiscard.equals("1") && res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| strFlickDiscard.equals("2"))
			mMyPlayerViewSet.mTehaiFocusManager.setFlickEnable(true);
		else
			mMyPlayerViewSet.mTehaiFocusManager.setFlickEnable(false);
		
		String strVirtualPad = pref.getString("g_pref_VirtualPad", "0");
		// Applies only in portrait on FWVGA, HVGA or WVGA and only when both pad layouts exist.
		// "0" shows the slider pad and "1" the full keypad; any other value leaves the layout's
		// own visibility. FWVGA hides the unused pad with INVISIBLE, keeping its space, the others
		// with GONE.
		if((res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				&&( (nSize == ScreenSize.SIZE.FWVGA) ||(nSize == ScreenSize.SIZE.HVGA) || (nSize == ScreenSize.SIZE.WVGA) )
				&& (mMyPlayerViewSet.mVirtualKeypadLayout != null)
				&& (mMyPlayerViewSet.mSliderPadLayout != null))
		{
			if(strVirtualPad.equals("0"))	//Normal
			{
				if(nSize == ScreenSize.SIZE.FWVGA)
				{
					mMyPlayerViewSet.mVirtualKeypadLayout.setVisibility(View.INVISIBLE);
					mMyPlayerViewSet.mSliderPadLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					mMyPlayerViewSet.mVirtualKeypadLayout.setVisibility(View.GONE);
					mMyPlayerViewSet.mSliderPadLayout.setVisibility(View.VISIBLE);
				}
			}
			else if(strVirtualPad.equals("1"))	//FullVirtualPad
			{
				if(nSize == ScreenSize.SIZE.FWVGA)
				{
					mMyPlayerViewSet.mVirtualKeypadLayout.setVisibility(View.VISIBLE);
					mMyPlayerViewSet.mSliderPadLayout.setVisibility(View.INVISIBLE);
				}
				else
				{
					mMyPlayerViewSet.mVirtualKeypadLayout.setVisibility(View.VISIBLE);
					mMyPlayerViewSet.mSliderPadLayout.setVisibility(View.GONE);
				}
			}
		}
		
		// Hantei.mPeiCommonYaku is static, so it is reset on every bind and set only for three
		// players with vs_pref_trio_peiyakuhai on (default true); a value from an earlier match
		// cannot carry over.
		Hantei.mPeiCommonYaku = false;
		if(client().mVSPreferences.mPlayerNum == 3)
		{
			if(client().mVSPreferences.getBoolean("vs_pref_trio_peiyakuhai", true))
			{
				Hantei.mPeiCommonYaku = true;
			}
		}
		// With two players and vs_pref_duo_usetile at 0 (the default) the dead wall view is
		// hidden.
		if(client().mVSPreferences.mPlayerNum == 2)
		{
			if(client().mVSPreferences.getInt("vs_pref_duo_usetile", 0) == 0)
				mWanpai.setVisibility(View.INVISIBLE);
		}
		
		mInfoDialog = new InfoDialog(this, 255, pref);

		int nPlayIdx = circleInc(mMyIndex);

		// Only the first mPlayerNum - 1 opponent slots get their view set, a hidden tapai area, a
		// reset hand and their text drawn.
		for(int i = 0; i < (client().mVSPreferences.mPlayerNum - 1); i++)
		{
			mOthPlayerBase[i].setLayoutSet(mOth[i]);
			mOthPlayerBase[i].mViewSet.mTapaiLayout.setVisibility(View.GONE);
			mOthPlayerBase[i].mViewSet.mTehai.reset();
			mOthPlayerBase[i].redrawText();
			nPlayIdx = circleInc(nPlayIdx);
		}

		for(int i = 0; i < (client().mVSPreferences.mPlayerNum - 1); i++)
		{
			// Zoomed discards start on only for small screens. Tapping an opponent's icon, hand,
			// discards or zoom view toggles that opponent's zoom through one shared listener.
			mOthPlayerBase[i].mSutehaiZoomVisible = smallScreen;
			SutehaiZoomClick sutehaiZoomClick = new SutehaiZoomClick(mOthPlayerBase[i]);
			mOthPlayerBase[i].mIcon.setOnClickListener(sutehaiZoomClick);
			mOthPlayerBase[i].mViewSet.mTehai.setOnClickListener(sutehaiZoomClick);
			mOthPlayerBase[i].mSutehai.setOnClickListener(sutehaiZoomClick);
			mOthPlayerBase[i].mSutehaiZoom.setOnClickListener(sutehaiZoomClick);
		}
		// Brings every seated opponent's zoom view in line with its mSutehaiZoomVisible flag.
		resumeSutehaiZoom();

		//チャット用
		for(int i = 0; i < client().mClientStateMsgInfo.size(); i++)
			for(int j = 0; j < mNetPlayerListAll.length && j < client().mVSPreferences.mPlayerNum; j++)
				if(mNetPlayerListAll[j].mData.mUserName.equals(client().mClientStateMsgInfo.get(i).mUserName.mStrValue))
					mNetPlayerListAll[j].mData.mStateMsg = client().mClientStateMsgInfo.get(i).mMessage.mStrValue;
		
		// Chat messages the client already held were copied into each seated player's mStateMsg by
		// matching user names. Every opponent slot, used or not, gets its message views, while the
		// local player gets only a text view; the last argument is true in portrait.
		mOthPlayerBase[0].setChatViewSet(
				findViewById(R.id.Taikyoku_Oth1MessageLayout)
				, findViewById(R.id.Taikyoku_Oth1MessageOpenClose)
				, (TextView)findViewById(R.id.Taikyoku_Oth1Message)
				, res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		mOthPlayerBase[1].setChatViewSet(
				findViewById(R.id.Taikyoku_Oth2MessageLayout)
				, findViewById(R.id.Taikyoku_Oth2MessageOpenClose)
				, (TextView)findViewById(R.id.Taikyoku_Oth2Message)
				, res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		mOthPlayerBase[2].setChatViewSet(
				findViewById(R.id.Taikyoku_Oth3MessageLayout)
				, findViewById(R.id.Taikyoku_Oth3MessageOpenClose)
				, (TextView)findViewById(R.id.Taikyoku_Oth3Message)
				, res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		mMyPlayer.setChatViewSet(null, null
				, (TextView) findViewById(R.id.Taikyoku_MyState)
				, res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		// The message button opens the options menu, whose single item sends a chat message.
		findViewById(R.id.Taikyoku_SendMessageBtn).setVisibility(View.VISIBLE);
		findViewById(R.id.Taikyoku_SendMessageBtn).setClickable(true);
        findViewById(R.id.Taikyoku_SendMessageBtn).setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v){
            	openOptionsMenu();
            }});
        
		// STATE_NETVS_NONE means the match has not started on this screen: after the optional
		// yakuman-restriction notice, doState(true) sends the member acknowledgement. Any other
		// state means the screen was built mid-match, so the ground and every hand and discard are
		// redrawn from client data before doState(true) resumes the current state.
		if(state() == NetTaikyokuClient.STATE_NETVS_NONE)	//対局開始
		{
			if(client().mDataVS.mYakumanShibari)
			{
				AlertDialog.Builder dlg;
				dlg = new AlertDialog.Builder(this);
				dlg.setTitle("確認");
				dlg.setMessage("役満縛りルールが適用されています。\n役満縛りルールでは、役満でしかあがることができません。\n牌の構成は、「萬子筒子の中張牌抜き+王牌なし」の構成が適用されます。");
				dlg.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}});
				dlg.create();
				dlg.show();
			}
			doState(true);
		}
		else
		{
			drawGroundData();
			for(int i = 0; i < client().mDataVS.mSetting.mPlayerNum; i++)
			{
				mNetPlayerListAll[i].redrawTehai();
				mNetPlayerListAll[i].redrawSutehai();
			}
			doState(true);
		}
	}
	

	void doState(boolean enter)
	{
		// Runs on every state change, so a wait dialog closes as soon as the next message arrives.
		dismissProgressDialog();
		try
		{
			// Each branch handles one client state. enter is true only when called from
			// onBindServiceClient, where the hand reveal that onWin and onAbort normally do has
			// not happened yet; every other caller passes false. A branch either sends the
			// acknowledgement itself or leaves the answer to a later user action through
			// mEventHandler or a button.
			if(state() == NetTaikyokuClient.STATE_NETVS_NONE)	//対局開始
			{
				// First state: the server is told the member list is drawn.
				client().sendDrawMemberOk();
			}
			else if(state() == NetTaikyokuClient.STATE_NETVS_RESP_GROUND)	//次局開始
			{
				// New hand: every seat's data and view are reset, hands cleared and discards
				// redrawn, and only after the ground is drawn is its acknowledgement sent.
				for(int i = 0; i < client().mVSPreferences.mPlayerNum; i++)
				{
					client().mDataVS.mPlayerData[i].reset();
					mNetPlayerListAll[i].initialize();
				}
				for(int i = 0; i < client().mDataVS.mSetting.mPlayerNum; i++)
				{
					mNetPlayerListAll[i].crearTehai();
					mNetPlayerListAll[i].redrawSutehai();
				}
				drawGroundData();
				client().sendDrawGroundOk();
			}
			else if(state() == NetTaikyokuClient.STATE_NETVS_RESP_HAIPAI)	//配牌
			{
				// Dealing is shown step by step; the acknowledgement is sent by doNext after the
				// last step, not here.
				drawHaipai();
			}
			else if(state() == NetTaikyokuClient.STATE_NETVS_TSUMO)	//自摸
			{
				// The remaining tile count is shown, and the dead wall is redrawn only when its
				// rinshan count is above 0.
				mNokoriHai.setText(Integer.toString(client().mDataVS.mNokori));
				if(client().mDataVS.mGroundData.mWanpai.getRinshanNum() > 0)
					mWanpai.invalidate();
				// A viewer sits at seat 0, so when seat 0 is to draw its hand is simply redrawn;
				// every other case goes through tsumo().
				if(mWatch && mMyIndex == client().mDataVS.mCurrentIdx)
					mNetPlayerListAll[mMyIndex].redrawTehai();
				else
					mNetPlayerListAll[client().mDataVS.mCurrentIdx].tsumo();
				// The draw is acknowledged unless it is the seated local player's own turn, where
				// the answer is a turn action later sent through mEventHandler.
				if(mWatch || mMyIndex != client().mDataVS.mCurrentIdx)
					client().sendOthTsumoDrawOK();
			}
			else if(state() == NetTaikyokuClient.STATE_NETVS_INQ_SUTEHAI_RESP)	//捨て牌
			{
				// The discard of mSuteIdx is placed, the hand of mCurrentIdx redrawn, and a reach
				// discard also refreshes the texts so the new reach stick count shows.
				mNetPlayerListAll[client().mDataVS.mSuteIdx].sutehai();
				mNetPlayerListAll[client().mDataVS.mCurrentIdx].redrawTehai();
				if(client().mDataVS.mCurrentRch)
					redrawText();
				// A seated local player who did not make the discard and has non-zero
				// mFuurouEnableFlags may be offered it.
				if(!mWatch && client().mDataVS.mSuteIdx != mMyIndex &&
						mNetPlayerListAll[mMyIndex].mData.mFuurouEnableFlags != 0)
				{
					// 他家の捨て牌に対して, 自分がロンもしくはカン/ポン/チーができる状態
					if(mMyPlayer.mData.isFuurouEnFlag(MsgDataInqSutehaiResp.FLG_EN_WIN) || mMyPlayer.mData.mNakiEnable)
					{
						// The offer is made only when ron is allowed or mNakiEnable is set; the
						// discard is shown on the discarder's seat and the answer arrives later
						// through onFuurou or onFuurouIgnore.
						mNetPlayerListAll[client().mDataVS.mSuteIdx].viewTapai(client().mDataVS.mCurrentSutehai);
						mNetPlayerListAll[mMyIndex].fuurouNotify(
								client().mDataVS.mCurrentSutehai, 
								mNetPlayerListAll[mMyIndex].mData.mFuurouEnableFlags);
					}
					else
					{
						// Flags set but no ron and calls disabled: the pass is sent without asking
						// the user.
						client().sendFuurouStatusNone();
					}
				}
				else
				{
					// Viewers, the discarder and players with no call options always pass at once.
					client().sendFuurouStatusNone();
				}
			}
			else if(state() == NetTaikyokuClient.STATE_NETVS_INQ_FUUROU_RESP)	//副露
			{
				// After a call the discarder's river and the caller's hand are redrawn.
				mNetPlayerListAll[client().mDataVS.mSuteIdx].redrawSutehai();
				mNetPlayerListAll[client().mDataVS.mCurrentIdx].redrawTehai();
				// A kong is acknowledged at once; a chi or pon made by the seated local player
				// hands control to doFuurou on mMyPlayer instead of acknowledging; every other
				// case is acknowledged.
				if(client().mCurrentFuurouAction == MsgDataDoFuurou.ACTION_KO)	//槓
					client().sendOthTsumoDrawOK();
				else if (!mWatch && client().mDataVS.mCurrentIdx == mMyIndex
						&& (client().mCurrentFuurouAction == MsgDataDoFuurou.ACTION_CH || client().mCurrentFuurouAction == MsgDataDoFuurou.ACTION_PO))
					mNetPlayerListAll[mMyIndex].doFuurou();
				else
					client().sendOthTsumoDrawOK();
			}
			else if(state() == NetTaikyokuClient.STATE_NETVS_RYUUKYOKU)	//流局
			{
				// onAbort already called openTehai before this, so hands are opened here only when
				// the screen was rebuilt in this state. The answer comes from onOKResp after the
				// user presses OK.
				if(enter)	openTehai();
				mMyPlayer.requestOnOK();	//OK返答待機モード
			}
			else if(state() == NetTaikyokuClient.STATE_NETVS_INQ_WIN)	//和了
			{
				// As for the abort, the winner's hand (mWinIdx) is opened here only on first
				// entry, then OK is awaited.
				if(enter)	mNetPlayerListAll[client().mCurrentWin.mWinIdx.mValue].openHai();
				mMyPlayer.requestOnOK();	//OK返答待機モード
			}
			else if(state() == NetTaikyokuClient.STATE_NETVS_INQ_SEISAN)	//精算
			{
				// The result view gets every seat and the local player's name; the continue or end
				// choice then comes from mSeisanDoButtonClick.
				mResultView.setPlayer(mNetPlayerListAll, client().mVSPreferences.mPlayerNum, mMyPlayer.mData.mUserName);
				mResultView.show(true);
			}
			else if(state() == NetTaikyokuClient.STATE_NETVS_DRAW_MEMBER_WT_GROUND ||	//応答済みの状態
					state() == NetTaikyokuClient.STATE_NETVS_DRAW_GROUND_WT_HAIPAI ||
					state() == NetTaikyokuClient.STATE_NETVS_DRAW_HAIPAI_WT_NEXT ||
					state() == NetTaikyokuClient.STATE_NETVS_TSUMO_SUTE_RESP_WT_NEXT ||
					state() == NetTaikyokuClient.STATE_NETVS_INQ_SUTEHAI_RESP_WT_NEXT ||
					state() == NetTaikyokuClient.STATE_NETVS_INQ_FUUROU_SUTEHAI_RESP_WT_NEXT
					)	
			{
				//処理なし
			}
			else if(state() == NetTaikyokuClient.STATE_NETVS_RYUURYOKU_RESP_WT_NEXT)
			{				
				// The states listed just above have already been answered and need nothing; these
				// three wait for the other players, so a dialog stays up until the next doState.
				// The hands are reopened only on first entry.
				showProgressDialog("対戦相手からのレスポンスを待っています");
				if(enter)	openTehai();
			}
			else if(state() == NetTaikyokuClient.STATE_NETVS_INQ_WIN_WT_NEXT)
			{				
				showProgressDialog("対戦相手からのレスポンスを待っています");
				// This wait state reveals the hand of mCurrentIdx.
				if(enter)	
					mNetPlayerListAll[client().mDataVS.mCurrentIdx].openHai();
			}
			else if(state() == NetTaikyokuClient.STATE_NETVS_INQ_SEISAN_WT_NEXT)
			{
				showProgressDialog("対戦相手からのレスポンスを待っています");
			}
		}
		catch (IOException e)
		{
			// A failed send is printed and the client's state is left as it was.
			e.printStackTrace();
		}
	}
	
	void openTehai()
	{
		// Reveals hands after an abort according to mAbort. ABORT_KOUHAI, ABORT_3WIN and
		// ABORT_4RCH open every seat flagged PL_FLG_STS_TEMPAI; ABORT_KYUUSYU opens only the seat
		// in mCurrentIdx; ABORT_4WIND and ABORT_4KO open none, and an unlisted code also opens
		// none.
		if(client().mAbort == MsgDataAbort.ABORT_KOUHAI)
		{
			for(int i = 0; i < client().mVSPreferences.mPlayerNum; i++)
				if(client().mDataVS.mPlayerData[i].isPlayerFlag(DataPlayer.PL_FLG_STS_TEMPAI))
					mNetPlayerListAll[i].openHai();
		}
		else if(client().mAbort == MsgDataAbort.ABORT_KYUUSYU)
		{
			mNetPlayerListAll[client().mDataVS.mCurrentIdx].openHai();
		}
		else
		if (client().mAbort == MsgDataAbort.ABORT_4WIND ||
		client().mAbort == MsgDataAbort.ABORT_4KO)
		{
			//手牌は開かない
		}
		else if(client().mAbort == MsgDataAbort.ABORT_3WIN)
		{
			for(int i = 0; i < client().mVSPreferences.mPlayerNum; i++)
				if(client().mDataVS.mPlayerData[i].isPlayerFlag(DataPlayer.PL_FLG_STS_TEMPAI))
					mNetPlayerListAll[i].openHai();
		}
		else if(client().mAbort == MsgDataAbort.ABORT_4RCH)
		{
			for(int i = 0; i < client().mVSPreferences.mPlayerNum; i++)
				if(client().mDataVS.mPlayerData[i].isPlayerFlag(DataPlayer.PL_FLG_STS_TEMPAI))
					mNetPlayerListAll[i].openHai();
		}
	}
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// StringResource receives the context before any overlay, dialog or ground text asks it
		// for strings.
		StringResource.setContext(this);
	}
	
	
	@Override protected void onResume()
	{
	    super.onResume();
	}

	@Override protected void onPause()
	{
	    super.onPause();
	}

	
	void drawGroundData()
	{
		// The dead wall data is handed to its view and redrawn, each seat is told its wind may
		// have changed, and then every name, score and round text is refreshed.
		mWanpai.setWanpai(client().mDataVS.mGroundData.mWanpai);
		mWanpai.invalidate();
		for(int i = 0; i < client().mDataVS.mSetting.mPlayerNum; i++)
		{
			mNetPlayerListAll[i].notifyUpdateKaze();
		}
		redrawText();
	}
	
	void drawHaipai()
	{
		// Starts the dealing animation at mOyaIdx in round 0. next() only queues the first step,
		// so dealing continues after this method returns.
		mState = STS_HAIPAI;
		mHaipaiTurn = 0;
		mHaipaiNowIdx = mOyaIdx;
		next();
	}
	
	void sutehai(int idx, boolean rch, boolean isTumoGiri)
	{				
		try
		{
			// Sends the discarded tile's index with the reach and tsumogiri flags; the next state
			// arrives as a message, not from this call.
			client().sendTsumoSutehai(idx, rch, isTumoGiri);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	void kyuusyuKyuuhai()
	{
		try{client().sendKyuusyuKyuuhai();}
		catch (IOException e){e.printStackTrace();}
	}

	void agari()
	{
		try{client().sendAgari();}
		catch (IOException e){e.printStackTrace();}
	}
	
	void tsumoKong(int idx)
	{
		try{client().sendTsumoKong(idx);}
		catch (IOException e){e.printStackTrace();}
	}
	
	/**
	 * Returns the first seat whose mKaze is 0, or 0 when no seat has it; setting i to mPlayerNum
	 * ends the loop right after the first match.
	 */
	int getOyaIdx()
	{
		//0 == ton of kaze
		int ret = 0;
		for(int i = 0; i < client().mVSPreferences.mPlayerNum; i++)
		{
			if(mNetPlayerListAll[i].mData.mKaze == 0)
			{
				ret = i;
				i = client().mVSPreferences.mPlayerNum;
			}
		}
		return ret;
	}

	void doNext()
	{
		// One dealing step per call, each queued through next() so views redraw between steps.
		// Outside STS_HAIPAI a stray call does nothing.
		if(mState == STS_HAIPAI)
		{
			// hai holds up to four tiles; the second argument of haipai tells how many of them are
			// valid.
			int hai[] = new int[4];
			// Round 4 sorts every hand at once and raises the round itself, so this single step
			// ends dealing regardless of the seat wrap below.
			if(mHaipaiTurn >= 4)
			{
				for(int i = 0; i < client().mVSPreferences.mPlayerNum; i++)
				{
					mNetPlayerListAll[i].reepai();
				}
				mHaipaiTurn++;
			}
			else if(mHaipaiTurn >= 3)
			{
				// Round 3 gives the current seat one tile from mHaipai[12], completing 4 + 4 + 4 +
				// 1 = 13 tiles.
				hai[0] = mNetPlayerListAll[mHaipaiNowIdx].mData.mHaipai[mHaipaiTurn * 4];
				mNetPlayerListAll[mHaipaiNowIdx].haipai(hai, 1);
			}
			else
			{
				// Rounds 0 to 2 give four tiles from mHaipai[round * 4] to mHaipai[round * 4 + 3],
				// e.g. round 1 uses indices 4 to 7.
				for(int i = 0; i < 4; i++)
					hai[i] = mNetPlayerListAll[mHaipaiNowIdx].mData.mHaipai[mHaipaiTurn * 4 + i];
				mNetPlayerListAll[mHaipaiNowIdx].haipai(hai, 4);
			}
			
			// The round advances whenever the seat index wraps back to mOyaIdx. With 4 players,
			// rounds 0 to 3 take 16 steps, then one sorting step raises the round to 5, for 17
			// steps in all.
			mHaipaiNowIdx = circleInc(mHaipaiNowIdx);
			if(mOyaIdx == mHaipaiNowIdx)	mHaipaiTurn++;
			if(mHaipaiTurn >= 5)
			{
				// Dealing is over: the local state returns to STS_NONE and the server gets the
				// haipai acknowledgement.
				mState = STS_NONE;
				sendDrawHaipaiOk();
			}
			else
				next();
		}
	}
	
	void next()
	{
		// Posting instead of calling doNext directly returns to the looper between steps, which
		// lets each dealt group be drawn.
		mHandler.post(new Runnable()
		{
			@Override public void run()
			{
				doNext();
			}
		});
	}
	
	void sendDrawHaipaiOk()
	{
		// A failed send is only printed, leaving the client waiting in the haipai state.
		try{client().sendDrawHaipaiOk();}
		catch (IOException e){e.printStackTrace();}
	}
	
	/**
	 * Views for one opponent slot, filled in onBindServiceClient and handed to NetOthPlayer
	 * through setLayoutSet.
	 */
	public static class OthViewSet
	{
		public RelativeLayout mLayout = null;
		public OthTehaiGroup mTehai = null;
		public ImageView mIcon = null;
		public SutehaiView mSutehai = null;
		public SutehaiView mSutehaiZoom = null;
		public TextView mName = null;
		public TextView mTensuu = null;
		
		public LinearLayout mTapaiLayout = null;
		public Tehai mTapai = null;
	}
	
	int state()
	{
		// The state value is kept in the client and changed there, so every call reads the latest
		// one.
		return client().mState;
	}
	
	
	void redrawText()
	{
		// Refreshes every seated player's texts, then the round, reach stick and honba line.
		for(int i = 0; i < client().mVSPreferences.mPlayerNum; i++)
		{
			mNetPlayerListAll[i].redrawText();
		}
		redrawGroundText();
	}
	
	void redrawGroundText()
	{
		// Wind and round come from StringResource; the two stick counts show as e.g. " x 2" for
		// mRchBou 2 and " x 1" for mHonba 1.
		mKazeKyokuText.setText(
				 StringResource.getKazeString(client().mDataVS.mGroundData.mBaKaze)
				+ " " + StringResource.getRound(client().mDataVS.mGroundData.mKyoku));
		mTumibouText_Rch.setText(" x " + client().mDataVS.mGroundData.mRchBou);
		mTumibouText_Honba.setText(" x " + client().mDataVS.mGroundData.mHonba);
	}
	
	/**
	 * Message ids passed to StringResource.getOverlayText.
	 */
	static final int OVERLAY_TEXT_REACH = 0;
	static final int OVERLAY_TEXT_AGARI_TSUMO = 1;
	static final int OVERLAY_TEXT_RYUUKYOKU = 2;
	static final int OVERLAY_TEXT_KYUUSYU_KYUUHAI = 3;
	static final int OVERLAY_TEXT_SUUFONTSU_RENTA = 4;
	static final int OVERLAY_TEXT_YON_RCH = 5;
	static final int OVERLAY_TEXT_AGARI_RON = 6;
	static final int OVERLAY_TEXT_CH = 7;
	static final int OVERLAY_TEXT_PO = 8;
	static final int OVERLAY_TEXT_KO = 9;
	static final int OVERLAY_TEXT_NAGARE_MANGAN = 10;
	static final int OVERLAY_TEXT_THREE_WIN = 11;
	static final int OVERLAY_TEXT_FOUR_KO = 12;

	
	/**
	 * The type picks the overlay's colour pair; the delays are milliseconds, used both for how
	 * long the overlay stays and for how long doState is postponed.
	 */
	static final int OVERLAY_TEXT_TYPE_REACH = 0;
	static final int OVERLAY_TEXT_TYPE_AGARI = 1;
	static final int OVERLAY_TEXT_TYPE_FOOROU = 2;
	static final int OVERLAY_TEXT_TYPE_OTHER = 3;
	static final int DELAY_OVERLAY_TEXT_REACH = 1000;
	static final int DELAY_OVERLAY_TEXT_AGARI = 2000;
	static final int DELAY_OVERLAY_TEXT_FUUROU = 1000;
	static final int DELAY_OVERLAY_TEXT_RYUUKYOKU = 1000;
	
	LinearLayout mTextOverlayLayout = null;
	TextView mTextOverlayText = null;
	Animation mTextOverlayFadeout = null;
	/**
	 * Starts the fade; the listener set in setTextOverlay hides the overlay when the fade ends.
	 */
	private Runnable mOverlayTextClose = new Runnable()
	{
		@Override public void run()
		{
			mTextOverlayLayout.startAnimation(mTextOverlayFadeout);
		}
	};
	public void setTextOverlay(LinearLayout textLayout, TextView text, Animation fadeout)
	{
		// Must run before showOverlayText, which uses all three fields; onBindServiceClient calls
		// it right after the layout is set.
		mTextOverlayLayout = textLayout;
		mTextOverlayText = text;
		mTextOverlayFadeout = fadeout;
		
		mTextOverlayFadeout.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// When the fade ends the overlay is removed. Outside the two win states, each
				// seated opponent with zoom turned on whose zoom view is hidden gets it shown
				// again in place of its normal discard view.
				mTextOverlayLayout.setVisibility(View.GONE);
				// 和了表示中は拡大捨て牌を戻さない
				if (state() != NetTaikyokuClient.STATE_NETVS_INQ_WIN && state() != NetTaikyokuClient.STATE_NETVS_INQ_WIN_WT_NEXT)
				{
					for (int i = 0; i < client().mVSPreferences.mPlayerNum - 1; i++)
					{
						if (mOthPlayerBase[i].mSutehaiZoomVisible)
						{
							if(mOthPlayerBase[i].mSutehaiZoom.getVisibility() != View.VISIBLE)
							{																			
								mOthPlayerBase[i].mSutehaiZoom.setVisibility(View.VISIBLE);
								mOthPlayerBase[i].mSutehai.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			}
		});
	}
	public void showOverlayText(int message, int type, int delay)
	{
		// A pending close and any running fade are cancelled first, so a new overlay that replaces
		// an earlier one keeps its full time. Example: a reach overlay (1000 ms) followed 400 ms
		// later by a pon overlay stays up for the pon's own 1000 ms.
		mHandler.removeCallbacks(mOverlayTextClose);
		mTextOverlayLayout.clearAnimation();
		
		mTextOverlayText.setText(StringResource.getOverlayText(message));
		// Fuurou, reach and win each have their own colour pair; every other type uses the default
		// pair.
		if(type == OVERLAY_TEXT_TYPE_FOOROU)
		{
			mTextOverlayText.setBackgroundColor(getResources().getColor(R.color.Taikyoku_TextOverlayFUUROU_BG));
			mTextOverlayText.setTextColor(getResources().getColor(R.color.Taikyoku_TextOverlayFUUROU_Text));
		}
		else if(type == OVERLAY_TEXT_TYPE_REACH)
		{
			mTextOverlayText.setBackgroundColor(getResources().getColor(R.color.Taikyoku_TextOverlayRCH_BG));
			mTextOverlayText.setTextColor(getResources().getColor(R.color.Taikyoku_TextOverlayRCH_Text));
		}
		else if(type == OVERLAY_TEXT_TYPE_AGARI)
		{
			mTextOverlayText.setBackgroundColor(getResources().getColor(R.color.Taikyoku_TextOverlayAGARI_BG));
			mTextOverlayText.setTextColor(getResources().getColor(R.color.Taikyoku_TextOverlayAGARI_Text));
		}
		else 
		{
			mTextOverlayText.setBackgroundColor(getResources().getColor(R.color.Taikyoku_TextOverlay_BG));
			mTextOverlayText.setTextColor(getResources().getColor(R.color.Taikyoku_TextOverlay_Text));
		}
		mTextOverlayLayout.invalidate();
		mTextOverlayLayout.setVisibility(View.VISIBLE);
		
		// The close is scheduled after the caller's delay, matching the delay the callbacks use
		// before doState.
		mHandler.postDelayed(mOverlayTextClose, delay);
	}
	
	
	View.OnClickListener mTensuuNextButtonClick = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			mTensuuView.show(false);
			// The score view is hidden first; if the send fails, doState is skipped and the client
			// stays in its win state.
			try{client().sendWinResp();
			doState(false);
			}
			catch (IOException e){e.printStackTrace();}
		}
	};
	
	View.OnClickListener mSeisanDoButtonClick = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
				// The result view is hidden at once and the continue-or-end choice is asked. The
				// later setCancelable(false) overrides the earlier true, so the dialog can only be
				// left through a button.
				AlertDialog.Builder dlg = new AlertDialog.Builder(ActivityNetTaikyoku.this);
				dlg.setCancelable(true);
				dlg.setTitle(StringResource.getContinueConfirmTitle());
				dlg.setMessage(StringResource.getContinueConfirmText());
				dlg.setPositiveButton(StringResource.getContinueConfirmBtnOK(), new DialogInterface.OnClickListener()
				{public void onClick(DialogInterface dialog, int which)
				{
					try
					{
							// Continue: the answer is sent and doState draws whatever state
							// follows.
							client().sendSeisanContinueResp();
							doState(false);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}});
				dlg.setNegativeButton(StringResource.getContinueConfirmBtnEnd(), new DialogInterface.OnClickListener()
				{public void onClick(DialogInterface dialog, int which)
				{
					// Ending the match also shuts down the local server service when this device
					// hosts it, and then closes the connection, unless it has already dropped, before leaving.
					if(mServerServiceFlg)
						mServerService.closeService();
					if(client()!=null)
						client().close();
					finish();
				}});
				dlg.setCancelable(false);
				dlg.create();
				dlg.show();
			mResultView.show(false);
		}
	};
	
	View.OnClickListener mTensuuTwitterButtonClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The dialog exists only if createTwitterDlg ran in onOKResp, i.e. on the seat
			// matching mCurrentIdx; otherwise a tap does nothing.
			if(mTensuuView.mTwitterDlg_Yakuman != null)
				mTensuuView.mTwitterDlg_Yakuman.show();
		}
	};
	
	View.OnClickListener mSeisanTwitterButtonClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// mTwitterDlg_win is built by ResultViewSet; a null value means a tap does nothing.
			if(mResultView.mTwitterDlg_win != null)
				mResultView.mTwitterDlg_win.show();
		}
	};
	
	/**
	 * One listener per opponent, bound to that opponent's NetOthPlayer so every view of the slot
	 * toggles the same zoom.
	 */
	class SutehaiZoomClick implements View.OnClickListener
	{
		NetOthPlayer mPlayerBase;
		public SutehaiZoomClick(NetOthPlayer player)
		{
			mPlayerBase = player; 
		}
		@Override
		public void onClick(View v)
		{
			mPlayerBase.flipSutehaiZoom();
		}
	};
	
	void invisibleSutehaiZoom()
	{
		// Hides the zoom view of every seated opponent; the local player has no zoom view.
		for(int i = 0; i < (client().mVSPreferences.mPlayerNum - 1); i++)
		{
			mOthPlayerBase[i].invisibleSutehaiZoom();
		}
	}
	
	void resumeSutehaiZoom()
	{
		// Asks each seated opponent to redraw its zoom view, which brings back views hidden while
		// an overlay played.
		for(int i = 0; i < (client().mVSPreferences.mPlayerNum - 1); i++)
		{
			mOthPlayerBase[i].redrawSutehaiZoom();
		}
	}
	
	void invisibleSutehaiZoom(int idx)
	{
		// Compares the exact runtime class, so the local player's seat is skipped and only objects
		// whose class is NetOthPlayer itself are hidden.
		if (mNetPlayerListAll[idx].getClass() == NetOthPlayer.class)
			((NetOthPlayer) mNetPlayerListAll[idx]).invisibleSutehaiZoom();
	}
	
	
	NetTaikyokuClient.OnClientStateMsgChangeHandler mOnClientStateMsgChangeHandler = new NetTaikyokuClient.OnClientStateMsgChangeHandler()
	{
		@Override
		public void onStateChange(ArrayList<SubTagClientStateMsgElement> update)
		{
			// The client's message list is rescanned on mHandler's thread. Each pair of message
			// and seated player with matching user names and a changed text updates mStateMsg and
			// that player's state text, so unchanged messages cause no redraw; e.g. 4 messages and
			// 3 players give 12 comparisons.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					for(int i = 0; i < client().mClientStateMsgInfo.size(); i++)
						for(int j = 0; j < mNetPlayerListAll.length && j < client().mVSPreferences.mPlayerNum; j++)
						{
								if(mNetPlayerListAll[j].mData.mUserName.equals(client().mClientStateMsgInfo.get(i).mUserName.mStrValue))
									if(! mNetPlayerListAll[j].mData.mStateMsg.equals(client().mClientStateMsgInfo.get(i).mMessage.mStrValue))
									{
										mNetPlayerListAll[j].mData.mStateMsg = client().mClientStateMsgInfo.get(i).mMessage.mStrValue;
										mNetPlayerListAll[j].updateStateText();
									}
						}
				}
			});
		}
	};
	
	int mMenuScreenOrientationCurrent = 0;
	
	/**
	 * The only options-menu item; the message button and the menu key both lead here.
	 */
	static final int MENU_ITEM_MESSAGE = Menu.FIRST;
	
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
        menu.add(0, MENU_ITEM_MESSAGE, 0, "メッセージを送る");
		return super.onCreateOptionsMenu(menu);
	}
	
    /**
     * Opens an input dialog for a single-line chat message. The method returns true for every item
     * id, including ids it does not handle.
     */
    @Override public boolean onMenuItemSelected(int _featureId, MenuItem _item)
    {
		switch (_item.getItemId())
		{
        	case MENU_ITEM_MESSAGE:
        		AlertDialog.Builder dlg = new AlertDialog.Builder(ActivityNetTaikyoku.this);
        		dlg.setTitle("メッセージを入力してください");
				final EditText edt = new EditText(ActivityNetTaikyoku.this); 
				edt.setSingleLine(true);
				dlg.setView(edt);
				
				dlg.setPositiveButton("送る", new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dialog, int which)
					{
						// The typed text is sent as entered, including an empty string; other
						// players see it through their own state-message handler.
						client().sendStateMsg(edt.getEditableText().toString());
						dialog.dismiss();
					}
				});
				dlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
				dlg.create();
				dlg.show();
        		break;
		}
    	return true;
    }
}
