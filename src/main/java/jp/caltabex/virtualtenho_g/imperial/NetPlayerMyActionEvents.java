/*
 * Connects the views of the local player's network-game screen (action buttons, three virtual
 * keys, a slide pad, a key-help panel, the discard view and the chi choice views) to handlers that
 * forward to a NetMyPlayer. SetPlayer must run before any handler fires, because nearly every
 * listener reads mPlayer and SetPlayer itself wires the chi choice views from mPlayer.mViewSet.
 * The chi button fills two small buffers with candidate sequences. The three choice click
 * listeners read those buffers later, so the two steps share state across separate clicks. Touch
 * listeners turn presses, holds and drags into onVirtualKey_L/C/R calls, using mPlayer.mHandler
 * for auto repeat.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenho_g.TehaiFocusManager;
import jp.caltabex.virtualtenho_g.imperial.NetMyPlayer.VIEW_MODE;
import jp.caltabex.virtualtenho_g.view.SutehaiView;
import jp.caltabex.virtualtenho_g.view.Tehai;

/**
 * 自プレイヤーのネットワーク対戦時におけるボタンイベント等を処理する
 */
public class NetPlayerMyActionEvents {

	/** NetPlayerへの参照 */
	public NetMyPlayer mPlayer = null;
	protected View mViewDlgBuf = null;
	/** NetMyPlayerを設定する */
	public void SetPlayer(NetMyPlayer player) {
		mPlayer = player;
		// This must follow the assignment, because setFoorouEvent dereferences mPlayer.mViewSet.
		setFoorouEvent();
	}

	/** [ツモ]ボタン */
	public Button mBtnTsumo = null;
	/** [リーチ]ボタン */
	public Button mBtnReach = null;
	/** [チー]ボタン */
	public Button mBtnChi = null;
	/** [ポン]ボタン */
	public Button mBtnPon = null;
	/** [カン]ボタン */
	public Button mBtnKan = null;
	/** [ツモ]ボタンを設定する。 */
	public void setTsumoButton(Button btn) {
		// Each button setter dereferences btn right away, so passing null throws a
		// NullPointerException. The shared focus listener means focusing any action button clears
		// the hand's focus.
		mBtnTsumo = btn;
		mBtnTsumo.setOnFocusChangeListener(mFocusChangeListener);
		mBtnTsumo.setOnClickListener(mClickTsumo);
	}
	/** [アガリ]ボタンを設定する。 */
	public void setAgariButton(Button btn) {
		// setBtnKyuusyuKyuuhai and cancelBtnKyuusyuKyuuhai use mBtnAgari, so this setter must have
		// been called first.
		mBtnAgari = btn;
		mBtnAgari.setOnFocusChangeListener(mFocusChangeListener);
		mBtnAgari.setOnClickListener(mClickAgari);
	}
	/** [リーチ]ボタンを設定する。 */
	public void setReachButton(Button btn) {
		mBtnReach = btn;
		mBtnReach.setOnFocusChangeListener(mFocusChangeListener);
		mBtnReach.setOnClickListener(mClickReach);
	}
	/** [チー]ボタンを設定する。 */
	public void setChiButton(Button btn) {
		mBtnChi = btn;
		mBtnChi.setOnFocusChangeListener(mFocusChangeListener);
		mBtnChi.setOnClickListener(mClickChi);
	}
	/** [ポン]ボタンを設定する。 */
	public void setPonButton(Button btn) {
		mBtnPon = btn;
		mBtnPon.setOnFocusChangeListener(mFocusChangeListener);
		mBtnPon.setOnClickListener(mClickPon);
	}
	/** [カン]ボタンを設定する。 */
	public void setKanButton(Button btn) {
		mBtnKan = btn;
		mBtnKan.setOnFocusChangeListener(mFocusChangeListener);
		mBtnKan.setOnClickListener(mClickKan);
	}

	/** ボタンにフォーカスが移ったときに手牌のフォーカスを外す */
	protected View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener(){
		public void onFocusChange(View v,boolean focused){
			if(focused) {
				// The manager is null until setTehaiFocusManager is called, so focus changes
				// before then do nothing.
				if(mTehaiFocusManager!=null) mTehaiFocusManager.setTehaiFocusOut();
			}
		}
	};

	public void setTehaiFocusManager(TehaiFocusManager manager){
		this.mTehaiFocusManager = manager;
	}
	TehaiFocusManager mTehaiFocusManager = null;

	/** 九種九牌時、[アガリ]ボタンを中断用に切り替える */
	public void setBtnKyuusyuKyuuhai() {
		// The flag only records that the label was swapped. A click still goes to mClickAgari,
		// which calls requestAgari either way.
		mKyuusyuKyuuhai = true;
		mBtnAgari.setText(R.string.Taikyoku_btn_Abort);
		mBtnAgari.setEnabled(true);
		mBtnAgari.setClickable(true);
	}
	/** 九種九牌用の[アガリ]ボタンを元に戻す */
	public void cancelBtnKyuusyuKyuuhai() {
		// Without the flag check this does nothing, so repeated calls are harmless. It restores
		// only the label and leaves the enabled and clickable state as it is.
		if(mKyuusyuKyuuhai) {
			mBtnAgari.setText(R.string.Taikyoku_btn_agari);
			mKyuusyuKyuuhai = false;
		}
	}

	/** [ツモ]ボタンクリック時に呼ばれる */
	public View.OnClickListener mClickTsumo = new View.OnClickListener(){
		public void onClick(View v) {
			// The tsumo button works through the view set's focus manager as a center-key press,
			// not through the mTehaiFocusManager field of this class.
			mPlayer.mViewSet.mTehaiFocusManager.focusedCenterkey();
		}
	};

	boolean mKyuusyuKyuuhai = false;
	public Button mBtnAgari = null;
	/** [アガリ]ボタンクリック時に呼ばれる */
	public View.OnClickListener mClickAgari = new View.OnClickListener(){
		public void onClick(View v) {
			mPlayer.requestAgari();
		}
	};
	/** [リーチ]ボタンクリック時に呼ばれる */
	public View.OnClickListener mClickReach = new View.OnClickListener(){
		public void onClick(View v){
			// The toggle is ignored while mOnOK is set or while the mode is MODE_NONE or
			// MODE_ANKAN_SELECT. Leaving reach selection returns to MODE_SUTEHAI and re-enables
			// the hand. Entering it relabels the button as cancel.
			if(!mPlayer.mOnOK && mPlayer.mViewMode!=VIEW_MODE.MODE_NONE &&
					mPlayer.mViewMode!=VIEW_MODE.MODE_ANKAN_SELECT) {
				if(mPlayer.mViewMode==VIEW_MODE.MODE_REACH_SELECT) {
					mPlayer.mViewMode = VIEW_MODE.MODE_SUTEHAI;
					mBtnReach.setText(R.string.Taikyoku_btn_reach);

					mPlayer.mViewSet.mTehaiFocusManager.setTehaiEnable(true);
				}
				else {
					mPlayer.mViewMode = VIEW_MODE.MODE_REACH_SELECT;
					mBtnReach.setText(R.string.Taikyoku_btn_cancel_short);

					mPlayer.mViewSet.mTehaiFocusManager.setReachSelect();
				}
			}
		}
	};
	/** チー候補ごとの回転位置と基準牌 */
	int[] mFuurouRotateIndexBuf = {0, 0, 0};
	/**
	 * For each candidate, base is the lowest tile key of the sequence and rotate is the position
	 * of the claimed discard in it: 2 right end, 1 middle, 0 left end. Slots 0 to 2 match the
	 * choice views 0 to 2.
	 */
	int[] mFuurouBaseBuf = {0, 0, 0};
	/** [チー]ボタンクリック時に呼ばれる */
	public View.OnClickListener mClickChi = new View.OnClickListener(){
		public void onClick(View v) {
			int base = 0;
			int rotate = 0;

			int chiIndex = 0;
			

			// Keys below 27 are treated as three suits of nine, and data is the rank from 1 to 9.
			// For a key of 27 or above no candidate is found, chiIndex stays 0, and the else
			// branch calls requestChi with base 0 and rotate 0.
			int index = mPlayer.mData.mCurrentSutehai;
			int tehaiKey=-2;

			if(index<27) {
				//順子
				int data = (index)%9 + 1;
				//捨て牌が3以上の場合(右端として使う)
				if(data>=3) {
					// A rank of at least 3 keeps index-1 and index-2 inside the same suit.
					// Example: key 13 is rank 5, so with 11, 12 and 14 held, candidate 0 is
					// (11,12) with rotate 2 and base 11, and candidate 1 is (12,14) with rotate 1
					// and base 12.
					int tehai1Key = index-1;
					if(mPlayer.mData.mTehaiData.mHaiMaisuuInner[tehai1Key]>0) {
						int tehai2Key = index-2;
						if(mPlayer.mData.mTehaiData.mHaiMaisuuInner[tehai2Key]>0) {
							tehaiKey = tehai2Key;
							// Candidate n fills display tiles 2n and 2n+1, so mFoorouSentakuHai
							// needs six entries for three candidates.
							mPlayer.mViewSet.mFoorouSentakuHai[chiIndex*2+0].setHai(tehai2Key, false);
							mPlayer.mViewSet.mFoorouSentakuHai[chiIndex*2+1].setHai(tehai1Key, false);
							
							mFuurouRotateIndexBuf[chiIndex]=2;
							mFuurouBaseBuf[chiIndex]=tehaiKey;

							// Only the first candidate found is kept in base and rotate, for use
							// when it turns out to be the only one.
							if(chiIndex==0) {
								base = tehaiKey;
								rotate = 2;
							}
							chiIndex++;
						}
					}
				}
				//捨て牌が2～8の場合(間として使う)
				if(data<=8 && data>=2) {
					// Ranks 2 to 8 keep both neighbours index-1 and index+1 inside the suit.
					int tehai1Key = index-1;
					if(mPlayer.mData.mTehaiData.mHaiMaisuuInner[tehai1Key]>0) {
						int tehai2Key = index+1;
						if(mPlayer.mData.mTehaiData.mHaiMaisuuInner[tehai2Key]>0) {
							tehaiKey = tehai1Key;
							mPlayer.mViewSet.mFoorouSentakuHai[chiIndex*2+0].setHai(tehai1Key, false);
							mPlayer.mViewSet.mFoorouSentakuHai[chiIndex*2+1].setHai(tehai2Key, false);

							mFuurouRotateIndexBuf[chiIndex]=1;
							mFuurouBaseBuf[chiIndex]=tehaiKey;

							if(chiIndex==0) {
								base = tehaiKey;
								rotate = 1;
							}
							chiIndex++;
						}
					}
				}
				//捨て牌が7以下の場合(左端として使う)
				if(data<=7) {
					// A rank of at most 7 keeps index+1 and index+2 inside the suit. base is the
					// discard itself, which is the lowest tile here.
					int tehai1Key = index+1;
					if(mPlayer.mData.mTehaiData.mHaiMaisuuInner[tehai1Key]>0) {
						int tehai2Key = index+2;
						if(mPlayer.mData.mTehaiData.mHaiMaisuuInner[tehai2Key]>0) {
							tehaiKey = index;
							mPlayer.mViewSet.mFoorouSentakuHai[chiIndex*2+0].setHai(tehai1Key, false);
							mPlayer.mViewSet.mFoorouSentakuHai[chiIndex*2+1].setHai(tehai2Key, false);

							mFuurouRotateIndexBuf[chiIndex]=0;
							mFuurouBaseBuf[chiIndex]=tehaiKey;

							if(chiIndex==0) {
								base = tehaiKey;
								rotate = 0;
							}
							chiIndex++;
						}
					}
				}
			}
			//選択
			if(chiIndex>1) {
				// With two or three candidates, the player must choose. The first chiIndex choice
				// views are shown, the rest are hidden, and mFoorouSentakuClickN later sends the
				// chosen buffer entry.
				for(int i=0;i<chiIndex;i++) mPlayer.mViewSet.mFoorouSentaku[i].setVisibility(View.VISIBLE);
				for(int i=chiIndex;i<mPlayer.mViewSet.mFoorouSentaku.length;i++) mPlayer.mViewSet.mFoorouSentaku[i].setVisibility(View.GONE);
				mPlayer.setFocusStateFuurouSentaku(true);
			}
			else mPlayer.requestChi(base, rotate);
		}
	};
	/** [ポン]ボタンクリック時に呼ばれる */
	public View.OnClickListener mClickPon = new View.OnClickListener(){
		public void onClick(View v) {
			mPlayer.requestPon();
		}
	};
	/** [カン]ボタンクリック時に呼ばれる */
	public View.OnClickListener mClickKan = new View.OnClickListener(){
		public void onClick(View v){
			// Ignored while mOnOK is set or during reach selection. MODE_SUTEHAI starts a closed
			// kan, MODE_ANKAN_SELECT cancels it, and any other mode, MODE_NONE included, requests
			// an open kan.
			if(!mPlayer.mOnOK && mPlayer.mViewMode!=VIEW_MODE.MODE_REACH_SELECT) {
				if(mPlayer.mViewMode==VIEW_MODE.MODE_SUTEHAI) {
					mPlayer.requestAnKan();
				}
				else if(mPlayer.mViewMode==VIEW_MODE.MODE_ANKAN_SELECT) {
					mPlayer.cancelAnKan();
				}
				else {
					mPlayer.requestMinKan();
				}
			}
		}
	};

	/** 仮想キーのオートリピート間隔 */
	static final int VIRTUAL_KEY_AUTO_REPEAT_FIRST_MSEC = 500;
	/**
	 * A held repeating key fires on press, then after 500 ms, then every 250 ms. Holding for one
	 * second fires at 0, 500, 750 and 1000 ms.
	 */
	static final int VIRTUAL_KEY_AUTO_REPEAT_MSEC = 250;
	/**
	 * Handles touches for one virtual key. Repeating keys act on press, and non-repeating keys act
	 * on release inside the key.
	 */
	class VirtualKey_TapEvent implements View.OnTouchListener {
		public static final int KEY_L = 0, KEY_C = 1, KEY_R = 2;
		class VirtualKey_Runnable implements Runnable {
			int mKeyNumber;
			boolean mAutoRepeat;
			public VirtualKey_Runnable(int keyno, boolean repeat) {
				mKeyNumber = keyno;
				mAutoRepeat = repeat;
			}
			/**
			 * Fires once at once. A post is scheduled only for repeating keys, so for the center
			 * key this is a single action.
			 */
			public void startFirst() {
				doBtn();

				if(mAutoRepeat)mPlayer. mHandler.postDelayed(this, VIRTUAL_KEY_AUTO_REPEAT_FIRST_MSEC);
			}
			public void stop() {
				mPlayer.mHandler.removeCallbacks(this);
			}
			public void run() {
				// Removing pending posts first leaves at most one queued repeat for this key.
				mPlayer.mHandler.removeCallbacks(this);
				doBtn();
				mPlayer.mHandler.postDelayed(this, VIRTUAL_KEY_AUTO_REPEAT_MSEC);
			}
			public void doBtn() {
				// Any key number other than KEY_L or KEY_R maps to the center action.
				if(mKeyNumber==KEY_L) {
					mPlayer.onVirtualKey_L();
				}
				else if(mKeyNumber==KEY_R) {
					mPlayer.onVirtualKey_R();
				}
				else {
					mPlayer.onVirtualKey_C();
				}
			}
		}
		/**
		 * True while the current press still counts. It is cleared once the finger leaves the key
		 * or the press ends.
		 */
		boolean mDownEnable = false;

		VirtualKey_Runnable mKeyRunnable;
		public VirtualKey_TapEvent(int keyno, boolean repeat, int resNormal, int resPress) {
			mKeyRunnable = new VirtualKey_Runnable(keyno, repeat);
			mResNormal = resNormal;
			mResOn = resPress;
		}
		int mResNormal, mResOn;
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			if(e.getAction()==MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(mResOn);

				if(mKeyRunnable.mAutoRepeat) {
					mKeyRunnable.startFirst();

					mDownEnable = true;
				}
				else {
					mDownEnable = true;
				}
			}
			else if(e.getAction()==MotionEvent.ACTION_MOVE && mDownEnable) {
				// Sliding off the key's measured bounds cancels the press. For a non-repeating key
				// the following UP then falls into the final branch, so nothing fires.
				if(e.getX()<0 || e.getX() > v.getMeasuredWidth() || e.getY()<0 || e.getY() > v.getMeasuredHeight()) {
					v.setBackgroundResource(mResNormal);
					mDownEnable = false;

					mKeyRunnable.stop();
				}
			}
			else if(!mKeyRunnable.mAutoRepeat && e.getAction()==MotionEvent.ACTION_UP && mDownEnable) {
				v.setBackgroundResource(mResNormal);

				// mAutoRepeat is false here, so startFirst fires exactly once and schedules
				// nothing.
				mKeyRunnable.startFirst();
				mDownEnable = false;
			}
			else {
				// This branch covers UP for repeating keys, CANCEL, and moves after a cancel. Each
				// of these resets the image and stops any repeat.
				v.setBackgroundResource(mResNormal);
				mDownEnable = false;
				mKeyRunnable.stop();
			}
			return false;	//イベント使い切りか否か
		}
	}

	/** 仮想キー */
	public ImageView mVirtualKey_L=null;
	public ImageView mVirtualKey_C=null;
	public ImageView mVirtualKey_R=null;

	/** 仮想キー(左・中央・右)と各キーの通常時・押下時の画像を設定する */
	public void setVirtualKey(ImageView keyL, int resNormalL, int resOnL
			, ImageView keyC, int resNormalC, int resOnC
			, ImageView keyR, int resNormalR, int resOnR) {
		mVirtualKey_L = keyL;
		// Left and right repeat while held, and the center key fires once on release.
		mVirtualKey_L.setOnTouchListener(new VirtualKey_TapEvent(VirtualKey_TapEvent.KEY_L, true, resNormalL, resOnL));
		mVirtualKey_C = keyC;
		mVirtualKey_C.setOnTouchListener(new VirtualKey_TapEvent(VirtualKey_TapEvent.KEY_C, false, resNormalC, resOnC));
		mVirtualKey_R = keyR;
		mVirtualKey_R.setOnTouchListener(new VirtualKey_TapEvent(VirtualKey_TapEvent.KEY_R, true, resNormalR, resOnR));
	}

	/* Slider Pad */
	public ImageView mSliderPad = null;

	/** スライドパッドを設定する */
	public void setSliderPad(ImageView pad, int resNormal
			, int resLClick, int resCClick, int resRClick
			, int resSlide, Tehai t) {
		mSliderPad = pad;
		// A null pad is accepted and simply left without a listener, unlike the virtual keys.
		if(mSliderPad!=null) {
			mSliderPad.setOnTouchListener(new SliderPad_TapEvent(resNormal, resLClick, resCClick, resRClick, resSlide, t));
		}
	}

	/** Slider Pad（スライドパッド）関連 */
	class SliderPad_TapEvent implements View.OnTouchListener {

		/**
		 * Reads the pad three ways. A short tap acts as L, C or R by horizontal zone. A horizontal
		 * drag steps the cursor once per tile-sized distance. Dragging above the pad and releasing
		 * near where the finger left acts as C.
		 */
		static final int CLKPOINT_L = 0, CLKPOINT_C = 1, CLKPOINT_R = 2;
		/**
		 * True while the touch can still count as a tap, meaning it is within 500 ms and within
		 * one tile of the press point.
		 */
		boolean click_enable=false;
		boolean one_click=false;

		/**
		 * Time of the last ACTION_DOWN. Both the tap window and the drag switch-over are measured
		 * from it.
		 */
		long last_currentms = 0;
		final static int CLICK_INTERVAL_MS = 500;
		float first_x=0f, first_y=0f;

		float move_last_x = 0f, move_last_y = 0f;
		/**
		 * These values are recomputed on every chkClickPoint call from the current width.
		 */
		float thresh_ls = 0f, thresh_le = 0f;
		float thresh_cs = 0f, thresh_ce = 0f;
		float thresh_rs = 0f,  thresh_re = 0f;

		/**
		 * move_yout is set while the finger is above the pad (y < 0). yout_x is the x where it
		 * first crossed.
		 */
		boolean move_yout = false;
		float yout_x = 0f;
		
		int mHaiWidth, mHaiHeight;

		int mResNormal;
		int mResLClick;
		int mResCClick;
		int mResRClick;

		int mResSlide;

		public SliderPad_TapEvent(int resNormal
				, int resLClick, int resCClick, int resRClick
				, int resSlide, Tehai t) {
			mResNormal = resNormal;
			mResLClick = resLClick;
			mResCClick = resCClick;
			mResRClick = resRClick;
			mResSlide = resSlide;
			
			// Tile size comes from the Tehai layout params at construction, so the Tehai must
			// already have layout params then.
			mHaiWidth = t.getLayoutParams().width;
			mHaiHeight = t.getLayoutParams().height;
		}

		@Override
		public boolean onTouch(View v, MotionEvent e) {
			if(e.getAction()==MotionEvent.ACTION_DOWN) {
				move_yout = false;

				// Highlights the zone under the finger and starts the tap window.
				int clk = chkClickPoint(v.getWidth(), e.getX());
				if(clk==CLKPOINT_L) v.setBackgroundResource(mResLClick);
				else if(clk==CLKPOINT_R) v.setBackgroundResource(mResRClick);
				else v.setBackgroundResource(mResCClick);

				click_enable = true;
				long cmsl = System.currentTimeMillis();

				first_x = e.getX(); first_y = e.getY();
				last_currentms = cmsl;
			}
			else if(e.getAction()==MotionEvent.ACTION_MOVE) {
				if(e.getY()<0f) {
					// Only the first crossing above the pad records yout_x and resets the image.
					// Further moves above change nothing.
					if(!move_yout) {
						move_yout = true;
						yout_x = e.getX();

						v.setBackgroundResource(mResNormal);
					}
				}
				else {

					// Coming back onto the pad restarts the drag from the re-entry point and rules
					// out a tap.
					if(move_yout) {
						//パッド外から戻った位置を起点にする
						move_last_x = e.getX(); move_last_y = e.getY();
						first_x = e.getX(); first_y = e.getY();
						click_enable = false;
					}
					move_yout = false;


					boolean moves = true;
					int move_haisu = 0;
					// While a tap is still possible, the time and distance are checked again on
					// each move. A move that stays a tap steps nothing (moves=false).
					if(click_enable) {
						move_last_x = e.getX(); move_last_y = e.getY();
						long ntmpL = System.currentTimeMillis();
						if(ntmpL-last_currentms > CLICK_INTERVAL_MS) {
							click_enable = false;
							one_click = false;
						}
						if(!chkDClickEnable(e)) {
							one_click = false;
							click_enable = false;
						}
						//クリック判定が外れたら、押下位置からの移動量で牌数を求める
						if(!click_enable) {
							float diffx = move_last_x-first_x;
							// Upward movement is subtracted from the horizontal distance, clamped
							// at zero. Example: 50 px right and 20 px up count as 30 px. Downward
							// movement is not subtracted.
							if(e.getY()<first_y) {
								float diffy = first_y-e.getY();
								//上方向への移動量分だけ横移動量を差し引く
								if(diffx>0) {
									diffx -= diffy;
									if(diffx<0) diffx = 0;
								}
								else {
									diffx += diffy;
									if(diffx>0) diffx = 0;
								}
							}

							// The first step uses a smaller divisor than later steps. With
							// mHaiWidth 40 it is 31, so 70 px gives (int)2.26 = 2 steps. The int
							// cast truncates toward zero, so leftward drags give negative counts.
							double dbmove_haisu1 = (diffx)/(mHaiWidth*0.75f+1);
							move_haisu = (int)dbmove_haisu1;
						}
						else {
							moves = false;
						}
					}
					else {
						float diffx = e.getX()-move_last_x;
						if(e.getY()<move_last_y) {
							float diffy = move_last_y-e.getY();
							//上方向への移動量分だけ横移動量を差し引く
							if(diffx>0) {
								diffx -= diffy;
								if(diffx<0) diffx = 0;
							}
							else {
								diffx += diffy;
								if(diffx>0) diffx = 0;
							}
						}

						// Later steps use 1.25 tile widths plus one (51 px for width 40).
						// move_last_x advances only when a step is taken, so smaller moves add up
						// until they reach a step.
						double dbmove_haisu = (diffx)/(mHaiWidth*1.25+1);

						move_haisu = (int)dbmove_haisu;
						if(move_haisu!=0) {
							move_last_x = e.getX(); move_last_y = e.getY();
						}
					}


					if(moves) {
						// Positive counts press right that many times, and negative counts press
						// left.
						if(move_haisu>0) {
							for(int i=0;i<move_haisu;i++) {
								mPlayer.onVirtualKey_R();
							}
						}
						else if(move_haisu<0) {
							int ustl = -move_haisu;
							for(int i=0;i<ustl;i++) {
								mPlayer.onVirtualKey_L();
							}
						}
					}
				}

				// The image shows the tap zone while a tap is possible and the slide image once
				// dragging.
				if(click_enable) {
					int clk = chkClickPoint(v.getWidth(), e.getX());
					if(clk==CLKPOINT_L) v.setBackgroundResource(mResLClick);
					else if(clk==CLKPOINT_R) v.setBackgroundResource(mResRClick);
					else v.setBackgroundResource(mResCClick);
				}
				else v.setBackgroundResource(mResSlide);
			}
			else if(e.getAction()==MotionEvent.ACTION_UP) {
				v.setBackgroundResource(mResNormal);

				if(move_yout) {
					float yy0 = -e.getY();
					// After leaving above, release fires C only between 0.2 and 3 tile heights
					// above the pad and within 3 tile widths of yout_x. Example: with height 60, y
					// must lie from -12 to -180.
					if(yy0>=(mHaiHeight*0.2f) && yy0<=(mHaiHeight*3)) {
						if(e.getX()<=(yout_x+mHaiWidth*3) && e.getX()>=(yout_x-mHaiWidth*3))
						mPlayer.onVirtualKey_C();
					}
				}
				else {
					move_yout = false;
					v.setBackgroundResource(mResNormal);

					// A tap must end within one tile of the press point and within 500 ms. It then
					// fires the key of the release zone.
					if(!chkDClickEnable(e)) {
						click_enable = false;
					}
					if(System.currentTimeMillis()-last_currentms > CLICK_INTERVAL_MS) {
						click_enable = false;
						one_click = false;
					}
					else {
						if(click_enable) {
							int clk = chkClickPoint(v.getWidth(), e.getX());
							if(clk==CLKPOINT_L)		mPlayer.onVirtualKey_L();
							else if(clk==CLKPOINT_C) mPlayer.onVirtualKey_C();
							else if(clk==CLKPOINT_R) mPlayer.onVirtualKey_R();
						}
					}
				}
				
				// Cleared on every UP, so the next gesture has to start from ACTION_DOWN.
				click_enable = false;
			}
			else {
				// Other actions, such as CANCEL, clear only the above-pad state.
				move_yout = false;
			}
			return false;
		}
		//押下位置から牌1枚分以上ずれていないか
		boolean chkDClickEnable(MotionEvent e) {
			// The tap area is a box one tile wide and one tile tall on each side of the press
			// point.
			if((first_x-e.getX()>mHaiWidth) || (e.getX()-first_x>mHaiWidth)
					|| (e.getY()-first_y > mHaiHeight) || (first_y-e.getY() > mHaiHeight)) {
				one_click = false;
				return false;
			}
			return true;
		}
		int chkClickPoint(int wmax, float c) {
			// The pad splits into 0 to 40% L, 40 to 60% C and 60 to 100% R, and the lower zone
			// wins at a shared edge. With width 200, x 80 is L, 120 is C and 121 is R. An x
			// outside the pad returns 0, which equals CLKPOINT_L.
			thresh_ls = 0f; thresh_le = wmax*0.4f;
			thresh_cs = thresh_le; thresh_ce = wmax*0.6f;
			thresh_rs = thresh_ce; thresh_re = wmax;

			if(c>=thresh_ls && c<=thresh_le) return CLKPOINT_L;
			else if(c>=thresh_cs && c<=thresh_ce) return CLKPOINT_C;
			else if(c>=thresh_rs && c<=thresh_re) return CLKPOINT_R;
			return 0;
		}
	}

	/** ミッション説明ボタン */
	public Button mBtnMissionHelp = null;

	public void setMissionHelpButton(Button btn) {
		mBtnMissionHelp = btn;
		// The shared focus listener makes this button clear the hand's focus too.
		mBtnMissionHelp.setOnFocusChangeListener(mFocusChangeListener);
		mBtnMissionHelp.setOnClickListener(mClickMissionHelp);
	}

	public View.OnClickListener mClickMissionHelp = new View.OnClickListener(){
		public void onClick(View v){
		}
	};

	/* モード */
	public int mCurrentKeyOperationMode = KEYOPERATION_LAYOUT_VIRTUALKEY;
	/**
	 * mCurrentKeyOperationMode holds whichever of these two values showKeyoperationMode last
	 * accepted.
	 */
	static final int KEYOPERATION_LAYOUT_VIRTUALKEY = 0;
	static final int KEYOPERATION_LAYOUT_SHORTCUTKEYINFO = 1;

	/* キー設定による、切り替え表示 */
	public ViewAnimator mInfoViewAnimator = null;
	public LinearLayout mShortcutkeyInfo = null;
	public LinearLayout mTehaiTextLayout = null;
	public TextView mChVirtualKeyModeText = null;
	public String mInfoMode;
	/** キー操作情報の表示に使うViewと表示モードを設定する */
	public void setKeyInfo(ViewAnimator anim
		, LinearLayout info, LinearLayout ltext
		, TextView ch, String key_mode) {
		// If anim, info or ltext is null, nothing is stored. showKeyoperationMode then returns
		// early on every later call. ch is not checked, and it is dereferenced in mode "2".
		if(!(anim!=null && info!=null && ltext!=null)) {
			return;
		}
		mInfoMode = key_mode;
		mInfoViewAnimator = anim;
		mShortcutkeyInfo = info;
		mTehaiTextLayout = ltext;
		mChVirtualKeyModeText = ch;

		// key_mode must be non-null. In "0" a tap on the help panel switches to the virtual-key
		// layout. In "2" the help panel is shown and ch is hidden. Other values set nothing up
		// here.
		if(mInfoMode.equals("0")) {
			mShortcutkeyInfo.setFocusable(false);
			mShortcutkeyInfo.setClickable(true);
			mShortcutkeyInfo.setLongClickable(true);
			mShortcutkeyInfo.setOnClickListener(mShortcutKeyInfoClick);
		}
		else if(mInfoMode.equals("2")) {
			showKeyoperationMode(KEYOPERATION_LAYOUT_SHORTCUTKEYINFO);
			mChVirtualKeyModeText.setVisibility(View.INVISIBLE);
		}
	}
	View.OnClickListener mShortcutKeyInfoClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showKeyoperationMode(KEYOPERATION_LAYOUT_VIRTUALKEY);
		}
	};
	/** 操作モードに応じた、表示切替をおこなう。 */
	public void showKeyoperationMode(int mode) {
		if(!(mInfoViewAnimator!=null && mShortcutkeyInfo!=null && mTehaiTextLayout!=null)) {
			return;
		}
		mCurrentKeyOperationMode = mode;
		// In mode "2" the virtual-key layout is never shown, and in mode "1" the shortcut panel is
		// never shown. showNext is called only when the current child is the wrong one, so a
		// repeated call with the same mode leaves the display as it is.
		if(mode==KEYOPERATION_LAYOUT_VIRTUALKEY) {
			if(!mInfoMode.equals("2")) {
				mTehaiTextLayout.setVisibility(View.INVISIBLE);
				if(mInfoViewAnimator.getCurrentView()==mShortcutkeyInfo) mInfoViewAnimator.showNext();
			}
		}
		else {	//KEYOPERATION_LAYOUT_SHORTCUTKEYINFO
			if(!mInfoMode.equals("1")) {
				mTehaiTextLayout.setVisibility(View.VISIBLE);
				if(mInfoViewAnimator.getCurrentView()!=mShortcutkeyInfo) mInfoViewAnimator.showNext();
			}
		}
	}

	/** 鳴き有効切替ボタンクリック時に呼ばれる */
	public View.OnClickListener mNakiEnableBtnClick = new View.OnClickListener(){
		public void onClick(View v) {
			mPlayer.switchNakiEnable();
		}
	};
	/** 鳴き有効切替ボタンを設定する */
	public void setNakiEnableBtn(View btn) {
		btn.setOnClickListener(mNakiEnableBtnClick);
	}
	/** 捨て牌表示クリック時に安牌表示を切り替える */
	public View.OnClickListener mSutehaiViewClick = new View.OnClickListener(){
		public void onClick(View v) {
			// Turning display off always hides safe tiles. Turning it on sets the flag in any mode
			// but shows them at once only in MODE_SUTEHAI.
			if(mPlayer.mViewAnpaiFlg) {
				mPlayer.mViewAnpaiFlg = false;
				mPlayer.viewAnpai(false);
			}
			else {
				mPlayer.mViewAnpaiFlg = true;
				if(mPlayer.mViewMode==VIEW_MODE.MODE_SUTEHAI) mPlayer.viewAnpai(true);
			}
		}
	};

	/**
	 * A click on the discard view toggles safe-tile display through mSutehaiViewClick.
	 */
	public void seSutehaiView(SutehaiView sv) {
		sv.setOnClickListener(mSutehaiViewClick);
	}
	
	public void drawFooruSentakuFocus(int id, boolean focused) {
		{	//全ての枠を消す
			// Every frame is cleared first, so at most one candidate's pair is highlighted
			// afterwards.
			mPlayer.mViewSet.mFoorouSentakuHai[0].drawFocus(false);
			mPlayer.mViewSet.mFoorouSentakuHai[1].drawFocus(false);
			mPlayer.mViewSet.mFoorouSentakuHai[2].drawFocus(false);
			mPlayer.mViewSet.mFoorouSentakuHai[3].drawFocus(false);
			mPlayer.mViewSet.mFoorouSentakuHai[4].drawFocus(false);
			mPlayer.mViewSet.mFoorouSentakuHai[5].drawFocus(false);
		}

		// Nothing is drawn for a negative id, an id above 2 or a focus loss. Otherwise tiles 2id
		// and 2id+1 are framed.
		if(id<0 || !(focused & id<=2)) return;
		mPlayer.mViewSet.mFoorouSentakuHai[id*2+0].drawFocus(true);
		mPlayer.mViewSet.mFoorouSentakuHai[id*2+1].drawFocus(true);
	}

	/** 副露選択肢のフォーカス変更時のイベント */
	public View.OnFocusChangeListener mFoorouSentakuFocused1 = new View.OnFocusChangeListener() {
		// Choice views 0, 1 and 2 map to ids 0, 1 and 2 in drawFooruSentakuFocus.
		public void onFocusChange(View v, boolean hasFocus) {
			drawFooruSentakuFocus(0, hasFocus);
		}
	};
	public View.OnFocusChangeListener mFoorouSentakuFocused2 = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			drawFooruSentakuFocus(1, hasFocus);
		}
	};
	public View.OnFocusChangeListener mFoorouSentakuFocused3 = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			drawFooruSentakuFocus(2, hasFocus);
		}
	};
	public View.OnClickListener mFoorouSentakuClick1 = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Leaves the choice state, then sends the buffer entry written by the last chi click.
			// Slot 0 is the first candidate found.
			mPlayer.setFocusStateFuurouSentaku(false);
			mPlayer.requestChi(mFuurouBaseBuf[0], mFuurouRotateIndexBuf[0]);
		}
	};
	public View.OnClickListener mFoorouSentakuClick2 = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			mPlayer.setFocusStateFuurouSentaku(false);
			mPlayer.requestChi(mFuurouBaseBuf[1], mFuurouRotateIndexBuf[1]);
		}
	};
	public View.OnClickListener mFoorouSentakuClick3 = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			mPlayer.setFocusStateFuurouSentaku(false);
			mPlayer.requestChi(mFuurouBaseBuf[2], mFuurouRotateIndexBuf[2]);
		}
	};
	public void setFoorouEvent() {
		// mFoorouSentaku needs at least three entries, and mViewSet must exist when SetPlayer
		// runs.
		mPlayer.mViewSet.mFoorouSentaku[0].setOnFocusChangeListener(mFoorouSentakuFocused1);
		mPlayer.mViewSet.mFoorouSentaku[1].setOnFocusChangeListener(mFoorouSentakuFocused2);
		mPlayer.mViewSet.mFoorouSentaku[2].setOnFocusChangeListener(mFoorouSentakuFocused3);
		mPlayer.mViewSet.mFoorouSentaku[0].setOnClickListener(mFoorouSentakuClick1);
		mPlayer.mViewSet.mFoorouSentaku[1].setOnClickListener(mFoorouSentakuClick2);
		mPlayer.mViewSet.mFoorouSentaku[2].setOnClickListener(mFoorouSentakuClick3);
		
	}
}
