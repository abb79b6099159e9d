/*
 * Drives the on-screen controls of the locally controlled seat at a networked table. It reacts to
 * player-control callbacks (start, haipai, tsumo, fuurouNotify, doFuurou, requestOnOK) by enabling
 * buttons, setting their labels and configuring the TehaiFocusManager. It also turns tile clicks,
 * virtual keys and hardware keys into EventHandler calls. The shared state is mViewMode, which
 * every input path branches on, together with mOnOK, mTsumo and the saved mBtnFocused_* flags.
 * setViewSet must run before the other methods, because most of them dereference view fields and
 * mSutehai without null checks.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenho_g.StringResource;
import jp.caltabex.virtualtenho_g.TehaiFocusManager;
import jp.caltabex.virtualtenho_g.VTG_SutehaiView;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataFuurouResp;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataInqSutehaiResp;
import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.SuperSutehaiView;
import jp.caltabex.virtualtenho_g.view.Tehai;
import jp.caltabex.virtualtenhoengine.FoorouData;

/**
 * Specializes NetPlayer for the seat the user operates. The overridden callbacks update this
 * player's buttons, hand view and indicators from mData, and user decisions leave only through
 * mEventHandler.
 */
public class NetMyPlayer extends NetPlayer
{
    /*************************************************************
     *  Enum
     *************************************************************/
    //表示モード
    static public enum VIEW_MODE{
        /**
         * mViewMode holds one of these values. requestAgari returns at once in MODE_NONE, and a
         * tile click in MODE_NONE does nothing except confirm a pending OK, so MODE_NONE blocks
         * input between turns.
         */
        MODE_NONE,          //初期状態か停止状態
        MODE_SUTEHAI,       //捨牌 
        MODE_FUUROU_NOTIFY, //副露可通知中
        MODE_FUUROU_SENTAKU,//副露選択中
        /**
         * Entered only from requestAnKan when more than one kan candidate is highlighted. It is
         * left either by a tile click, which sends onTsumoKong with that tile, or by cancelAnKan.
         */
        MODE_ANKAN_SELECT   //暗槓選択中
        ,MODE_REACH_SELECT  //立直選択中
    }
    
    /* ************************************************************
     * Inner Class
     * ************************************************************/
    /*************************************************************
     * Viewの集合体
     *************************************************************/
    static public class MyPlayerViewSet
    {
        /**
         * Every view field starts null. The caller must fill them before passing the set to
         * setViewSet, because only mSolitairModeSutehaiView, mInvalidhandImage and mFuritenImage
         * (the last one only in start) are null-checked before use.
         */
        public LinearLayout mLayoutBtnDo = null;                                    // 「捨
                                                                                    // / OK
                                                                                    // ...」オーバーレイ
        public LinearLayout mLayoutBtnCombine = null;                               // リーチ/暗槓等オーバーレイ
        /**
         * One button serves several purposes, and its label changes with the mode: sutehai in
         * tsumo, ignore in fuurouNotify, cancel during fuurou selection, do during ankan
         * selection, and ok in requestOnOK.
         */
        public Button mBtnDo = null;                                                // 捨ボタン
        public Button mBtnAgari = null;                                             // 和了ボタン
        public Button mBtnReach = null;                                             // リーチボタン
        public Button mBtnChi = null;                                               // チーボタン
        public Button mBtnPon = null;                                               // ポンボタン
        public Button mBtnKan = null;                                               // カンボタン
        public TextView mTxtMyName = null;                                          // 自分の名前
        public TextView mTxtMyTensuu = null;                                        // 自分の点数
        /**
         * 14 slots, indices 0–13. onKeyEvent uses the same range when it maps keys A–M to 0–12 and
         * N to 13 for onKeySutehai.
         */
        public Tehai mTehaiView[]= { null, null, null, null, null, null, null,
                null, null, null, null, null, null, null };                 // 手牌
                                                                            // Viewの内部表現
        public ImageView mTehaiDummyView[] = { null, null, null, null, null, null,
                null, null, null, null, null, null, null, null };           // ダミー牌View
        public LinearLayout mTehaiTextLayout = null;                                // 手牌の代わりに 索引 出る
        public TextView mTehaiTextView[] = { null, null, null, null, null, null, null,
                null, null, null, null, null, null, null };                 // 手牌の代わりに 索引
        public LinearLayout mAnpaiTextLayout = null;                                 // プレイヤーの切り捨て牌（安牌チェク用）
        public TextView mAnpaiTextView[] = { null, null,
            null, null, null, null,
            null, null, null, null,
            null, null, null, null };                                                   // プレイヤーの切り捨て牌（安牌チェク用）
        /**
         * Four slots. redrawTehai fills the first mFoorouNum of them and hides the rest, so
         * mFoorouNum above 4 would index past this array.
         */
        public FooRouView mFoorouView[] = { null, null, null, null };                // 副露の View
        public VTG_SutehaiView mMySutehai = null;                                   // 捨て牌
        /**
         * These fields may stay null. redrawSutehai and start invalidate mSolitairModeSutehaiView
         * only when it is set.
         */
        SuperSutehaiView mSolitairModeSutehaiView = null;                           // スコアアタックモードの捨て牌
        TextView mSolitairModeScoreText = null;                                     // スコアアタックモードの得点表示
        RelativeLayout mMissionModeLayout = null;                                   // ミッションモードのMission特別表示エリア
        TextView mMissionModeText = null;                                           // ミッションモードのミッション文字列
        public ImageView mMyIcon = null;                                            // アイコン表示
        public Button mMissionHelp = null;                                          // ミッションモードの「特別を確認」ボタン

        
        /**
         * Supplies the click listeners (mClickChi, mClickPon, mClickKan, mClickAgari, mClickReach,
         * mClickTsumo) that onKeyEvent invokes directly. It also holds the mKyuusyuKyuuhai flag
         * that requestAgari and onVirtualKey_C check, and the key-operation mode.
         */
        NetPlayerMyActionEvents mPlayerActionEvents = new NetPlayerMyActionEvents();

        /**
         * Each view set creates its own manager. setViewSet registers mTehaiClick on it, so tile
         * clicks reach this player only after that call.
         */
        TehaiFocusManager mTehaiFocusManager = new TehaiFocusManager();
        
        //副露選択オーバーレイ
        public LinearLayout           mFoorouSentakuOverlay = null; 
        /**
         * Three selection rows. setFocusStateFuurouSentaku(true) shows the overlay and moves focus
         * to row 0, so index 0 must be filled.
         */
        public LinearLayout []        mFoorouSentaku = { null,
                                                         null,
                                                         null};
        public Tehai                  mFoorouSentakuHai []= {
                null, null, null, null, null, null };
        
        public ViewAnimator mInfoViewAnimator = null;
        public LinearLayout mShortcutkeyInfo = null;
        
        public TextView mVirtualKeyChangeText = null;
        public LinearLayout mVirtualKeypadLayout = null;
        public ImageView   mVirtualKey_L = null;
        public ImageView   mVirtualKey_C = null;
        public ImageView   mVirtualKey_R = null;
        public LinearLayout mSliderPadLayout = null;
        public ImageView   mSliderPad = null;
        
        //鳴き可不可
        public LinearLayout mNakiEnableLayout = null;
        /**
         * setNakiEnable swaps this image's drawable, and the P key triggers its click through
         * performClick, so it must be non-null once start or initialize runs.
         */
        public ImageView mNakiEnableImage = null;
        //フリテンイメージ
        public ImageView mFuritenImage = null;
        //無効手インメージ
        public ImageView mInvalidhandImage = null;

        public RelativeLayout mMySutehaiLayout = null;
        public ImageView mFlickMark = null;
    }
   
    /*************************************************************
     * Event Handler
     *************************************************************/
    static public interface EventHandler
    {
        public void onSutehai(int index,boolean reach,boolean notTsumohai);  //捨
        public void onTsumoKong(int index);           //ツモ後の槓
        public void onFuurou(byte type, int index);   //副露
        public void onFuurouIgnore();                 //副露を無視
        public void onAgari();                        //和了
        public void onOKResp();                       //OK
        public void onKyuusyuKyuuhai();               //九種九牌
    }
 
    /***********************************************************
     * Member
     ***********************************************************/
    boolean mTsumo = false;            //実際のツモ状態   
    /**
     * Every call is null-checked. With no handler set, the local UI state still changes (modes
     * reset, buttons disabled), but no decision is reported.
     */
    EventHandler mEventHandler = null; //イベント通知先
    Handler mHandler = null;           //ハンドラ

    /**
     * Placeholder whose view fields are all null. It is replaced by setViewSet.
     */
    protected MyPlayerViewSet mViewSet = new MyPlayerViewSet();

    /* ************************************************************
     * For Player Control
     * ***********************************************************/
    //表示モード
    VIEW_MODE      mViewMode = VIEW_MODE.MODE_NONE; //現在の表示モード
    
    //アクションボタンの有効状態の保持用
    boolean mBtnFocused_Ch = false;
    /**
     * Together with mBtnFocused_Ch on the previous line, these flags snapshot isClickable() of the
     * buttons just before an overlay mode disables them. setFocusStateFuurouSentaku(false) and
     * cancelAnKan restore the buttons from them, so a restore without a preceding save reuses
     * whatever values were stored last.
     */
    boolean mBtnFocused_Po = false;
    boolean mBtnFocused_Ka = false;
    boolean mBtnFocused_Agari = false;
    boolean mBtnFocused_Reach = false;

    /**
     * Set by requestOnOK. While it is true, requestAgari ignores requests, and the next tile click
     * clears it and sends onOKResp.
     */
    boolean mOnOK = false;       // OKボタンを押して貰う状態
    boolean mViewAnpaiFlg = false;
    
    /*************************************************************
     * Constructor
     *************************************************************/
    public NetMyPlayer(DataPlayer data)
    {
        super(data);
    }
    
    //状態メッセージの表示を更新
    @Override
    void updateStateText(){
        // Does nothing until a state text view has been assigned.
        if(mStateMsgText!=null){
            mStateMsgText.setText(mData.mStateMsg);
        }
    }
    
    /**
     * Shows the state message on one line with a translucent background, positioned left of the
     * points text. This needs mViewSet.mTxtMyTensuu to be set, and needs txtDisp to have
     * RelativeLayout.LayoutParams, or the casts throw ClassCastException.
     */
    @Override
    void setChatViewSet(View chatView, View stateMsgView,TextView txtDisp,boolean bUiErrorFlag)
    {
        super.setChatViewSet(chatView, stateMsgView, txtDisp, bUiErrorFlag);
        txtDisp.setText(mData.mStateMsg);
        txtDisp.setSingleLine(true);
        txtDisp.setVisibility(View.VISIBLE);
        // Android ARGB colors: black at alpha 0x77 (about 47% opaque), then white text at alpha
        // 0xBB (about 73% opaque).
        txtDisp.setBackgroundColor(0x77000000);
        txtDisp.setTextColor(0xBBFFFFFF);
        ((RelativeLayout.LayoutParams)txtDisp.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, mViewSet.mTxtMyTensuu.getId());
        txtDisp.setSingleLine(true);
        ((RelativeLayout.LayoutParams)txtDisp.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)txtDisp.getLayoutParams()).leftMargin;
    }
    
    /*************************************************************
     * For GAME
     *************************************************************/
    @Override
    public void preInitialize()
    {
        super.preInitialize();
    }
    
    //View制御のセット
    public void setViewSet(MyPlayerViewSet set)
    {
        // mSutehai is aliased to the view set's discard view here. redrawSutehai, onFuriten and
        // start all act on that alias, so they need this call first.
        mViewSet = set;
        set.mTehaiFocusManager.setOnTehaiClickListener(mTehaiClick);
        mSutehai = mViewSet.mMySutehai;
    }
    
    //ボタンの状態をリセット
    protected void resetBtnFocusable()
    {
        // Disables all six action buttons and cancels the kyuusyu kyuuhai state. The flags set by
        // tsumo and fuurouNotify only enable buttons, so this reset is what turns off the ones
        // that no longer apply.
        enableBtn(mViewSet.mBtnAgari,false,false);
        enableBtn(mViewSet.mBtnChi,false,false);
        enableBtn(mViewSet.mBtnPon,false,false);
        enableBtn(mViewSet.mBtnKan,false,false);
        enableBtn(mViewSet.mBtnReach, false, false);
        enableBtn(mViewSet.mBtnDo, false, false);
        mViewSet.mPlayerActionEvents.cancelBtnKyuusyuKyuuhai();
    }
    
    /*************************************************************
     * Player Controle Implement 鳴き可の通知
     *************************************************************/
    @Override
    public void fuurouNotify(int sutehai,int index)
    {
        // super runs first so that mData reflects the new notification before its fuurou flags are
        // read below.
        super.fuurouNotify(sutehai,index);
        
        //ツモ牌を無効にする。
        mViewSet.mTehaiFocusManager.tsumohai(-2);
        // Disables the hand so that only the buttons respond. In this mode, mTehaiClick also
        // treats any tile click as ignoring the call.
        mViewSet.mTehaiFocusManager.setTehaiEnable(false);
        enableBtn(mViewSet.mBtnDo, true, true);
        mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_ignore);
        mViewMode = VIEW_MODE.MODE_FUUROU_NOTIFY;
        {
            // When FLG_FURITEN is set, the Agari button is not touched and onFuriten only
            // refreshes the furiten display from the player flags. When the flag is clear, Agari
            // becomes clickable exactly when FLG_EN_WIN is set.
            if(mData.isFuurouEnFlag(MsgDataInqSutehaiResp.FLG_FURITEN)){
                onFuriten();
            }else{
                 enableBtn(mViewSet.mBtnAgari,mData.isFuurouEnFlag(MsgDataInqSutehaiResp.FLG_EN_WIN),mData.isFuurouEnFlag(MsgDataInqSutehaiResp.FLG_EN_WIN));
            }
        }
        enableBtn(mViewSet.mBtnChi,mData.isFuurouEnFlag(MsgDataInqSutehaiResp.FLG_EN_CH),mData.isFuurouEnFlag(MsgDataInqSutehaiResp.FLG_EN_CH));
        enableBtn(mViewSet.mBtnPon,mData.isFuurouEnFlag(MsgDataInqSutehaiResp.FLG_EN_PO),mData.isFuurouEnFlag(MsgDataInqSutehaiResp.FLG_EN_PO));
        enableBtn(mViewSet.mBtnKan,mData.isFuurouEnFlag(MsgDataInqSutehaiResp.FLG_EN_KO),mData.isFuurouEnFlag(MsgDataInqSutehaiResp.FLG_EN_KO));

        //和了できる時は和了ボタンにフォーカス
        if(mData.isFuurouEnFlag(MsgDataInqSutehaiResp.FLG_EN_WIN)){
            // Focus goes to Agari whenever FLG_EN_WIN is set, and to the Do (ignore) button
            // otherwise.
            mViewSet.mBtnAgari.requestFocus();
        }else{
            mViewSet.mBtnDo.requestFocus();
        }
        //鳴きの対象になる捨て牌を保持
        mData.mCurrentSutehai = sutehai;
    }

    /*************************************************************
     * Player Controle Implement 手牌設定
     *************************************************************/
    @Override
    public void haipai(int[] data,int rinshanTsumoFlag)
    {
        super.haipai(data,rinshanTsumoFlag);
        // The hand view is rebuilt with the seat wind, in addition to NetPlayer's own handling.
        mViewSet.mTehaiFocusManager.haipai(data, rinshanTsumoFlag,mData.mKaze);
    }
 
    /*************************************************************
     * Player Controle Implement : ゲーム初期化
     *************************************************************/
    @Override
    public void initialize()
    {
        //Btn文字列
        mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
        
        //名前
        mMyNameView = mViewSet.mTxtMyName;
        // mMyNameView is pointed at this seat's name view before the name is written.
        mViewSet.mTxtMyName.setText(mData.mUserName);
        
        //ドラ/抜き
        updateNukiDora();
        
        //点棒
        mViewSet.mTxtMyTensuu.setText("");
        
        //手牌
        mViewSet.mTehaiFocusManager.reset(mData.mKaze);

        //Focus状態の無効
        mViewMode = VIEW_MODE.MODE_NONE;

        //副露
        for(int i=0; i<mViewSet.mFoorouView.length; i++)
        {
            mViewSet.mFoorouView[i].setVisibility(FooRouView.GONE);
        }

        //ボタン
        mOnOK = false;
        // Clearing mOnOK keeps the next tile click from being taken as an OK confirmation. The
        // reset leaves every button disabled until tsumo or fuurouNotify enables some of them.
        resetBtnFocusable();
        
        //鳴きできるかの状態を生成
        updateNakiEnable();
    }

    /*************************************************************
     * Player Controle Implement :
     *************************************************************/
    @Override
    public void setKaze()
    {
        // Wind, points and name are all drawn by redrawText, so a wind change and a score change
        // both redraw the whole text.
        redrawText();
    }


    @Override
    public void updateTensuu()
    {
        redrawText();
    }

    /*************************************************************
     * Player Controle Implement :ツモを受け取った場合の処理
     *************************************************************/
    @Override
    public void tsumo()
    {
        // Enters discard mode. mTsumo marks that a drawn tile exists, which lets mTehaiClick tell
        // a discard of the drawn tile from a discard of a hand tile.
        mViewMode = VIEW_MODE.MODE_SUTEHAI;
        //ツモあり状態
        mTsumo = true;
        mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
        mViewSet.mTehaiFocusManager.setHai(mData.mTehaiData,mData.mKaze);
        //暗槓
        if(mData.isPlayerFlag(DataPlayer.PL_FLG_EN_KON)){
            // The Kan button is set explicitly in both branches. The Agari and Reach buttons are
            // only ever enabled below, so they rely on an earlier resetBtnFocusable to be off.
            mViewSet.mTehaiFocusManager.setAnkanHighlight(mData.mAnkanList,mData.mAnkanNum);
            enableBtn(mViewSet.mBtnKan, true, true);
        }else{
            enableBtn(mViewSet.mBtnKan, false, false);
        }
        //和了
        if(mData.isPlayerFlag(DataPlayer.PL_FLG_EN_TMO)){
            mViewSet.mTehaiFocusManager.setAgariHighlight(true);
            // With an invalid hand, the win highlight is still shown, but the Agari button is
            // neither enabled nor focused.
            if(!mData.isPlayerFlag(DataPlayer.PL_FLG_STS_INVHAND)){
                
                enableBtn(mViewSet.mBtnAgari, true, true);
                mViewSet.mBtnAgari.requestFocus();
            }
        }else{
            if(mData.isPlayerFlag(DataPlayer.PL_FLG_STS_TEMPAI)){
                mViewSet.mTehaiFocusManager.setRchHighlight(mData.mRchSuteHai, mData.mRchSuteNum);
            }
            if(mData.isPlayerFlag(DataPlayer.PL_FLG_STS_KYUUSYU)){
                // This state makes requestAgari send onKyuusyuKyuuhai instead of onAgari, and
                // makes onVirtualKey_C skip the Agari button. resetBtnFocusable clears it again.
                mViewSet.mPlayerActionEvents.setBtnKyuusyuKyuuhai();
            }
        }
        //無効手
        if(mData.isPlayerFlag(DataPlayer.PL_FLG_STS_INVHAND)){
            onInvalidhand(true);
        }
    
        //リーチ
        if(mData.isPlayerFlag(DataPlayer.PL_FLG_EN_RCH)){
            enableBtn(mViewSet.mBtnReach, true, true);
        }
        
        //ツモ牌
        if(mData.isPlayerFlag(DataPlayer.PL_FLG_STS_RCH)){
            // In riichi the drawn tile is set through tsumohaiRch rather than the normal tsumohai
            // call.
            mViewSet.mTehaiFocusManager.tsumohaiRch(mData.mTehaiData.mTsumohai);
        }else{
            mViewSet.mTehaiFocusManager.tsumohai(mData.mTehaiData.mTsumohai);
        }
        enableBtn(mViewSet.mBtnDo, true, true);

        // Runs last so the furiten image and the discard view's furiten marks reflect the flags of
        // this turn.
        onFuriten();
    }

    //暗槓、加槓
    @Override
    public void doFuurou_Kan(FoorouData data)
    {
    }
    
    /*************************************************************
     * Player Controle Implement :手牌の描画命令
     *************************************************************/
    @Override
    public void redrawTehai()
    {
        // The first loop's counter continues into the second loop. With mFoorouNum = 2, views 0
        // and 1 show meld 0 and 1, and views 2 and 3 are hidden.
        mViewSet.mTehaiFocusManager.resume(mData.mTehaiData, false,mData.mKaze);
        int i = 0;
        for(i=0; i<mData.mTehaiData.mFoorouNum; i++)
        {
            mViewSet.mFoorouView[i].setHai(mData.mTehaiData.mFuurouList[i], true, true);
        }
        for(; i<mViewSet.mFoorouView.length; i++)
        {
            mViewSet.mFoorouView[i].setVisibility(FooRouView.GONE);
        }
    }
    @Override
    public void crearTehai()
    {
        // Clears the hand to an empty state for the seat wind and hides all four meld views.
        mViewSet.mTehaiFocusManager.reset(mData.mKaze);
        for(int i=0; i<mViewSet.mFoorouView.length; i++)
        {
            mViewSet.mFoorouView[i].setVisibility(FooRouView.GONE);
        }
    }
    @Override
    public void redrawSutehai()
    {
        // Repaints the discard view and any extra discard views from mData. onFuriten runs
        // afterwards because it draws furiten marks on that same view.
        mSutehai.setNetSutehai(mData.mSutehai,mData.mSuteNum);
        if(mViewSet.mSolitairModeSutehaiView != null)
        {
            mViewSet.mSolitairModeSutehaiView.invalidate();
        }
        if(mSutehaiExtend != null)
        {
            mSutehaiExtend.invalidate();
        }
        onFuriten();
    }
    
    @Override
    public void redrawAll(){
    }
    
    @Override
    public void suspend(){
    }
    /*************************************************************
     * Player Controle Implement :捨牌開始
     *************************************************************/
    @Override
    public void sutehai()
    {
        // Starting the discard phase only repaints the discards. Buttons and mode are set in tsumo
        // and doFuurou.
        redrawSutehai();
    }   
    /*************************************************************
     * ボタンのSet,Reset
     *************************************************************/
    public void enableBtn(Button btn,boolean enable,boolean focus){
        // Clickable, long-clickable and focusable follow focus, while enabled follows enable.
        // Touch mode never takes focus. The save steps read isClickable(), so they capture the
        // focus argument, not enable.
        btn.setClickable(focus);
        btn.setLongClickable(focus);
        btn.setFocusable(focus);
        btn.setFocusableInTouchMode(false);
        btn.setEnabled(enable);
        
    }
    
    /**************************************************************
     * 副露選択状態をセットする
     **************************************************************/
    
    public void setFocusStateFuurouSentaku(boolean select)
    {
        // false ends fuurou selection and returns to MODE_FUUROU_NOTIFY. true starts it. The Reach
        // and Do buttons are not part of the save and restore.
        if(!select)
        {
            //選択が終わったのでオーバーレイを隠す
            mViewSet.mFoorouSentakuOverlay.setVisibility(LinearLayout.GONE);
            //保持していたボタンの状態を戻す
            enableBtn(mViewSet.mBtnAgari,mBtnFocused_Agari,mBtnFocused_Agari);

            enableBtn(mViewSet.mBtnChi,mBtnFocused_Ch,mBtnFocused_Ch);
            enableBtn(mViewSet.mBtnPon,mBtnFocused_Po,mBtnFocused_Po);
            enableBtn(mViewSet.mBtnKan,mBtnFocused_Ka,mBtnFocused_Ka);

            //戻りボタンフォーカス and ツモ牌の有効化
            mViewSet.mTehaiFocusManager.setTumohaiFocusable(true);
            // Back in notify mode, the Do button again means ignore and receives focus.
            mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_ignore);
            mViewSet.mBtnDo.requestFocus();
            
            mViewMode = VIEW_MODE.MODE_FUUROU_NOTIFY;
        }
        else
        {
            //選択が始まる。
            //ボタンをオーバーレイ
            mViewSet.mFoorouSentakuOverlay.setVisibility(LinearLayout.VISIBLE);

            // The states must be saved before the disable calls below. Reading them afterwards
            // would always store false and would leave every button off after a cancel.
            mBtnFocused_Agari = mViewSet.mBtnAgari.isClickable();
            mBtnFocused_Ch = mViewSet.mBtnChi.isClickable();
            mBtnFocused_Po = mViewSet.mBtnPon.isClickable();
            mBtnFocused_Ka = mViewSet.mBtnKan.isClickable();
            //副露選択中は他のボタンを無効に
            enableBtn(mViewSet.mBtnAgari,false,false);
            enableBtn(mViewSet.mBtnChi,false,false);
            enableBtn(mViewSet.mBtnPon,false,false);
            enableBtn(mViewSet.mBtnKan,false,false);
            
            //ツモ牌フォーカス無効
            mViewSet.mTehaiFocusManager.setTumohaiFocusable(false);
            mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_cancel);
            // While the overlay is up, the Do button acts as cancel and focus moves to the first
            // selection row.
            mViewSet.mFoorouSentaku[0].requestFocus();

            mViewMode = VIEW_MODE.MODE_FUUROU_SENTAKU;
        }
    }

    /*************************************************************
     * 風・点数・名前の表示
     *************************************************************/
    @Override
    public void redrawText()
    {
        // When mFlgDrapPTS is false, the points text keeps its last value. Otherwise it shows the
        // wind string followed directly by the score, for example the wind text then 25000.
        if(mFlgDrapPTS){
            mViewSet.mTxtMyTensuu.setText(StringResource.getKazeString(mData.mKaze)+ mData.mTensuu);
        }
        
        //自分の名前
        mViewSet.mTxtMyName.setText(mData.mUserName);
    }

    /*************************************************************
     * 再配牌する。
     *************************************************************/
    @Override
    public void reepai()
    {
        // Delegates the redeal to the hand manager only. Buttons and mode are left unchanged.
        mViewSet.mTehaiFocusManager.reepai();
    }

    /**************************************************************
     * OKボタンを押してもらう状態にする
     **************************************************************/
    public void requestOnOK()
    {
        // Locks the hand and all buttons except Do, which is relabelled OK. The confirmation
        // itself is handled by mTehaiClick, which checks mOnOK.
        mViewSet.mTehaiFocusManager.setTehaiEnable(false);

        //すべてのボタンを殺し
        mOnOK = true;
        resetBtnFocusable();
        enableBtn(mViewSet.mBtnDo, true, true);
        mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_ok);
    }

    /**************************************************************
     * アガルする
     **************************************************************/
    public void requestAgari()
    {
        //OK待ちの間は何もしない
        if(mOnOK){
            return;
        }

        if( mViewMode == VIEW_MODE.MODE_NONE
                || mViewMode == VIEW_MODE.MODE_REACH_SELECT
                || mViewMode == VIEW_MODE.MODE_ANKAN_SELECT){
            return;
        }
        //ツモ
        if(mViewMode == VIEW_MODE.MODE_SUTEHAI)
        {
            // In discard mode this is a self-draw action. The buttons are not reset here; the
            // event decides between the nine-terminal abort and a win.
            mViewMode = VIEW_MODE.MODE_NONE;
            if(mViewSet.mPlayerActionEvents.mKyuusyuKyuuhai == true){
                if(mEventHandler != null)
                {
                    mEventHandler.onKyuusyuKyuuhai();
                }
            }else{
                if(mEventHandler != null)
                {
                    mEventHandler.onAgari();
                }
            }
        }
        else //ロン
        {
            // Reached in MODE_FUUROU_NOTIFY or MODE_FUUROU_SENTAKU. The win is sent as an
            // ACTION_WIN call on the tile stored by fuurouNotify.
            mViewMode = VIEW_MODE.MODE_NONE;
            
            //ボタン殺し
            resetBtnFocusable();
            
            if(mEventHandler != null)
            {
                mEventHandler.onFuurou(MsgDataFuurouResp.ACTION_WIN,mData.mCurrentSutehai);
            }
        }
    }
    
    /**************************************************************
     * ポンする
     **************************************************************/
    void requestPon()
    {
        //ボタン殺し
        resetBtnFocusable();
        
        if(mEventHandler != null)
        {
            // The buttons are disabled before the event is sent, so a second press cannot send the
            // call twice.
            mEventHandler.onFuurou(MsgDataFuurouResp.ACTION_PO,mData.mCurrentSutehai);
        }
    }

    /**************************************************************
     * アンカンする。
     **************************************************************/
    public void requestAnKan()
    {
        //カン牌が複数ある時は、選択状態に入る。
        if(mViewSet.mTehaiFocusManager.mAnkanHighlightNum> 1){
            // With several candidates, the player picks the tile. Agari and Reach are saved and
            // disabled so that cancelAnKan can restore them, and the Kan button becomes the cancel
            // control.
            mViewMode = VIEW_MODE.MODE_ANKAN_SELECT;
            mViewSet.mTehaiFocusManager.setAnkanSelect();
            mBtnFocused_Agari = mViewSet.mBtnAgari.isClickable();
            mBtnFocused_Reach = mViewSet.mBtnReach.isClickable();
            enableBtn(mViewSet.mBtnAgari,false,false);
            enableBtn(mViewSet.mBtnReach,false,false);
            mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_do);
            mViewSet.mBtnKan.setText(R.string.Taikyoku_btn_cancel_short);
        }else{
            //一つだけの時は、その牌で槓する
            int hai = 0;
            // In riichi the drawn tile is used. Otherwise the loop takes the first tile index with
            // a count of at least 4 that no existing AN_KAN or MIN_KAN meld already uses as its
            // base tile.
            if(mData.isPlayerFlag(DataPlayer.PL_FLG_STS_RCH)){
                hai = mData.mTehaiData.mTsumohai;
            }else{
                for(int i=0;i< mData.mTehaiData.mHaiMaisuuAll.length;i++){
                    if(mData.mTehaiData.mHaiMaisuuAll[i] >= 4)
                    {
                        boolean flg = true;
                        //副露のチェック
                        for(int j=0;j<mData.mTehaiData.mFoorouNum;j++){
                            if(mData.mTehaiData.mFuurouList[j].mBaseHai == i
                                    && (mData.mTehaiData.mFuurouList[j].mType == FoorouData.FOOROU_TYPE.AN_KAN
                                    || mData.mTehaiData.mFuurouList[j].mType == FoorouData.FOOROU_TYPE.MIN_KAN))
                            {
                                flg = false;
                            }
                        }
                        if(flg){
                            hai = i;
                            // Setting i to the array length ends the outer loop, so the lowest
                            // qualifying index wins. For example, counts of 4 at indices 3 and 7
                            // with no kan on 3 give hai = 3.
                            i = mData.mTehaiData.mHaiMaisuuAll.length;
                        }
                    }
                }
            }
            if(mEventHandler != null)
            {
                // If no index qualifies, hai keeps its initial 0, and 0 is sent.
                mEventHandler.onTsumoKong(hai);
            }
        }
    }
    
    /**************************************************************
     * アンカンをキャンセル
     **************************************************************/
    public void cancelAnKan()
    {
        // Returns to discard mode and re-enables the hand. Agari and Reach are restored from the
        // flags that requestAnKan saved, and both button labels are reset.
        mViewMode = VIEW_MODE.MODE_SUTEHAI;
        mViewSet.mTehaiFocusManager.setTehaiEnable(true);
        enableBtn(mViewSet.mBtnAgari,mBtnFocused_Agari,mBtnFocused_Agari);
        enableBtn(mViewSet.mBtnReach,mBtnFocused_Reach,mBtnFocused_Reach);
        mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_do);
        mViewSet.mBtnKan.setText(R.string.Taikyoku_btn_kan);
    }
    
    /**************************************************************
     * ミンカンする。
     **************************************************************/
    void requestMinKan()
    {
        //ボタン封じ
        resetBtnFocusable();
        
        if(mEventHandler != null)
        {
            // The buttons are disabled first so the open kan cannot be sent twice, then the kan is
            // requested on the stored target tile.
            mEventHandler.onFuurou(MsgDataFuurouResp.ACTION_KO,mData.mCurrentSutehai);
        }
    }
    
    /**************************************************************
     * チーする。
     **************************************************************/
    void requestChi(int t1,int t2)
    {
        resetBtnFocusable();
        
        if(mEventHandler != null)
        {
            // Only t1 is forwarded as the index of the chi request.
            mEventHandler.onFuurou(MsgDataFuurouResp.ACTION_CH,t1);
        }
    }
        
    /**************************************************************
     * 副露で鳴く。
     **************************************************************/
    @Override
    public void doFuurou()
    {
        // After an accepted call the player must discard, so discard mode is entered. mTsumo is
        // not set here, so mTehaiClick reports notTsumohai as true for whichever tile is discarded
        // next.
        mViewMode = VIEW_MODE.MODE_SUTEHAI;
        
        //チーとかポンする時も捨て牌を選択し始めるから、
        //捨て牌のボタンを修正。
        if(mData.isPlayerFlag(DataPlayer.PL_FLG_EN_TMO)){
            mViewSet.mTehaiFocusManager.setAgariHighlight(true);
        }else if(mData.isPlayerFlag(DataPlayer.PL_FLG_STS_TEMPAI)){
            mViewSet.mTehaiFocusManager.setRchHighlight(mData.mRchSuteHai, mData.mRchSuteNum);
        }
        // Hand tiles become selectable again and the Do button is enabled, matching the end of
        // tsumo.
        mViewSet.mTehaiFocusManager.enableSutehai();
        enableBtn(mViewSet.mBtnDo, true, true);
    }

    /********************************************************
     * onInvalidhand
     *******************************************************/
    @Override
    public void onInvalidhand(boolean valid)
    {
        // true shows the invalid-hand image. false makes it INVISIBLE, which keeps its layout
        // space. A missing image is skipped.
        if(mViewSet.mInvalidhandImage != null){
            if(valid){
                mViewSet.mInvalidhandImage.setVisibility(View.VISIBLE);
            }else{
                mViewSet.mInvalidhandImage.setVisibility(View.INVISIBLE);
            }
        }
    }
 
    /********************************************************
     * フリテン
     *******************************************************/
    public void onFuriten()
    {
        // The image is shown only while PL_FLG_STS_FURITEN is set. The whole mAtariHai array is
        // then passed with its length to the discard view for marking.
        if(mData.isPlayerFlag(DataPlayer.PL_FLG_STS_FURITEN)){
            mViewSet.mFuritenImage.setVisibility(View.VISIBLE);
        }else{
            mViewSet.mFuritenImage.setVisibility(View.GONE);       
        }
        mSutehai.setFuritenFlg(mData.mAtariHai,mData.mAtariHai.length);
    }
    /**************************************************************
     * 開始の初期化処理
     **************************************************************/
    @Override
    public void start()
    {
        // Resets per-hand state: the discard view, the furiten and invalid-hand images, the hand
        // and the meld views.
        super.start();
        
        viewAnpai(false);
        mSutehai.reset();
        if(mViewSet.mSolitairModeSutehaiView != null)
        {
            mViewSet.mSolitairModeSutehaiView.invalidate();
        }
        if(mSutehaiExtend != null)
        {
            mSutehaiExtend.invalidate();
        }
        if(mViewSet.mFuritenImage != null){
            mSutehai.clearFuritenFlg();
            mViewSet.mFuritenImage.setVisibility(View.INVISIBLE);      
        }
        onInvalidhand(false);
        
        // Closing an open selection overlay restores the saved button states and sets
        // MODE_FUUROU_NOTIFY. Both are then overridden by resetBtnFocusable and MODE_NONE below,
        // so this call must stay before them.
        if(mViewMode == VIEW_MODE.MODE_FUUROU_SENTAKU)
        {
            setFocusStateFuurouSentaku(false);
        }
        
        mViewSet.mTehaiFocusManager.reset(mData.mKaze);

        for(int i=0; i<mViewSet.mFoorouView.length; i++)
        {
            mViewSet.mFoorouView[i].setVisibility(FooRouView.GONE);
        }

        //Btの無効化
        resetBtnFocusable();
        // Calls are re-allowed at every start, whatever the player chose before.
        setNakiEnable(true);
        
        mViewMode = VIEW_MODE.MODE_NONE;
    }

    /**************************************************************
     * 裏返しにする。
     **************************************************************/
    @Override
    public void openHai()
    {
    }

    /**************************************************************
     * 一時中断からの再開
     **************************************************************/
    @Override
    public void resume(boolean bIsFullScreen)
    {
        super.resume(bIsFullScreen);
    }
    
    /**************************************************************
     * 自分のボタン処理
     **************************************************************/
    public void onVirtualKey_L()
    {
        // Left and right virtual keys move the hand focus backward and forward.
        mViewSet.mTehaiFocusManager.moveFocus(false);
    }
    public void onVirtualKey_C()
    {
        // The centre key prefers the Agari button when it is enabled, clickable, not in the
        // kyuusyu state and not in a selection mode. Otherwise it clicks Do if Do is clickable,
        // and else does nothing.
        if(mViewSet.mBtnAgari.isEnabled() && mViewSet.mBtnAgari.isClickable() && !mViewSet.mPlayerActionEvents.mKyuusyuKyuuhai
                && mViewMode != VIEW_MODE.MODE_REACH_SELECT
                && mViewMode != VIEW_MODE.MODE_ANKAN_SELECT ){
            mViewSet.mBtnAgari.performClick();
        }else if(mViewSet.mBtnDo.isClickable())
        {
            mViewSet.mBtnDo.performClick();
        }
    }
    
    public void onVirtualKey_R()
    {
        mViewSet.mTehaiFocusManager.moveFocus(true);
    }


    /***************************************************************
     * NakiEnable Switch Implement
     ***************************************************************/
    public void switchNakiEnable()
    {
        // Toggles the stored call permission through setNakiEnable, which also updates the icon.
        if(mData.mNakiEnable)
        {
            //鳴き可
            setNakiEnable(false);
        }
        else
        {
            setNakiEnable(true);
        }
    }
    
    public void updateNakiEnable()
    {
        // Re-applies the stored setting so the icon matches mData after initialize.
        setNakiEnable(mData.mNakiEnable);
    }
    
    /***************************************************************
     * NakiEnable Union
     ***************************************************************/
    public void setNakiEnable(boolean enable)
    {
        // Stores the flag in mData and swaps the icon between the enabled and disabled drawables.
        mData.mNakiEnable = enable;
        if(mData.mNakiEnable)
        {
            //鳴き可
            mViewSet.mNakiEnableImage.setImageResource(R.drawable.naki_enable);
            mData.mNakiEnable = true;
        }
        else
        {
            //鳴き不可
            mViewSet.mNakiEnableImage.setImageResource(R.drawable.naki_disable);
            mData.mNakiEnable = false;
        }
    }

    
    //キーによる捨牌
    protected boolean onKeySutehai(int keyCode){
        // Returns false in this class, so the letter keys report unhandled and N falls through to
        // the ignore-call path, unless a subclass overrides it.
        return false;
    }

    
    /**************************************************************
     * onKeyEvent
     **************************************************************/
    public boolean onKeyEvent(int keyCode, KeyEvent event)
    {
        // Only ACTION_DOWN is handled. The listed system keys return false so the platform
        // processes them. Any other key first switches the virtual keypad display to the
        // shortcut-key info.
        boolean rtnValue = false;
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {   
            switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_SYM:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                rtnValue = false;
                break;
            default:
            {
                //キー操作モードに切り替える
                if(mViewSet.mPlayerActionEvents.mCurrentKeyOperationMode == NetPlayerMyActionEvents.KEYOPERATION_LAYOUT_VIRTUALKEY){
                    mViewSet.mPlayerActionEvents.showKeyoperationMode(NetPlayerMyActionEvents.KEYOPERATION_LAYOUT_SHORTCUTKEYINFO);
                }
                if(keyCode == KeyEvent.KEYCODE_N){
                    if(onKeySutehai(13)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                    //捨牌できなかった時は副露を無視する
                    if(!rtnValue){
                        // When no discard is made and a call notification is showing with Do
                        // enabled, N invokes the Do button's listener directly, which ignores the
                        // call.
                        if(this.mViewMode == VIEW_MODE.MODE_FUUROU_NOTIFY && mViewSet.mBtnDo.isEnabled() ){
                            mViewSet.mPlayerActionEvents.mClickTsumo.onClick(mViewSet.mBtnDo);
                            rtnValue = true;
                        }
                    }
                }else if(keyCode == KeyEvent.KEYCODE_A){
                    if(onKeySutehai(0)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_B){
                    if(onKeySutehai(1)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_C){
                    if(onKeySutehai(2)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_D){
                    if(onKeySutehai(3)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_E){
                    if(onKeySutehai(4)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_F){
                    if(onKeySutehai(5)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_G){
                    if(onKeySutehai(6)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_H){
                    if(onKeySutehai(7)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_I){
                    if(onKeySutehai(8)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_J){
                    if(onKeySutehai(9)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_K){
                    if(onKeySutehai(10)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_L){
                    if(onKeySutehai(11)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_M){
                    if(onKeySutehai(12)){
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_COMMA){
                    // Comma, period, slash, Z and X fire the Chi, Pon, Kan, Agari and Reach
                    // listeners directly, but only if the button is enabled. Clickability is not
                    // checked.
                    if(mViewSet.mBtnChi.isEnabled()){
                        mViewSet.mPlayerActionEvents.mClickChi.onClick(mViewSet.mBtnChi);
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_PERIOD){
                    if(mViewSet.mBtnPon.isEnabled()){
                        mViewSet.mPlayerActionEvents.mClickPon.onClick(mViewSet.mBtnPon);
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_SLASH){
                    if(mViewSet.mBtnKan.isEnabled()){
                        mViewSet.mPlayerActionEvents.mClickKan.onClick(mViewSet.mBtnKan);
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_Z){
                    if(mViewSet.mBtnAgari.isEnabled()){
                        mViewSet.mPlayerActionEvents.mClickAgari.onClick(mViewSet.mBtnAgari);
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_X){
                    if(mViewSet.mBtnReach.isEnabled()){
                        mViewSet.mPlayerActionEvents.mClickReach.onClick(mViewSet.mBtnReach);
                        rtnValue = true;
                    }else{
                        rtnValue = false;
                    }
                }else if(keyCode == KeyEvent.KEYCODE_1 
                            || keyCode ==  KeyEvent.KEYCODE_2
                                || keyCode ==  KeyEvent.KEYCODE_3){
                    // The digit keys 1–3 are reported as unhandled.
                    rtnValue = false;
                    //鳴き許可の切り替え
                }else if(keyCode == KeyEvent.KEYCODE_P){
                    // P toggles call permission by clicking the icon, so the icon's own click
                    // handler performs the change.
                    mViewSet.mNakiEnableImage.performClick();
                    rtnValue = true;
                    //捨て牌
                }else if(keyCode == KeyEvent.KEYCODE_S){
                    // S clicks this seat's discard view and always reports the key as handled.
                    mViewSet.mMySutehai.performClick();
                    rtnValue = true;
                }else{
                    rtnValue = false;
                }
                // This returns the same value as the final return below.
                if(rtnValue) return rtnValue;
            }
            }
        }
        return rtnValue;
    }
    
    public void setRchAutoDiscard(boolean b){
        // Stores the riichi auto-discard setting for this player.
        mRchAutoDiscard = b;
    }
    protected boolean mRchAutoDiscard = false;

    public void viewAnpai(boolean view){
    }

    void doAnKan(int index, boolean flag){
    }

    /* ************************************************************
     * 手牌クリック時のコマンド
     * ***********************************************************/
    TehaiFocusManager.OnTehaiClickListener mTehaiClick = new TehaiFocusManager.OnTehaiClickListener()
    {
        // Central handler for tile clicks. nomal stays true only in discard and reach-select
        // modes, and only then is the clicked tile discarded and onSutehai sent. In ankan
        // selection the click sends onTsumoKong instead. In call notification it ignores the call,
        // and in fuurou selection it closes the overlay.
        @Override
        public void OnClick(Tehai hai)
        {
            boolean nomal = true;
            boolean reachFlg = false;
            boolean notTsumohai = false;
            
            //OKボタン認証モードの場合
            if(mOnOK == true)
            {
                // The OK block does not return. The same click then continues through the mode
                // dispatch below, so in discard mode it also discards the tile.
                mOnOK = false;
                mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
                resetBtnFocusable();
                if(mEventHandler != null)
                {
                    mEventHandler.onOKResp();
                }
            }
            
            if(mViewMode == VIEW_MODE.MODE_SUTEHAI){
                mViewMode = VIEW_MODE.MODE_NONE;
                mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
                reachFlg = false;
                // After tsumo, mTsumo is true. Clicking the drawn tile gives notTsumohai = false,
                // and clicking any other tile gives true. After a call, mTsumo is false, so the
                // value is always true.
                if(mTsumo && hai == mViewSet.mTehaiFocusManager.mTsumohai){
                    notTsumohai = false;
                }else{
                    notTsumohai = true;
                }
            }else if(mViewMode == VIEW_MODE.MODE_ANKAN_SELECT){
                mViewMode = VIEW_MODE.MODE_NONE;
                mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
                mViewSet.mBtnKan.setText(R.string.Taikyoku_btn_kan);

                resetBtnFocusable();
                if(mEventHandler != null)
                {
                    mEventHandler.onTsumoKong(hai.mHaiIndex);
                }
                nomal = false;
            }else if(mViewMode == VIEW_MODE.MODE_REACH_SELECT){
                mViewMode = VIEW_MODE.MODE_NONE;
                mViewSet.mBtnReach.setText(R.string.Taikyoku_btn_reach);
                mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
                reachFlg = true;
                // In reach selection, only the clicked tile's identity decides notTsumohai. mTsumo
                // is not consulted.
                if(hai == mViewSet.mTehaiFocusManager.mTsumohai){
                    notTsumohai = false;
                }else{
                    notTsumohai = true;
                }
            }else{
                if(mViewMode == VIEW_MODE.MODE_FUUROU_NOTIFY){
                    mViewMode = VIEW_MODE.MODE_NONE;
                    mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
                    resetBtnFocusable();
                        
                    if(mEventHandler != null)
                    {
                        // Any tile click while a call is offered counts as declining it. The
                        // buttons are reset before the event is sent.
                        mEventHandler.onFuurouIgnore();
                    }
                    //和了できたのに見逃したらフリテン
                    if(mData.isFuurouEnFlag(MsgDataInqSutehaiResp.FLG_EN_WIN) == true){
                        // Declining while FLG_EN_WIN is set marks this player as furiten, and
                        // onFuriten shows it immediately.
                        mData.setPlayerFlg(DataPlayer.PL_FLG_STS_FURITEN);
                    }
                    onFuriten();
                }else if(mViewMode == VIEW_MODE.MODE_FUUROU_SENTAKU){ 
                    // Closing the selection overlay returns the player to call notification
                    // without sending any event.
                    setFocusStateFuurouSentaku(false);
                }
                nomal = false;
            }
            
            if(nomal){
                // The drawn-tile state is cleared and the icon is reset. The hand manager removes
                // the tile before onSutehai is sent, and the buttons are disabled so nothing more
                // can be pressed until the next turn.
                mTsumo = false;
                mIcon.setImageResource(getIconResourceIdNormal());
                viewAnpai(false);
                int index = hai.mHaiIndex;
                mViewSet.mTehaiFocusManager.sutehai(index);
                onInvalidhand(false);
                resetBtnFocusable();
                
                if(mEventHandler != null)
                {
                    mEventHandler.onSutehai(index,reachFlg,notTsumohai);
                }
            }
        }
    };
}
