/*
 * Wires the local player's on-screen controls to actions on the MyPlayer passed to SetPlayer: the
 * call buttons (tsumo, agari, reach, chi, pon, kan), the chi candidate picker, mission help, a
 * three-key virtual pad and a slider pad. Button handlers read the player's mOnOK flag and
 * VIEW_MODE to decide whether to toggle a selection mode or send a request. Chi, pon and open kan
 * first pass through confirmFuurou, which in play mode 5 can hold the click behind a dialog and
 * replay it if the user forces it. The chi handler fills shared buffers with each run the discard
 * can complete, then requests a lone candidate directly or shows up to three options whose
 * listeners read the buffers back. Touch listeners turn presses, drags and upward flicks into
 * onVirtualKey_L, _R and _C calls, with auto-repeat timed on the manager's Handler.
 */
package jp.caltabex.virtualtenho_g;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import jp.caltabex.virtualtenho_g.MyPlayer.VIEW_MODE;
import jp.caltabex.virtualtenho_g.view.SutehaiView;
import jp.caltabex.virtualtenho_g.view.Tehai;
import jp.caltabex.virtualtenhoengine.Yaku;

/**
 * Holds button references, their listeners and the state shared between them, so handlers can
 * reach each other's buttons (for example, reach relabels mBtnReach) and the chi picker can reuse
 * what the chi button computed.
 */
public class PlayerMyActionEvents {
    /**
     * Must be set through SetPlayer before any listener below runs, because almost every handler
     * dereferences it without a null check.
     */
    public MyPlayer mPlayer = null;

    /** 再確認ダイアログ処理用 */
    protected View mViewDlgBuf = null;
    /**
     * The listener whose click was held back by the confirmation dialog; the dialog's force button
     * calls it again with mViewDlgBuf.
     */
    protected OnClickListener mClickFuurouConfirmBuf = null;
    /**
     * True while the confirmation dialog is open and while a forced click is being replayed; the
     * chi, pon and kan handlers skip confirmFuurou when it is set, so the replayed click goes
     * straight through instead of reopening the dialog.
     */
    protected boolean mFuurouConfirmDlg = false;

    /**
     * Shared by all the call buttons and the mission help button, so that moving focus onto any of
     * them clears the hand's focus highlight.
     */
    protected OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus does nothing; only gaining it matters. mTehaiFocusManager can still be
            // null here if setTehaiFocusManager has not been called yet.
            if(hasFocus){
                if(mTehaiFocusManager != null){
                    mTehaiFocusManager.setTehaiFocusOut();
                }
            }
        }
    };

    /**「ツモ」ボタン */
    public Button mBtnTsumo = null;
    /**
     * Makes no request of its own; it only hands focus back to the hand through the view set's
     * focus manager rather than the mTehaiFocusManager field.
     */
    public OnClickListener mClickTsumo = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 手牌へのフォーカスを戻す
            mPlayer.mViewSet.mTehaiFocusManager.focusedCenterkey();
        }
    };

    /**「和了」ボタン */
    public Button mBtnAgari = null;
    public OnClickListener mClickAgari = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Also serves as the abort request while the button is relabelled by
            // setBtnKyuusyuKyuuhai, since the listener is not swapped; the player decides which
            // applies.
            mPlayer.requestAgari();
        }
    };

    /**「立直」ボタン */
    public Button mBtnReach = null;
    /**
     * Toggles reach selection only when no OK is pending and the view mode is neither MODE_NONE
     * nor MODE_ANKAN_SELECT, so reach cannot start during closed-kan selection; in those states a
     * click does nothing.
     */
    public OnClickListener mClickReach = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!mPlayer.mOnOK){
                if(mPlayer.mViewMode != VIEW_MODE.MODE_NONE){
                    if(mPlayer.mViewMode != VIEW_MODE.MODE_ANKAN_SELECT){
                        // A second press cancels: the mode falls back to MODE_SUTEHAI, the label
                        // returns to reach and normal tile picking is re-enabled. Any other
                        // allowed mode enters reach selection and relabels the button as cancel.
                        if(mPlayer.mViewMode == VIEW_MODE.MODE_REACH_SELECT){
                            // リーチ解除
                            mPlayer.mViewMode = VIEW_MODE.MODE_SUTEHAI;
                            mBtnReach.setText(R.string.Taikyoku_btn_reach);
                            
                            // 手牌選択を有効に戻す
                            mPlayer.mViewSet.mTehaiFocusManager.setTehaiEnable(true);
                        }else{
                            // リーチ選択
                            mPlayer.mViewMode = VIEW_MODE.MODE_REACH_SELECT;
                            mBtnReach.setText(R.string.Taikyoku_btn_cancel_short);
                            
                            // リーチ選択状態に設定
                            mPlayer.mViewSet.mTehaiFocusManager.setReachSelect();
                        }
                    }
                }
            }
        }
    };

    /**「チー」ボタン */
    public Button mBtnChi = null;
    /**
     * Per-candidate slot of the claimed tile inside the run (0 lowest, 1 middle, 2 highest),
     * indexed by candidate order; read back by the picker click listeners.
     */
    int[] mFuurouRotateIndexBuf = {0,0,0};
    /**
     * Per-candidate lowest tile of the run, written alongside mFuurouRotateIndexBuf so that entry
     * i of both arrays describes candidate i.
     */
    int[] mFuurouBaseBuf = {0,0,0};
    /**
     * Finds every run the discard mSutehai can complete from mHaiMaisuuInner counts, tested in
     * left, middle, right order. Tile indices 27 and above are skipped. The rank is mSutehai % 9 +
     * 1, so mSutehai 13 is rank 5 and passes all three range checks. Each hit fills the next
     * display pair of mFoorouSentakuHai (indices 2*selCount and 2*selCount+1) and the next buffer
     * slot.
     */
    public OnClickListener mClickChi = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The short-circuit keeps a replayed click (flag set) from opening the dialog again; a
            // plain click that confirmFuurou rejects stops here and waits for the dialog.
            if(mFuurouConfirmDlg || confirmFuurou(this, v)){
                // selCount counts candidates (0 to 3); base and rotateIndex keep the values of the
                // last candidate found, which is what is requested when there is exactly one.
                int selCount = 0;
                int rotateIndex = 0;
                int base = 0;

                // 字牌は順子の候補を探さない
                if (mPlayer.mManager.mSutehai < 27) {
                    // 左を選択した場合
                    // 本当に数順的に考えれば左とは限らないのだが。。。
                    if ((mPlayer.mManager.mSutehai % 9) + 1 >= 3){            
                        // 先にチーの組み合わせを盛り込む
                        if(mPlayer.mTehaiData.mHaiMaisuuInner[mPlayer.mManager.mSutehai -1] > 0 && 
                                mPlayer.mTehaiData.mHaiMaisuuInner[mPlayer.mManager.mSutehai -2] > 0){
                            // Discard is the highest tile: with mSutehai 13 this needs tiles 11
                            // and 12, so base is 11 and rotateIndex 2.
                            base = mPlayer.mManager.mSutehai -2;
                            mPlayer.mViewSet.mFoorouSentakuHai[0 + selCount*2].setHai(base,false);
                            mPlayer.mViewSet.mFoorouSentakuHai[1 + selCount*2].setHai(mPlayer.mManager.mSutehai -1,false);
                            rotateIndex = 2;
                            mFuurouRotateIndexBuf[selCount] = rotateIndex;
                            mFuurouBaseBuf[selCount] = base;
                            selCount++;
                        }
                    }
                    // 中央を選択した場合
                    if (((mPlayer.mManager.mSutehai % 9) + 1 <= 8) && ((mPlayer.mManager.mSutehai % 9) + 1 >= 2)){
                        // 先にチーの組み合わせを盛り込む
                        if(mPlayer.mTehaiData.mHaiMaisuuInner[mPlayer.mManager.mSutehai -1] > 0 && 
                                mPlayer.mTehaiData.mHaiMaisuuInner[mPlayer.mManager.mSutehai +1] > 0){
                            // Discard is the middle tile: with mSutehai 13 this needs 12 and 14,
                            // base 12, rotateIndex 1; ranks 2 to 8 keep both neighbours within the
                            // same suit of nine.
                            base = mPlayer.mManager.mSutehai - 1;
                            mPlayer.mViewSet.mFoorouSentakuHai[0 + selCount*2].setHai(mPlayer.mManager.mSutehai -1,false);
                            mPlayer.mViewSet.mFoorouSentakuHai[1 + selCount*2].setHai(mPlayer.mManager.mSutehai +1,false);
                            rotateIndex = 1;
                            mFuurouRotateIndexBuf[selCount] = rotateIndex;
                            mFuurouBaseBuf[selCount] = base;
                            selCount++;
                        }
                    }
                    // 右を選択した場合
                    if ((mPlayer.mManager.mSutehai % 9) + 1 <= 7){
                        // 先にチーの組み合わせを盛り込む
                        if(mPlayer.mTehaiData.mHaiMaisuuInner[mPlayer.mManager.mSutehai +1] > 0 && 
                                mPlayer.mTehaiData.mHaiMaisuuInner[mPlayer.mManager.mSutehai +2] > 0){
                            // Discard is the lowest tile: with mSutehai 13 this needs 14 and 15,
                            // base stays 13, rotateIndex 0; the rank limit of 7 keeps +2 inside
                            // the suit.
                            base = mPlayer.mManager.mSutehai;
                            mPlayer.mViewSet.mFoorouSentakuHai[0 + selCount*2].setHai(mPlayer.mManager.mSutehai +1,false);
                            mPlayer.mViewSet.mFoorouSentakuHai[1 + selCount*2].setHai(mPlayer.mManager.mSutehai +2,false);
                            rotateIndex = 0;
                            mFuurouRotateIndexBuf[selCount] = rotateIndex;
                            mFuurouBaseBuf[selCount] = base;
                            selCount++;
                        }
                    }
                }
                // With two or three candidates the user chooses: the used selector rows are shown,
                // the rest are hidden, and focus moves to the picker, whose click listeners
                // request the chi from the buffers. With one candidate the request goes out
                // immediately.
                if(selCount > 1){
                    // 複数の候補があるなら
                    // 面子選択候補を出す
                    for (int i = 0; i < selCount; i++) {
                        mPlayer.mViewSet.mFoorouSentaku[i].setVisibility(View.VISIBLE);
                    }
                    // 未使用なものを隠す
                    for (int i = selCount; i < mPlayer.mViewSet.mFoorouSentaku.length; i++) {
                        mPlayer.mViewSet.mFoorouSentaku[i].setVisibility(View.GONE);
                    }
                    // Moves focus into the picker; each picker click listener calls
                    // setFocusStateFuurouSentaku(false) before requesting the chi.
                    mPlayer.setFocusStateFuurouSentaku(true);
                }else{
                    // Also reached when selCount is 0, in which case base and rotateIndex are
                    // still their initial 0.
                    mPlayer.requestChi(base, rotateIndex);
                }
            }
        }
    };

    /**「ポン」ボタン */
    public Button mBtnPon = null;
    public OnClickListener mClickPon = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same confirm-or-replay gate as chi; pon needs no candidate choice, so it requests at
            // once.
            if(mFuurouConfirmDlg || confirmFuurou(this, v)){
                mPlayer.requestPon();
            }
        }
    };

    /**「カン」ボタン */
    public Button mBtnKan = null;
    public OnClickListener mClickKan = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens while an OK is pending or during reach selection; otherwise the
            // current view mode decides between a closed kan, cancelling one, or an open kan.
            if(!mPlayer.mOnOK){
                if(mPlayer.mViewMode != VIEW_MODE.MODE_REACH_SELECT){
                    // In MODE_SUTEHAI the button starts closed-kan selection, and in
                    // MODE_ANKAN_SELECT the same button cancels it, mirroring the reach toggle.
                    if(mPlayer.mViewMode == VIEW_MODE.MODE_SUTEHAI){
                        // カン選択
                        mPlayer.requestAnKan();
                    }else if(mPlayer.mViewMode == VIEW_MODE.MODE_ANKAN_SELECT){
                        // カン解除
                        mPlayer.cancelAnKan();
                    }else{
                        // Any other mode is treated as a call on a discard, so only this branch
                        // goes through the confirmation dialog.
                        if(mFuurouConfirmDlg || confirmFuurou(this, v)){
                            mPlayer.requestMinKan();
                        }
                    }
                }
            }
        }
    };

    /*============================================================================================*/
    /**=== 最新のフォーカス管理オブジェクト ===*/
    TehaiFocusManager mTehaiFocusManager = null;
    
    /*============================================================================================*/
    /**=== 九種九牌表示(直接参照) ===*/
    boolean mKyuusyuKyuuhai = false;
    
    
    /**
     * マイプレイヤーを登録する
     * @param player
     */
    public void SetPlayer(MyPlayer player) {
        // Listener wiring for the picker views needs mPlayer.mViewSet, so it can only happen once
        // the player is known.
        mPlayer = player;
        
        // イベントの設定
        setFoorouEvent();
    }
    
    /**
     * 副露操作の再確認
     * @param obj 呼び出し元関数
     * @param v View
     */
    protected boolean confirmFuurou(View.OnClickListener obj,View v){
        // Stays true outside play mode 5, so the dialog can only appear in that mode.
        boolean onedown_en = true;
        
        if(mPlayer.mManager.mPlayMode == 5){
            // mMissionYaku values of 1000 and up index the yakuman table after subtracting 1000
            // (1003 reads row 3 of YAKU_PTN_YAKUMAN); smaller values index YAKU_PTN directly.
            // Column 1 being zero blocks the call.
            if(mPlayer.mManager.mMissionYaku >= 1000){
                onedown_en = 
                    (Yaku.YAKU_PTN_YAKUMAN[mPlayer.mManager.mMissionYaku - 1000][1] != 0);
            }else{
                onedown_en =
                    (Yaku.YAKU_PTN[mPlayer.mManager.mMissionYaku][1] != 0);
            }
        }
        
        // When the call is blocked, the click is stored and a non-cancelable dialog offers cancel
        // or force, and false is returned so the caller stops; the decision arrives later through
        // the dialog buttons.
        if(!onedown_en){
            // ミッションモードで他の牌を組み合わせると成立しない場合
            mFuurouConfirmDlg = true;
            // The listener and view are kept in fields because the dialog callbacks run after this
            // method has returned.
            mClickFuurouConfirmBuf = obj;
            mViewDlgBuf = v;
            AlertDialog.Builder dialog = new AlertDialog.Builder(mPlayer.mManager.mContext);
            // Not cancelable, so one of the two buttons always runs and clears mFuurouConfirmDlg;
            // back-key dismissal would leave the flag set and every later call would skip
            // confirmation.
            dialog.setCancelable(false);
            dialog.setMessage(mPlayer.mManager.mContext.getString(R.string.Taikyoku_Mission_ConbineDisable));
            dialog.setPositiveButton(
                    mPlayer.mManager.mContext.getString(R.string.Taikyoku_btn_cancel),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only clears the flag; the held click is dropped.
                    mFuurouConfirmDlg = false;
                }
            });
            dialog.setNegativeButton(
                    mPlayer.mManager.mContext.getString(R.string.Taikyoku_btn_Force),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Replays the held click while the flag is still true, so the handler skips
                    // confirmFuurou and performs the request.
                    mClickFuurouConfirmBuf.onClick(mViewDlgBuf);
                    mFuurouConfirmDlg = false; // これは2度呼ばれることを考慮
                }
            });
            dialog.create();
            dialog.show();
            
        }
        
        // True lets the caller proceed at once; false means the dialog now owns the decision.
        return onedown_en;
    }
    


    /**
     * ツモボタンイベント設定
     * @param view
     */
    public void setTsumoButton(Button view) {
        // Each setter stores the button so other handlers can relabel or enable it, and attaches
        // the shared focus listener along with the button's own click listener.
        mBtnTsumo = view;
        mBtnTsumo
                .setOnFocusChangeListener(mFocusChangeListener);
        mBtnTsumo.setOnClickListener(mClickTsumo);
    }

    /**
     * ミッション説明ボタンイベント設定
     * @param view
     */
    public void setMissionHelpButton(Button view) {
        // Same wiring for the mission help button; its click listener opens the yaku help screen.
        mBtnMissionHelp = view;
        mBtnMissionHelp
                .setOnFocusChangeListener(mFocusChangeListener);
        mBtnMissionHelp.setOnClickListener(mClickMissionHelp);
    }

    /**
     * 和了ボタンイベント設定
     * @param view
     */
    public void setAgariButton(Button view) {
        mBtnAgari = view;
        mBtnAgari
                .setOnFocusChangeListener(mFocusChangeListener);
        mBtnAgari.setOnClickListener(mClickAgari);
    }

    /**
     * 立直ボタンイベント設定
     * @param view
     */
    public void setReachButton(Button view) {
        mBtnReach = view;
        mBtnReach
                .setOnFocusChangeListener(mFocusChangeListener);
        mBtnReach.setOnClickListener(mClickReach);
    }
    
    /**
     * チーボタンイベント設定
     * @param view
     */
    public void setChiButton(Button view) {
        mBtnChi = view;
        mBtnChi
                .setOnFocusChangeListener(mFocusChangeListener);
        mBtnChi.setOnClickListener(mClickChi);
    }

    /**
     * ポンボタンイベント設定
     * @param view
     */
    public void setPonButton(Button view) {
        mBtnPon = view;
        mBtnPon
                .setOnFocusChangeListener(mFocusChangeListener);
        mBtnPon.setOnClickListener(mClickPon);
    }
    
    /**
     * カンボタンイベント設定
     * @param view
     */
    public void setKanButton(Button view) {
        mBtnKan = view;
        mBtnKan
                .setOnFocusChangeListener(mFocusChangeListener);
        mBtnKan.setOnClickListener(mClickKan);
    }
    
    /**
     * 手牌のフォーカス設定
     * @param tfm
     */
    public void setTehaiFocusManager(TehaiFocusManager tfm){
        // Kept for mFocusChangeListener, which is the only code here that reads this field.
        mTehaiFocusManager = tfm;
    }
    
    /**
     * 九種九牌の場合、和了ボタンを流局ボタンに変更する
     */
    public void setBtnKyuusyuKyuuhai(){
        // Relabels the agari button as abort and forces it enabled and clickable; the flag lets
        // cancelBtnKyuusyuKyuuhai restore the label only when this relabel happened.
        mKyuusyuKyuuhai = true;
        mBtnAgari.setText(R.string.Taikyoku_btn_Abort);
        mBtnAgari.setEnabled(true);
        mBtnAgari.setClickable(true);
    }
    /**
     * 九種九牌解除
     */
    public void cancelBtnKyuusyuKyuuhai(){
        // Restores only the label; the enabled and clickable state set above is left as it is.
        if(mKyuusyuKyuuhai){
            mBtnAgari.setText(R.string.Taikyoku_btn_agari);
            mKyuusyuKyuuhai = false;
        }
    }
    
    /*=======================================================================================*/
    /*== フォーカス操作 ==*/
    /**
     * 初期化時にフォーカス操作を実装させる
     */
    public void setFoorouEvent(){
        // Needs at least three entries in mFoorouSentaku; selector i gets the focus and click
        // listener for candidate i, matching the buffer slots filled by the chi handler.
        mPlayer.mViewSet.mFoorouSentaku[0].setOnFocusChangeListener(mFoorouSentakuFocused1);
        mPlayer.mViewSet.mFoorouSentaku[1].setOnFocusChangeListener(mFoorouSentakuFocused2);
        mPlayer.mViewSet.mFoorouSentaku[2].setOnFocusChangeListener(mFoorouSentakuFocused3);
        mPlayer.mViewSet.mFoorouSentaku[0].setOnClickListener(mFoorouSentakuClick1);
        mPlayer.mViewSet.mFoorouSentaku[1].setOnClickListener(mFoorouSentakuClick2);
        mPlayer.mViewSet.mFoorouSentaku[2].setOnClickListener(mFoorouSentakuClick3);
    }
    /**
     * フォーカスメソッド1 (1番目の選択肢)
     */
    public OnFocusChangeListener mFoorouSentakuFocused1 = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Each selector reports its own 0-based index so one drawing routine handles all
            // three.
            drawFooruSentakuFocus(0,hasFocus);
        }
    };
    
    /**
     * フォーカスメソッド2 (2番目の選択肢)
     */
    public OnFocusChangeListener mFoorouSentakuFocused2 = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            drawFooruSentakuFocus(1,hasFocus);
        }
    };
    
    /**
     * フォーカスメソッド3 (3番目の選択肢)
     */
    public OnFocusChangeListener mFoorouSentakuFocused3 = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            drawFooruSentakuFocus(2,hasFocus);
        }
    };
    /**
     * フォーカス行動描画
     * @param t
     * @param hasFocus
     * 0,1が1番目、2,3が2番目、4,5が3番目の選択肢
     */
    public void drawFooruSentakuFocus(int t,boolean hasFocus){
        // 一度すべて消す
        mPlayer.mViewSet.mFoorouSentakuHai[0].drawFocus(false);
        // Clears all six tile highlights first so only the focused pair stays lit when focus moves
        // between selectors.
        mPlayer.mViewSet.mFoorouSentakuHai[1].drawFocus(false);
        mPlayer.mViewSet.mFoorouSentakuHai[2].drawFocus(false);
        mPlayer.mViewSet.mFoorouSentakuHai[3].drawFocus(false);
        mPlayer.mViewSet.mFoorouSentakuHai[4].drawFocus(false);
        mPlayer.mViewSet.mFoorouSentakuHai[5].drawFocus(false);
        // Lights the pair only for a gained focus and an index of 0 to 2, so losing focus leaves
        // everything cleared; t 1 lights tiles 2 and 3.
        if(t >= 0 & hasFocus & t <= 2){
            mPlayer.mViewSet.mFoorouSentakuHai[0 + t*2].drawFocus(true);
            mPlayer.mViewSet.mFoorouSentakuHai[1 + t*2].drawFocus(true);
        }
    }
    
    /**
     * 選択肢１をクリックした場合
     */
    public OnClickListener mFoorouSentakuClick1 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            
            // Leaves the picker focus state before requesting, mirroring the
            // setFocusStateFuurouSentaku(true) call made when the picker was shown.
            mPlayer.setFocusStateFuurouSentaku(false);
            // Reads slot 0 of the buffers filled by the last chi-button press.
            mPlayer.requestChi(mFuurouBaseBuf[0]
                    ,mFuurouRotateIndexBuf[0]);
        }
    };
    /**
     * 選択肢２をクリックした場合
     */
    public OnClickListener mFoorouSentakuClick2 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mPlayer.setFocusStateFuurouSentaku(false);
            mPlayer.requestChi(mFuurouBaseBuf[1]
                    ,mFuurouRotateIndexBuf[1]);
        }
    };
    /**
     * 選択肢３をクリックした場合
     */
    public OnClickListener mFoorouSentakuClick3 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mPlayer.setFocusStateFuurouSentaku(false);
            mPlayer.requestChi(mFuurouBaseBuf[2]
                    ,mFuurouRotateIndexBuf[2]);
        }
    };

    /*=======================================================================================*/
    /**「ミッション」ヘルプボタン */
    public Button mBtnMissionHelp = null;
    public OnClickListener mClickMissionHelp = new OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean normal;
            int mYaku;
            // Applies the same 1000 offset as confirmFuurou: 1003 opens yakuman entry 3 with
            // normal false, and 15 opens normal entry 15.
            if(mPlayer.mManager.mMissionYaku >= 1000){
                mYaku = mPlayer.mManager.mMissionYaku - 1000;
                normal = false;
            }else{
                mYaku = mPlayer.mManager.mMissionYaku;
                normal = true;
            }
            
            // ミッションモードのため、特殊なヤク設定
            mPlayer.mManager.mActivity.startActivity(ActivityYakuHelp.createIntent(
                    mPlayer.mManager.mActivity,
                    normal, // 通常役か役満か
                    mYaku));
        }
    };
    
    /*== 仮想キー処理 ==*/
    /** 仮想キー左ボタン */
    public ImageView mVirtualKey_L = null;
    /** 仮想キー中央ボタン */
    public ImageView mVirtualKey_C = null;
    /** 仮想キー右ボタン */
    public ImageView mVirtualKey_R = null;
    /** スライダーパッド */
    public ImageView mSliderPad = null;
    
    /** 現在選択しているキー操作モード */
    public int mCurrentKeyOperationMode = KEYOPERATION_LAYOUT_VIRTUALKEY;
    /**
     * The two layouts showKeyoperationMode switches between: the virtual keys, or the shortcut key
     * information panel.
     */
    static final int KEYOPERATION_LAYOUT_VIRTUALKEY = 0;
    static final int KEYOPERATION_LAYOUT_SHORTCUTKEYINFO = 1;
    
    /** 仮想キーオートリピート時間[最初] */
    static final int VIRTUAL_KEY_AUTO_REPEAT_FIRST_MSEC = 500;
    /** 仮想キーオートリピート時間[以降] */
    static final int VIRTUAL_KEY_AUTO_REPEAT_MSEC = 250;

    /** クリックイベント(仮装キー有効可否指定taikyoku_config_info_typeにより/レイアウト設定) */
    public ViewAnimator mInfoViewAnimator = null;
    public LinearLayout mShortcutkeyInfo = null;
    public LinearLayout mTehaiTextLayout = null;
    public TextView mChVirtualKeyModeText = null;
    public String mInfoMode;
    /**
     * L and R are created with auto-repeat, C without, so C fires once on release while L and R
     * fire on press and keep firing while held.
     */
    public void setVirtualKey(ImageView vkL,int vkL_res ,int vkL_on_res,ImageView vkC,int vkC_res ,int vkC_on_res,ImageView vkR,int vkR_res ,int vkR_on_res){
        mVirtualKey_L = vkL;
        // Each key gets its own listener with its own Runnable, so the handler callbacks of
        // different keys can be posted and removed independently.
        vkL.setOnTouchListener(new VirtualKey_TapEvent(VirtualKey_TapEvent.KEY_L,true, vkL_res, vkL_on_res));
        mVirtualKey_C = vkC;
        vkC.setOnTouchListener(new VirtualKey_TapEvent(VirtualKey_TapEvent.KEY_C,false,vkC_res, vkC_on_res));
        mVirtualKey_R = vkR;
        vkR.setOnTouchListener(new VirtualKey_TapEvent(VirtualKey_TapEvent.KEY_R,true ,vkR_res, vkR_on_res));
    }
    
    /**
     * sp may be null, in which case only the null is stored; baseTehai must already have layout
     * params, since the listener's constructor reads its width and height.
     */
    public void setSliderPad(ImageView sp,int sp_res,
            int sp_l_click_res,
            int sp_c_click_res,
            int sp_r_click_res,
            int sp_sliding_res,
            Tehai baseTehai){
        mSliderPad = sp;
        if(sp != null){
            sp.setOnTouchListener(
                    new SliderPad_TapEvent(
                            sp_res,
                            sp_l_click_res,
                            sp_c_click_res,
                            sp_r_click_res,
                            sp_sliding_res,
                            baseTehai));
        }
    }
    /**
     * キー操作情報領域設定
     * @param sif イメージ切り替え用ViewAnimator
     * @param ssi 「クリックイベント」タグ
     * @param tehai_info 操作情報フレーム
     * @param cvt キー操作切り替えes情報
     * @param info_mode "0":手動切り替え, "1": クリックイベント選択時強制, "2": 仮想キー選択時強制
     */
    public void setKeyInfo(ViewAnimator sif, LinearLayout ssi,LinearLayout tehai_info, TextView cvt,String info_mode){
        // Nothing is stored unless all three layout views are given, which also keeps
        // showKeyoperationMode a no-op until then.
        if(sif != null && ssi != null && tehai_info != null){
            mInfoMode = info_mode;
            mInfoViewAnimator = sif;
            mShortcutkeyInfo = ssi;
            mTehaiTextLayout = tehai_info;
            mChVirtualKeyModeText = cvt;
            // Mode "0" makes the info panel clickable (without taking focus), and a click switches
            // back to the virtual-key layout.
            if(mInfoMode.equals("0")){
                mShortcutkeyInfo
                    .setFocusable(false);
                mShortcutkeyInfo.setClickable(true);
                mShortcutkeyInfo.setLongClickable(true);
                mShortcutkeyInfo.setOnClickListener(mShortcutKeyInfoClick);               
            }else if(mInfoMode.equals("2")){
                // Mode "2" switches to the shortcut layout once and hides the mode text, and
                // showKeyoperationMode then refuses to switch back to the virtual-key layout.
                showKeyoperationMode(KEYOPERATION_LAYOUT_SHORTCUTKEYINFO);
                mChVirtualKeyModeText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * キー操作情報を変更する
     * @param mode
     */
    public void showKeyoperationMode(int mode){
        // Requires setKeyInfo to have run with all views, which also guarantees mInfoMode is set
        // before it is compared below.
        if(mInfoViewAnimator != null && mShortcutkeyInfo != null && mTehaiTextLayout != null){
            mCurrentKeyOperationMode = mode;
            // Changing layout means advancing the animator once, and only when its current child
            // is not already the wanted one. Mode "2" blocks switching to the virtual keys, mode
            // "1" blocks switching to the shortcut info; mCurrentKeyOperationMode is updated
            // either way.
            if(mCurrentKeyOperationMode == KEYOPERATION_LAYOUT_VIRTUALKEY){
                if(!mInfoMode.equals("2")){
                    mTehaiTextLayout.setVisibility(View.INVISIBLE);
                    if(mInfoViewAnimator.getCurrentView() == mShortcutkeyInfo){
                        mInfoViewAnimator.showNext();
                    }
                }
            }else{
                if(!mInfoMode.equals("1")){
                    mTehaiTextLayout.setVisibility(View.VISIBLE);
                    if(mInfoViewAnimator.getCurrentView() != mShortcutkeyInfo){
                        mInfoViewAnimator.showNext();
                    }
                }
            }
        }
    }
    
    //
    // 鳴き有効切り替えボタン
    //
    public void setNakiEnableBtn(View v){
        v.setOnClickListener(mNakiEnableBtnClick);
    }
    public OnClickListener mNakiEnableBtnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The toggled state itself is kept by the player.
            mPlayer.switchNakiEnable();
        }
    };

    //
    // 安牌表示切り替え(捨牌表示のクリック)
    //
    public void seSutehaiView(SutehaiView v){
        v.setOnClickListener(mSutehaiViewClick);
    }
    public OnClickListener mSutehaiViewClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Turning the flag off always hides the marks; turning it on sets the flag but draws
            // only in MODE_SUTEHAI.
            if(mPlayer.mViewAnpaiFlg){
                mPlayer.mViewAnpaiFlg = false;
                mPlayer.viewAnpai(false);
            }else{
                mPlayer.mViewAnpaiFlg = true;
                if(mPlayer.mViewMode == VIEW_MODE.MODE_SUTEHAI){
                    mPlayer.viewAnpai(true);
                }
            }
        }
    };
    
    
    /**
     * 「クリックイベントか仮想キー」の動的ラベルの表示非表示を切り替え
     */
    protected OnClickListener mShortcutKeyInfoClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Used only in info mode "0", where the shortcut panel is clickable.
            showKeyoperationMode(KEYOPERATION_LAYOUT_VIRTUALKEY);
       }
    };
    
    /**
     * 仮想キーイベント
     *
     * Lボタン、Rボタンは押下中オートリピートする。
     * Cボタンはリリース時に1回だけ実行する。
     */
    class VirtualKey_TapEvent implements OnTouchListener {
        
        /**
         * Key codes passed to VirtualKey_Runnable; any value other than KEY_L or KEY_R is handled
         * as C by doBtn.
         */
        public static final int KEY_L = 0;
        public static final int KEY_C = 1;
        public static final int KEY_R = 2;

        /**
         * One Runnable per key, reused for every press, so stop() removes exactly this key's
         * pending repeats.
         */
        VirtualKey_Runnable mKeyRunnable = null;
        /**
         * True between a press and its release or cancel; a drag outside the key clears it, so the
         * later release does not trigger C.
         */
        boolean mDownEnable = false;
        
        int mResNormal = 0;
        int mResOn = 0;
        
        /**
         * コンストラクタ
         * @param LCR 0 = L, 1 = C, 2 = R
         * @param AOP オートリピートするかどうか
         * @param rn 通常イメージIDリソース
         * @param rs 押下イメージIDリソース
         */
        public VirtualKey_TapEvent(int LCR,boolean AOP,int rn, int rs){
            // The auto-repeat flag lives in the Runnable, and onTouch reads it from there to
            // choose between press-time and release-time action.
            mKeyRunnable =new VirtualKey_Runnable(LCR, AOP);
            mResNormal = rn;
            mResOn = rs;
        }
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Press shows the pressed image; L and R act right away and schedule the repeat, while
            // C only arms mDownEnable.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                // 押下
                // イメージ切り替え
                v.setBackgroundResource(mResOn);
                if(mKeyRunnable.mAutoRepeat){
                    // 動作(Lボタン|Rボタン)
                    mKeyRunnable.startFirst();
                    mDownEnable = true;
                }else{
                    mDownEnable = true;
                }
            }else if(event.getAction() == MotionEvent.ACTION_MOVE && mDownEnable){
                // 移動
                if(event.getX() < 0 || event.getX() > v.getMeasuredWidth() || event.getY() < 0 || event.getY() > v.getMeasuredHeight()){
                    // 領域外
                    // イメージ切り替え
                    v.setBackgroundResource(mResNormal);
                    // Sliding outside the view's measured bounds ends the press as a cancel:
                    // normal image, no C action, repeat stopped.
                    mDownEnable = false;
                    // 終了
                    mKeyRunnable.stop();
                }
                
            }else if(!mKeyRunnable.mAutoRepeat && event.getAction() == MotionEvent.ACTION_UP && mDownEnable){
                // 復帰
                // イメージ切り替え
                v.setBackgroundResource(mResNormal);
                // 動作(Cボタン)
                mKeyRunnable.startFirst();
                // C acts on release inside the key; clearing the flag keeps a further UP from
                // firing again.
                mDownEnable = false;
            }else{
                // キャンセル|復帰|アップ
                // イメージ切り替え
                v.setBackgroundResource(mResNormal);
                // Covers UP for L and R, CANCEL and any other action: restore the image and stop
                // repeating, so releasing an auto-repeat key ends the repeat.
                mDownEnable = false;
                // 終了
                mKeyRunnable.stop();
            }
            // Always false, so the touch is not consumed here and the view's own touch handling
            // still gets the event.
            return false;
        }

        /**
         * オートリピートRunnable
         */
        class VirtualKey_Runnable implements Runnable {
            int mKeyNumber = KEY_C;
            /**
             * Chosen at construction and read by onTouch to decide when the action fires.
             */
            boolean mAutoRepeat = false;
            
            public VirtualKey_Runnable(int n,boolean reapeat){
                mKeyNumber = n;
                mAutoRepeat = reapeat;
            }
            
            /**
             * Runs once at once; for auto-repeat keys the first repeat follows after
             * VIRTUAL_KEY_AUTO_REPEAT_FIRST_MSEC, then run() keeps reposting itself every
             * VIRTUAL_KEY_AUTO_REPEAT_MSEC. Holding for one second fires at about 0, 500, 750 and
             * 1000 ms.
             */
            public void startFirst(){
                // 即時実行
                doBtn();
                
                if(mAutoRepeat){
                    // オートリピートする場合
                    mPlayer.mManager.mHandler.postDelayed(this, VIRTUAL_KEY_AUTO_REPEAT_FIRST_MSEC);
                }
            }
            public void stop(){
                // Removes only this Runnable's pending posts; the action already run is not
                // undone.
                mPlayer.mManager.mHandler.removeCallbacks(this);
            }
            
            /**
             * Removing before reposting keeps at most one pending copy of this Runnable in the
             * queue.
             */
            @Override
            public void run() {
                // 終了
                mPlayer.mManager.mHandler.removeCallbacks(this);
                // 実行
                doBtn();
                // 再実行
                mPlayer.mManager.mHandler.postDelayed(this, VIRTUAL_KEY_AUTO_REPEAT_MSEC);
            }

            public void doBtn(){
                if(mKeyNumber == KEY_L){
                    mPlayer.onVirtualKey_L();
                }else if(mKeyNumber == KEY_R){
                    mPlayer.onVirtualKey_R();
                }else{
                    mPlayer.onVirtualKey_C();
                }
            }
        }

        
    }
    
    /**
     * スライダーパッドイベント
     *
     * [クリック領域]
     *   0% - 40%   : 左
     *   40% - 60%  : 中央
     *   60% - 100% : 右
     *
     * 横方向のスライドで左右移動、パッドの上方へドラッグして離すと捨牌。
     * 判定には牌のサイズを利用する。
     */
    class SliderPad_TapEvent implements OnTouchListener {
        
        /** クリック間隔 (クリック判定用) */
        static final int CLICK_INTERVAL_MS = 500;
        
        /** クリックポイント指定 (ローカル用) */
        static final int CLKPOINT_L = 0;
        /**
         * Return values of chkClickPoint, one per zone of the pad's width.
         */
        static final int CLKPOINT_C = 1;
        static final int CLKPOINT_R = 2;

        /** クリック領域描画用情報 */
        int mResNormal;
        /**
         * Background images for the pressed-left, centre and right zones and for the sliding
         * state; mResNormal is shown while untouched.
         */
        int mResLClick;
        int mResCClick;
        int mResRClick;
        int mResSlide;
       
        
        /** クリック操作状態 */
        // スライド移動判定 : true=クリック  false=スライド移動
        // 移動することでfalseとなる
        boolean click_enable = false;
        // 1度目のクリックを行ったかどうか true:クリック済み
        boolean one_click = false;
        // 押下時刻
        long last_currentms = 0; /* クリック時間 */
        /**
         * Reference point of the current gesture: set on press and reset when the finger returns
         * from above the pad. Tap detection and the first slide step measure from here.
         */
        float first_x = 0.0f; /* 1回目のX保持エリア */
        float first_y = 0.0f; /* 1回目のY保持エリア */
        float move_last_x = 0.0f; /* 最後に移動した位置を保持 */
        float move_last_y = 0.0f;
        
        /** クリック点分割用閾値情報 */
        float thresh_ls = 0.0f;
        /**
         * Zone limits recomputed by every chkClickPoint call from the width it is given; nothing
         * else reads them.
         */
        float thresh_le = 0.0f;
        float thresh_cs = 0.0f;
        float thresh_ce = 0.0f;
        float thresh_rs = 0.0f;
        float thresh_re = 0.0f;

        /** 牌サイズ受け取り */
        int mHaiWidth = 0;
        /**
         * Tile size taken once from baseTehai's layout params; it scales every drag threshold, so
         * a larger tile needs a longer drag per step.
         */
        int mHaiHeight = 0;
        
        /** 破棄領域ドラッグ処理 */
        boolean move_yout = false;
        /**
         * X where the finger first crossed above the pad; the release must stay within three tile
         * widths of it to count as a discard.
         */
        float yout_x = 0.0f;
        
        /**
         * コンストラクタ
         * @param rn 描画通常イメージIDリソース
         * @param rls 左クリックイメージIDリソース
         * @param rcs 中央クリックイメージIDリソース
         * @param rrs 右クリックイメージIDリソース
         * @param rss スライドイメージIDリソース
         * @param baseTehai 基準牌
         */
        public SliderPad_TapEvent(int rn, int rls,int rcs,int rrs, int rss,Tehai baseTehai){
            // The layout params are read at this point, so a later resize of baseTehai does not
            // change the thresholds.
            mResNormal = rn;
            mResLClick = rls;
            mResCClick = rcs;
            mResRClick = rrs;
            mResSlide = rss;
            mHaiWidth = baseTehai.getLayoutParams().width;
            mHaiHeight = baseTehai.getLayoutParams().height;
        }
        
        /**
         * A press arms a tap and shows the zone image. Moves either keep the tap (small, fast), or
         * convert it into slide steps that move the selection left or right, or track a drag above
         * the pad. Release fires a tap's zone key or, after a drag above the pad, a discard via C.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            /*****************************************************************
             * onTouchへのイベント発生順序
             * 
             * [通常のクリック]
             *   down1回、up1回
             * [ダブルクリック]　
             *   down1回、up1回、down1回、up1回
             * [スライド中]
             *   down1回、move1回以上、up1回
             * [フリック]
             *   down1回、move1回以上、up1回
             * 
             *****************************************************************/
            
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                /** ================================================================================ **/
                /* 押下イベント
                 *   クリック可能にしておく
                 */
            	move_yout = false;
                /* クリック可能にしておく（MOVEイベントでfalseにする。) */
                click_enable = true;
                
                /* 時間記録 */
                long t = System.currentTimeMillis();
                
                /* x,yを記録 */
                first_x = event.getX();
                // Both the position and the time marked below are used to reject taps that drift
                // too far or last too long.
                first_y = event.getY();
                
                // 領域判定してイメージ描画を行う
                // イメージ切り替え
                int lcr_f = chkClickPoint(v.getWidth(),event.getX());
                // The same zone split as a tap on release, so the pressed image shows which key a
                // release would fire.
                if(lcr_f == CLKPOINT_L){
                    // 左の場合
                    v.setBackgroundResource(mResLClick);
                }else if(lcr_f == CLKPOINT_R){
                    // 右の場合
                    v.setBackgroundResource(mResRClick);
                }else{
                    // 中央の場合
                    v.setBackgroundResource(mResCClick);
                }
                
                /*マーク*/
                last_currentms = t;
                
                // Returning false leaves the event to the view as well.
                return false;
            }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                /** ================================================================================ **/
                /* 移動イベント */
                /* パッドより上に出た場合 */
                if(event.getY() < 0){
                	// Only the first move above the pad records yout_x and resets the image, so
                	// the discard check is anchored where the finger left the pad.
                	if(!move_yout){
                		move_yout = true;
                		
                		// Later moves above the pad leave yout_x unchanged.
                		yout_x = event.getX();

                		// イメージ切り替え
                        v.setBackgroundResource(mResNormal);
                	}
                }else{
                    // Coming back down from above moves all reference points to the current
                    // position and gives up tapping, so the excursion is not counted as a
                    // horizontal slide.
                    if(move_yout){
                        /* 領域外から戻った場合、位置補正 */
                        move_last_x = event.getX();
                        move_last_y = event.getY();
                        // first_x and move_last_x are set to the same value, so the return
                        // produces no slide step of its own.
                        first_x = event.getX();
                        first_y = event.getY();
                        /* クリック移動を無効 */
                        click_enable = false;
                    }
                    
                    // Cleared on every move inside the pad, so only a release while still above
                    // the pad can discard.
                    move_yout = false;
                    
                    /* 押下からCLICK_INTERVAL_MSを超えた場合クリックではないとみなす */
                    int result = 0;
                    
                    // Stays true unless the gesture is still a possible tap, in which case no
                    // slide step is applied.
                    boolean move_enable = true;
                    // While still a possible tap, the gesture stops being one after
                    // CLICK_INTERVAL_MS or after a move of more than one tile in any direction.
                    if(click_enable){
                        /* クリック移動の場合 */
                        move_last_x = event.getX();
                        move_last_y = event.getY();
                        
                        /* オーバーしていた場合クリック無効 */
                        if((System.currentTimeMillis() - last_currentms) > CLICK_INTERVAL_MS){
                            // A press held past 500 ms stops being a tap even without any
                            // movement.
                            one_click = false;
                            click_enable = false;
                        }
                        
                        /*
                         * 大幅に移動している場合クリックではないとみなす
                         * 大ドラッグの場合はスライドとして判定する
                         */
                        if(!chkDClickEnable(event)){
                            // chkDClickEnable compares against first_x and first_y, so this is the
                            // total drift from the press point.
                            click_enable = false;
                            one_click = false;
                        }
                        
                        // A tap that survives both checks keeps move_enable false; only once it
                        // fails does the first slide step get computed.
                        if(click_enable){
                            move_enable = false;
                        }else{
                            // The first step is measured from the press point with divisor 1 +
                            // 0.75 tile widths. With width 40 the divisor is 31, so a 70 px drag
                            // right gives 2 steps.
                            float mx = (move_last_x - first_x);
                            /* 縦移動を判断、上に動いているときのみ逆移動する */
                            float my = 0;
                            // Upward movement eats into the horizontal distance, clamped at zero,
                            // so a drag heading up toward the discard area shifts the selection
                            // less. mx 30 with 20 px up leaves 10.
                            if(event.getY() < first_y){
                                /* マイナスとして解釈 */
                                my = (first_y - event.getY());
                                if(mx > 0){
                                    mx -= my;
                                    if(mx < 0){
                                        mx = 0;
                                    }
                                }else{
                                    mx += my;
                                    if(mx > 0){
                                        mx = 0;
                                    }
                                }
                            }
                            
                            /*スライドの場合1列ごとに処理*/
                            result = (int)(mx /(1 + mHaiWidth * 0.75f));
                        }
                        
                    }else{
                        // Later steps measure from move_last_x with the larger divisor 1 + 1.25
                        // tile widths; width 40 gives 51, so 60 px right is 1 step.
                        float mx = (event.getX() - move_last_x);
                        /* 縦移動を判断、上に動いているときのみ逆移動する */
                        float my = 0;
                        // Same upward damping as the first step, measured from the last step point
                        // instead of the press point.
                        if(event.getY() < move_last_y){
                            /* マイナスとして解釈 */
                            my = (move_last_y - event.getY());
                            if(mx > 0){
                                mx -= my;
                                if(mx < 0){
                                    mx = 0;
                                }
                            }else{
                                mx += my;
                                if(mx > 0){
                                    mx = 0;
                                }
                            }
                        }
                        
                        /*スライドの場合1列ごとに処理*/
                        result = (int)(mx /(1 + mHaiWidth * 1.25));
                        
                        // The reference moves only after a whole step, so small moves add up
                        // across events; the remainder of the step (9 px in the example above) is
                        // dropped.
                        if(result != 0){
                            move_last_x = event.getX();
                            move_last_y = event.getY();
                        }
                    }
                    
                    // The int cast truncates toward zero, so the sign of result picks R or L and a
                    // move under one step does nothing.
                    if(move_enable){
                        // Each step sends one key call, so a fast drag can move the selection
                        // several tiles in a single event.
                        if(result > 0){
                            for(int i=0;i<result;i++){
                                mPlayer.onVirtualKey_R();
                            }
                        }else{
                            // Negated so the loop can count L presses; result 0 also lands here
                            // and runs no iterations.
                            result = result * -1;
                            for(int i=0;i<result;i++){
                                mPlayer.onVirtualKey_L();
                            }
                        }
                    }
                }
                
                // 領域判定してイメージ描画を行う
                if(click_enable){
                    // イメージ切り替え
                    // 左中右
                    int lcr = chkClickPoint(v.getWidth(),event.getX());
                    // Still a tap, so the image follows the zone under the finger; once the tap
                    // has been dropped the slide image is shown.
                    if(lcr == CLKPOINT_L){
                        v.setBackgroundResource(mResLClick);
                    }else if(lcr == CLKPOINT_R){
                        v.setBackgroundResource(mResRClick);
                    }else{
                        v.setBackgroundResource(mResCClick);
                    }
                }else{
                    // スライド
                    // イメージ切り替え
                    v.setBackgroundResource(mResSlide);
                }
                
                // Moves are never consumed here.
                return false;
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                /** ================================================================================ **/
                /* リリースイベント
                 * クリックか移動かを決める
                 */
                
                // イメージ切り替え
                v.setBackgroundResource(mResNormal);

            	// After leaving the pad upward, release counts only between 0.2 and 3 tile heights
            	// above the top edge and within three tile widths of yout_x. With height 60 that
            	// is y from -12 to -180; elsewhere the release does nothing.
            	if(move_yout){
            		/* パッドの上方へ移動している場合自牌を捨てる */
            		float y_abs = event.getY() * -1.0f;
            		// y is negative above the pad, so negating it gives the height above the top
            		// edge.
            		if(y_abs >= mHaiHeight * 0.2f && y_abs <= mHaiHeight * 3){
                 		/* X座標を考慮し、破棄範囲かどうかチェックする。 */
                 		if(event.getX() <= yout_x + (mHaiWidth * 3) &&  event.getX() >= yout_x - (mHaiWidth * 3)){
                 			/* クリックとみなし、自牌を捨牌にする */
                 			mPlayer.onVirtualKey_C();
                 		}
                 	}
            	}else{
            		// A release inside the pad is a tap only if it stayed within one tile of the
            		// press point and came within 500 ms, even with no move event at all.
            		move_yout = false;
            		
                    // イメージ切り替え
                    v.setBackgroundResource(mResNormal);
                    /* 大幅に移動している場合クリックではないとみなす */
                    if(!chkDClickEnable(event)){
                        click_enable = false;
                    }
                    
                    /* オーバーしていた場合クリック無効 */
                    if((System.currentTimeMillis() - last_currentms) > CLICK_INTERVAL_MS){
                        // A slow press is neither a tap nor a slide step on release; any slide
                        // steps were already applied during the moves.
                        one_click = false;
                        click_enable = false;
                    }else{
                        // クリックとみなした場合
                        if(click_enable){
                            // 左中右
                            int lcr = chkClickPoint(v.getWidth(),event.getX());
                            // Uses the release position, so pressing in one zone and releasing in
                            // another (within one tile) fires the release zone.
                            if(lcr == CLKPOINT_L){
                                mPlayer.onVirtualKey_L();
                            }else if(lcr == CLKPOINT_C){
                                mPlayer.onVirtualKey_C();
                            }else if(lcr == CLKPOINT_R){
                                mPlayer.onVirtualKey_R();
                            }
                        }
                    }
            	}
                
                // Cleared on every release so no tap state carries into the next press.
                click_enable = false;
                
                return false;
            }else{
            	// CANCEL and other actions only end a pending drag above the pad; the background
            	// image is not reset here.
            	move_yout = false;
            }
            return false;
        }

        /**
         * 大幅の移動ではないかどうかを示す
         * @param event
         */
        boolean chkDClickEnable(MotionEvent event){
            // True while the point is within one tile width horizontally and one tile height
            // vertically of the press point; with width 40, a 41 px drift returns false. It also
            // clears one_click on any false result.
            boolean re = true;
            if((first_x - event.getX()) > mHaiWidth || (event.getX()-first_x) > mHaiWidth){
                re = false;
                one_click = false;
            }else if((first_y - event.getY()) > mHaiHeight || (event.getY()-first_y) > mHaiHeight){
                re = false;
                one_click = false;
            }
            return re;
        }

        /**
         * Splits the width 40/20/40 with inclusive bounds checked left first, so a shared boundary
         * belongs to the left-hand zone: with width 200, x 80 is L, 81 is C, 120 is C and 121 is
         * R.
         */
        int chkClickPoint(int width,float x){
            int rc = CLKPOINT_L;
            float wt = width;
            thresh_ls = 0.0f;
            thresh_le = wt * 0.40f;
            thresh_cs = thresh_le;
            thresh_ce = wt * 0.60f;
            thresh_rs = thresh_ce;
            thresh_re = wt;
            
            if(x >= thresh_ls && x <= thresh_le){
                rc = CLKPOINT_L;
            }else if(x >= thresh_cs && x <= thresh_ce){
                rc = CLKPOINT_C;
            }else if(x >= thresh_rs && x <= thresh_re){
                rc = CLKPOINT_R;
            }
            // An x below 0 or above width matches no zone and keeps the default CLKPOINT_L.
            return rc;
        }
        
    }

    
}
