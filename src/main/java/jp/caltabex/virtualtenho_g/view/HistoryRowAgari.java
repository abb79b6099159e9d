/*
 * Builds one history-list row for a single winning hand. The constructor inflates the row layout
 * and binds its tile, meld, dora, ura-dora and score views into a TensuuViewSet. setYaku then
 * fills those views from a stored DaoHistoryAgari.AgariSet. It re-runs the Hantei yaku evaluation
 * on the stored hand rather than reading a saved result: it first copies the hand's nakanuki
 * settings into Hantei's static fields, then takes the tsumo or ron path, then passes the filled
 * Yaku to the score display. Those static fields keep this hand's values after the call returns.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenho_g.TensuuViewSet;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryAgari;
import jp.caltabex.virtualtenhoengine.Hantei;
import jp.caltabex.virtualtenhoengine.Yaku;

/**
 * 結果表示
 *
 */
public class HistoryRowAgari extends LinearLayout {
    public HistoryRowAgari(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.history_row_agari, this);
        mZyouken = (TextView) findViewById(R.id.Taikyoku_TensuuZyoukenText);

        // Slots 0 to 12 hold the thirteen hand tiles and slot 13 holds the drawn tile. The arrays
        // must already exist in TensuuViewSet with at least 14, 4, 5 and 5 entries, or these
        // assignments throw.
        mTensuuView.mTehaiList[0] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage01);
        mTensuuView.mTehaiList[1] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage02);
        mTensuuView.mTehaiList[2] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage03);
        mTensuuView.mTehaiList[3] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage04);
        mTensuuView.mTehaiList[4] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage05);
        mTensuuView.mTehaiList[5] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage06);
        mTensuuView.mTehaiList[6] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage07);
        mTensuuView.mTehaiList[7] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage08);
        mTensuuView.mTehaiList[8] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage09);
        mTensuuView.mTehaiList[9] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage10);
        mTensuuView.mTehaiList[10] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage11);
        mTensuuView.mTehaiList[11] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage12);
        mTensuuView.mTehaiList[12] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage13);
        mTensuuView.mTehaiList[13] = (Tehai) findViewById(R.id.Taikyoku_TensuuTehaiImage_Tumohai);
        mTensuuView.mFoorouView[0] = (FooRouView) findViewById(R.id.Taikyoku_TensuuFoorou1);
        mTensuuView.mFoorouView[1] = (FooRouView) findViewById(R.id.Taikyoku_TensuuFoorou2);
        mTensuuView.mFoorouView[2] = (FooRouView) findViewById(R.id.Taikyoku_TensuuFoorou3);
        mTensuuView.mFoorouView[3] = (FooRouView) findViewById(R.id.Taikyoku_TensuuFoorou4);
        mTensuuView.mDora[0] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage01);
        mTensuuView.mDora[1] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage02);
        mTensuuView.mDora[2] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage03);
        mTensuuView.mDora[3] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage04);
        mTensuuView.mDora[4] = (Tehai) findViewById(R.id.Taikyoku_TensuuDoraImage05);
        mTensuuView.mUradora[0] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage01);
        mTensuuView.mUradora[1] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage02);
        mTensuuView.mUradora[2] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage03);
        mTensuuView.mUradora[3] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage04);
        mTensuuView.mUradora[4] = (Tehai) findViewById(R.id.Taikyoku_TensuuUraDoraImage05);
        mTensuuView.mTensuu = (TextView) findViewById(R.id.Taikyoku_TensuuText);
    }

    /**
     * index is passed only to setTensuu. The count in the caption comes from agari.agari_num_all,
     * so a value of 12 shows "12回目のあがり".
     */
    public void setYaku(int index, DaoHistoryAgari.AgariSet agari) {
        // 役表示
        mZyouken.setText(agari.agari_num_all + "回目のあがり");

        mTensuuView.setTehai(agari.tehai);

        mTensuuView.setWanpai(agari.wanpai, agari.reach, true);

        // ドラはこのあがりの対局の中抜きルールで判定する
        Hantei.mManzuNakanuki = agari.wanpai.mWanNakanuki;
        Hantei.mPinzuNakanuki = agari.wanpai.mPinNakanuki;
        Hantei.mSouzuNakanuki = agari.wanpai.mSouNakanuki;

        // Starts empty and is passed to the check below to collect the result, which setTensuu
        // then displays.
        Yaku yaku = new Yaku();

        // tsumoho selects the self-drawn check, which takes the hand with its drawn tile in place.
        // Otherwise the ron check is used, which needs that tile passed separately.
        if( agari.tsumoho) {
            Hantei.isTsumoAgari(agari.tehai, agari.reach, agari.doublereach, agari.ippatsu,
                    agari.rinshan, agari.once_naki, agari.zyun, agari.haitei, agari.jikaze,
                    agari.bakaze, agari.wanpai, false, yaku, agari.nukidora, false, false);
        } else {
            // ロン判定のためツモ牌を一旦外し、判定後に戻す
            int tsumohai = agari.tehai.mTsumohai;
            // The stored hand carries the winning tile as its drawn tile. It is taken out so
            // isRonAgari sees thirteen tiles plus the ron tile, and it is put back right after the
            // check so agari.tehai is left as it was for setTensuu and for the caller.
            agari.tehai.cancelTsumo();
            Hantei.isRonAgari(agari.tehai, tsumohai, agari.reach, agari.doublereach, agari.ippatsu,
                    agari.rinshan, agari.once_naki, agari.zyun, agari.haitei, agari.jikaze,
                    agari.bakaze, agari.wanpai, false, yaku, agari.nukidora, false, false);
            agari.tehai.tsumo(tsumohai);
        }
        // 得点表示
        mTensuuView.setTensuu(yaku, agari.rch_bo, agari.honba, agari.tehai.mMenzen, index);
    }

    TextView mZyouken;
    /**
     * Created with the row and holds every bound tile and score view. mZyouken shows the caption
     * line.
     */
    TensuuViewSet mTensuuView = new TensuuViewSet();
}
