/*
 * Keeps a bounded history of winning hands per player and subgroup. add() asks
 * DaoHistoryAgariMaster for the next slot number in a ring of max slots, packs the hand into one
 * text value with encodeAgariSet, and then overwrites the agari row for that slot, or inserts one
 * if the slot is still empty. get() returns a player's stored strings, and decodeAgariSet turns
 * one string back into an AgariSet. Encode and decode must list values in the same order, because
 * the string carries no field names.
 */
package jp.caltabex.virtualtenho_g.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.caltabex.utility.CSVData;
import jp.caltabex.virtualtenho_g.database.dto.DtoHistoryAgari;
import jp.caltabex.virtualtenhoengine.TehaiData;
import jp.caltabex.virtualtenhoengine.Wanpai;

public class DaoHistoryAgari extends DaoBase {

    /** テーブル名 */
    public static final String TABLE = "agari";

    /** Player ID (数値) */
    public static final String player_id = "player_id";

    /** 番号 (数値) */
    public static final String num = "num";

    /** 総和了数 (数値) */
    public static final String agari_all_num = "agari_all_num";

    /** 牌データ (テキスト) */
    public static final String agari_set = "agari_set";

    /** テーブルを作成するSQL */
    public static final String CREATE_TABLE = "create table " + TABLE + "("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + player_id + " INTEGER,"
        + num + " INTEGER,"
        + agari_all_num + " INTEGER,"
        + agari_set + " TEXT"
        + ")";

    /**
     * コンストラクタ
     *
     * @param db データベースオブジェクト
     */
    public DaoHistoryAgari(final SQLiteDatabase db) {
        super(db, TABLE);
    }

    /**
     * 和了データを文字列にエンコード
     *
     * @param tehai
     * @param wanpai
     * @param reach
     * @param doublereach
     * @param ippatsu
     * @param rinshan
     * @param once_naki
     * @param zyun
     * @param haitei
     * @param jikaze
     * @param bakaze
     * @param shisan
     * @param nukidora
     * @param rch_bo
     * @param honba
     * @return
     */
    public static String encodeAgariSet(
            final TehaiData tehai,
            final Wanpai wanpai,
            final boolean reach,
            final boolean doublereach,
            final boolean ippatsu,
            final boolean rinshan,
            final boolean once_naki,
            final int zyun,
            final boolean haitei,
            final int jikaze,
            final int bakaze,
            final boolean shisan,
            final int nukidora,
            final int rch_bo,
            final int honba,
            final boolean tsumoho) {
        // Layout is tehai text, a comma, wanpai text, a comma, then the 14 values from otherdata;
        // decodeAgariSet reads them back in exactly this order.
        String str = "";

        // 牌データ
        str += tehai.toString();
        str += ",";
        str += wanpai.toString();

        // これ以外
        List<Integer> otherdata = new ArrayList<Integer>();
        // Booleans go through CSVData.toInt here and come back through CSVData.toBool; the order
        // from reach to tsumoho is the read order in decodeAgariSet, so a new value must take the
        // same position in both methods.
        otherdata.add(CSVData.toInt(reach));
        otherdata.add(CSVData.toInt(doublereach));
        otherdata.add(CSVData.toInt(ippatsu));
        otherdata.add(CSVData.toInt(rinshan));
        otherdata.add(CSVData.toInt(once_naki));
        otherdata.add(zyun);
        otherdata.add(CSVData.toInt(haitei));
        otherdata.add(jikaze);
        otherdata.add(bakaze);
        otherdata.add(CSVData.toInt(shisan));
        otherdata.add(nukidora);
        otherdata.add(rch_bo);
        otherdata.add(honba);
        otherdata.add(CSVData.toInt(tsumoho));

        str += ",";
        str += CSVData.convertIntArrayToString(otherdata);

        return str;
    }


    /**
     * 文字列から和了データをデコード
     *
     * @param encoded
     * @return
     */
    public static AgariSet decodeAgariSet(final String encoded) {
        // The new AgariSet already holds empty TehaiData and Wanpai objects, so parse can fill
        // them in place and even a failed decode returns non-null parts.
        AgariSet agariset = new AgariSet();

        try {
            // The whole string, hand text included, is read as one integer list, so the tehai and
            // wanpai text must themselves be numbers in the form CSVData reads.
            List<Integer> data = CSVData.convertStringToIntArray(encoded);

            // 各データ
            int pos = 0;
            // Each parse returns how many entries it consumed, which moves pos past that object's
            // values to the next field.
            pos += agariset.tehai.parse(data, pos);
            pos += agariset.wanpai.parse(data, pos);
            agariset.reach = CSVData.toBool(data.get(pos++));
            agariset.doublereach = CSVData.toBool(data.get(pos++));
            agariset.ippatsu = CSVData.toBool(data.get(pos++));
            agariset.rinshan = CSVData.toBool(data.get(pos++));
            agariset.once_naki = CSVData.toBool(data.get(pos++));
            agariset.zyun = data.get(pos++);
            agariset.haitei = CSVData.toBool(data.get(pos++));
            agariset.jikaze = data.get(pos++);
            agariset.bakaze = data.get(pos++);
            agariset.shisan = CSVData.toBool(data.get(pos++));
            agariset.nukidora = data.get(pos++);
            agariset.rch_bo = data.get(pos++);
            agariset.honba = data.get(pos++);
            agariset.tsumoho = CSVData.toBool(data.get(pos++));
        } catch (Exception e) {
            // Any error, such as a string shorter than expected, is only printed; fields not yet
            // reached keep their defaults (false or 0) and the partly filled set is returned.
            e.printStackTrace();
        }

        return agariset;
    }

    /**
     * 和了ヒストリーを追加
     *
     * @param playerIndex Player Index ("Me", "Shimo", "Toi", "Kami"の順)
     * @param groupNo サブグループ番号
     * @param max 最多履歴数
     * @param tehai
     * @param reach
     * @param doublereach
     * @param ippatsu
     * @param rinshan
     * @param once_naki
     * @param zyun
     * @param haitei
     * @param jikaze
     * @param bakaze
     * @param wanpai
     * @param shisan
     * @param nukidora
     * @param rch_bo
     * @param honba
     * @param tsumoho
     * @param agari_all_num 总和了次数
     */
    public void add(final int playerIndex, final int groupNo, final int max,
            final TehaiData tehai,
            final boolean reach,
            final boolean doublereach,
            final boolean ippatsu,
            final boolean rinshan,
            final boolean once_naki,
            final int zyun,
            final boolean haitei,
            final int jikaze, final int bakaze,
            final Wanpai wanpai,
            final boolean shisan,
            final int nukidora,
            final int rch_bo, final int honba,
            final boolean tsumoho,
            final int agari_all_num) {
        // After close() the write is silently dropped.
        if (mDatabase == null) {
            return;
        }

        try {
            // Example: playerIndex 2 in groupNo 3 gives player_id 2 + 3 * 10000 = 30002.
            final int player_id = DBUtil.getPlayerId(playerIndex, groupNo);

            // 和了番号を取得
            DaoHistoryAgariMaster agariMasterDao = new DaoHistoryAgariMaster(mDatabase);
            // Returns the slot to use and advances the master's ring position; with max 5 the
            // slots run 0, 1, 2, 3, 4, 0, and so on, so while max stays the same, a player_id has
            // at most five rows here.
            final int agari_num = agariMasterDao.getCurrentAfterUpdate(playerIndex, groupNo, max);
            // Closing the helper only clears its own reference; mDatabase stays usable for the
            // update below.
            agariMasterDao.close();

            // 逻辑，如果player_id和num一样，则保存覆盖，否则新补录
            ContentValues values = new ContentValues();
            values.put(num, agari_num);
            final String agari_set_str = encodeAgariSet(tehai, wanpai, reach, doublereach, ippatsu, rinshan, once_naki, zyun, haitei, jikaze, bakaze, shisan, nukidora, rch_bo, honba, tsumoho);
            values.put(agari_set, agari_set_str);
            values.put(DaoHistoryAgari.agari_all_num, agari_all_num);
            // Targets the row already in this slot; num is set to the value it already has and
            // player_id is untouched, so only agari_set and agari_all_num change.
            int update_rec = mDatabase.update(TABLE, values, DaoHistoryAgari.player_id + "=? AND " + num + "=?", new String[]{Integer.toString(player_id), Integer.toString(agari_num)});
            // Zero rows updated means the slot has never been used, so a new row is inserted with
            // the key columns added.
            if (update_rec == 0) {
                values.put(DaoHistoryAgari.player_id, player_id);
                values.put(num, agari_num);
                mDatabase.insert(TABLE, null, values);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 和了ヒストリーの取得。回数順に並び替える
     *
     * @param playerIndex Player Index ("Me", "Shimo", "Toi", "Kami"の順)
     * @param groupNo サブグループ番号
     * @return 和了ヒストリーリスト
     */
    public List<DtoHistoryAgari> get(final int playerIndex, final int groupNo) {
        final List<DtoHistoryAgari> result = new ArrayList<DtoHistoryAgari>();

        if (mDatabase == null) {
            return result;
        }

        try {
            final int player_id = DBUtil.getPlayerId(playerIndex, groupNo);

            String selectColumns[] = {agari_set, agari_all_num};

            // Ordered by agari_all_num descending, so the row with the highest stored total comes
            // first, not the most recently written slot.
            Cursor cursor = mDatabase.rawQuery("SELECT " + TextUtils.join(",", selectColumns) + " FROM " + TABLE
                    + " WHERE " + DaoHistoryAgari.player_id + "=? ORDER BY " + agari_all_num + " DESC",
                    new String[]{Integer.toString(player_id)});
            if (cursor != null) {
                // DtoListに格納
                cursor.moveToFirst();
                // On an empty result moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and an empty list is returned.
                while (!cursor.isAfterLast()) {
                    DtoHistoryAgari item = new DtoHistoryAgari();
                    item.player_id = player_id;
                    item.agari_set = cursor.getString(0);
                    item.agari_all_num = cursor.getInt(1);
                    result.add(item);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 和了データ
     */
    public static class AgariSet {
        /**
         * Fields mirror encodeAgariSet's arguments and are filled by decodeAgariSet in that
         * method's fixed order.
         */
        public TehaiData tehai;
        public boolean reach;
        public boolean doublereach;
        public boolean ippatsu;
        public boolean rinshan;
        public boolean once_naki;
        public int zyun;
        public boolean haitei;
        public int jikaze;
        public int bakaze;
        public Wanpai wanpai;
        public boolean shisan;
        public int nukidora;
        public int rch_bo;
        public int honba;

        /** 累计和了数 */
        public int agari_num_all;

        /** 是否自摸和 */
        public boolean tsumoho;

        /** 构造函数 */
        public AgariSet() {
            tehai = new TehaiData();
            wanpai = new Wanpai();
        }
    }
}
