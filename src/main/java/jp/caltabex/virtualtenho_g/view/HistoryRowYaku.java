/*
 * Shows one yaku or yakuman tally line in the history list. The text is the name looked up from
 * StringResource by id, then the count, then 回, for example the name, a space and "3回".
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenho_g.StringResource;
import jp.caltabex.virtualtenho_g.database.dto.DtoHistoryYaku;
import jp.caltabex.virtualtenho_g.database.dto.DtoHistoryYakuman;

/**
 * 結果表示
 *
 */
public class HistoryRowYaku extends LinearLayout {
    public HistoryRowYaku(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.history_row_yaku, this);
        mTitle = (TextView) findViewById(R.id.textLabel);
        mDetail = (TextView) findViewById(R.id.textDetail);
        // The detail text is hidden from the start, and nothing in this class shows it again.
        mDetail.setVisibility(View.GONE);
    }

    public void setYaku(DtoHistoryYaku yaku){
        // If the name lookup throws, the trace is printed and the title keeps whatever text it had
        // before.
        try {
            mTitle.setText(StringResource.getYaku(yaku.yaku_id) +" "+ yaku.number
                    +"回");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setYakuman(DtoHistoryYakuman yaku) {
        try {
            mTitle.setText(StringResource.getYakuman(yaku.yaku_id) +" "+yaku.number +"回");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextView mTitle, mDetail;
}
