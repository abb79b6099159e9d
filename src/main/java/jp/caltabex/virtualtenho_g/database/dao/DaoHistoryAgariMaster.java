/*
 * Keeps one row per player_id for the winning-hand history. current is the next ring slot that
 * DaoHistoryAgari will write, agari_num counts every recorded win, and dora_sum accumulates dora.
 * getCurrentAfterUpdate hands out a slot and advances the ring, updateDora adds to the dora total,
 * and getMaster reads current and agari_num back. Whichever writer runs first creates the row,
 * with start values chosen so the first slot handed out is 0 on either path.
 */
package jp.caltabex.virtualtenho_g.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import jp.caltabex.virtualtenho_g.database.dto.DtoHistoryAgariMaster;

public class DaoHistoryAgariMaster extends DaoBase {

    /** テーブル名 */
    public static final String TABLE = "agari_master";

    /** Player ID (数値) */
    public static final String player_id = "player_id";

    /** 現在場所 (数値) */
    public static final String current = "current";

    /** 和了番号 (数値) */
    public static final String agari_num = "agari_num";

    /** ドラの数 (数値) */
    public static final String dora_sum = "dora_sum";

    /** テーブルを作成するSQL */
    public static final String CREATE_TABLE = "create table " + TABLE + " ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + player_id + " INTEGER,"
        + current + " INTEGER,"
        + agari_num + " INTEGER,"
        + dora_sum + " INTEGER"
        + ")";

    /**
     * コンストラクタ
     *
     * @param db データベースオブジェクト
     */
    public DaoHistoryAgariMaster(final SQLiteDatabase db) {
        super(db, TABLE);
    }

    /**
     * 現在の和了番号を取得した後、場所を更新する。
     *
     * @param playerIndex Player Index ("Me", "Shimo", "Toi", "Kami"の順)
     * @param groupNo サブグループ番号
     * @param max 最多履歴数
     * @return 現在和了番号
     */
    public int getCurrentAfterUpdate(final int playerIndex, final int groupNo, final int max) {
        // A closed DAO returns slot 0, the same as for a fresh player, without touching the table.
        if (mDatabase == null) {
            return 0;
        }

        int current_now = 0;

        try {
            final int player_id = DBUtil.getPlayerId(playerIndex, groupNo);

            // Only the first matching row is read; both writers insert only when this kind of
            // lookup finds none, which keeps one row per player_id.
            Cursor cursor1 = mDatabase.rawQuery("SELECT " + current + "," + agari_num + " FROM " + TABLE
                    + " WHERE " + DaoHistoryAgariMaster.player_id + "=?",
                    new String[]{Integer.toString(player_id)});
            if (cursor1 != null && cursor1.getCount() > 0) {
                // データベースに格納済の場合
                cursor1.moveToFirst();
                current_now = cursor1.getInt(0);
                int agari_num_now = cursor1.getInt(1);

                // 场所更新
                int current_after = current_now + 1 >= max ? 0 : current_now + 1;

                // Example: with max 4 and stored current 3, current_after above is 0 because 3 + 1
                // >= 4, while this call still returns 3.
                ContentValues values = new ContentValues();
                values.put(current, current_after);
                // agari_num never wraps; it keeps counting every win recorded for this player_id.
                values.put(agari_num, agari_num_now + 1);
                mDatabase.update(TABLE, values, DaoHistoryAgariMaster.player_id + "=?", new String[]{Integer.toString(player_id)});
            } else {
                // データベース未格納の場合
                ContentValues values = new ContentValues();
                values.put(DaoHistoryAgariMaster.player_id, player_id);
                // This call hands out slot 0, so the stored next slot is 1 and one win is already
                // counted.
                values.put(current, 1);
                values.put(agari_num, 1);
                values.put(dora_sum, 0);
                mDatabase.insert(TABLE, null, values);
            }
            if (cursor1 != null) {
                cursor1.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The value read before the update, not the advanced one, is the slot the caller writes
        // to.
        return current_now;
    }

    /**
     * ドラ更新を行う
     *
     * @param playerIndex Player Index ("Me", "Shimo", "Toi", "Kami"の順)
     * @param groupNo サブグループ番号
     * @param dora ドラ数値
     */
    public void updateDora(final int playerIndex, final int groupNo, final int dora) {
        if (mDatabase == null) {
            return;
        }

        try {
            final int player_id = DBUtil.getPlayerId(playerIndex, groupNo);

            // ドラ数更新
            Cursor cursor1 = mDatabase.rawQuery("SELECT " + dora_sum + " FROM " + TABLE
                    + " WHERE " + DaoHistoryAgariMaster.player_id + "=?",
                    new String[]{Integer.toString(player_id)});
            if (cursor1 != null && cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                int dora_sum_now = cursor1.getInt(0);

                ContentValues values = new ContentValues();
                // The dora total grows by dora; current and agari_num are left unchanged.
                values.put(dora_sum, dora_sum_now + dora);
                mDatabase.update(TABLE, values, DaoHistoryAgariMaster.player_id + "=?", new String[]{Integer.toString(player_id)});
            } else {
                ContentValues values = new ContentValues();
                values.put(DaoHistoryAgariMaster.player_id, player_id);
                // A row created here starts at slot 0 with no wins counted, so a later
                // getCurrentAfterUpdate finds it, returns 0 and moves current to 1, the same
                // result as for a player with no row.
                values.put(current, 0);
                values.put(agari_num, 0);
                values.put(dora_sum, dora);
                mDatabase.insert(TABLE, null, values);
            }
            if (cursor1 != null) {
                cursor1.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * DtoHistoryAgariMasterの取得
     *
     * @param playerIndex Player Index ("Me", "Shimo", "Toi", "Kami"の順)
     * @param groupNo サブグループ番号
     * @return 和了ヒストリーマスター
     */
    public DtoHistoryAgariMaster getMaster(final int playerIndex, final int groupNo) {
        final DtoHistoryAgariMaster result = new DtoHistoryAgariMaster();
        // player_id is filled before the null check, so even a closed DAO returns a DTO naming the
        // requested player.
        result.player_id = DBUtil.getPlayerId(playerIndex, groupNo);

        if (mDatabase == null) {
            return result;
        }

        try {
            Cursor cursor = mDatabase.rawQuery("SELECT " + current + "," + agari_num + " FROM " + TABLE
                    + " WHERE " + DaoHistoryAgariMaster.player_id + "=?",
                    new String[]{Integer.toString(result.player_id)});
            // With no row yet, current and agari_num stay at the DTO's defaults.
            if (cursor != null && cursor.getCount() > 0) {
                // 取得済の場合
                cursor.moveToFirst();
                result.current = cursor.getInt(0);
                result.agari_num = cursor.getInt(1);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
