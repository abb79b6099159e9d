/*
 * Counts pairs of yaku seen in the same win. For a given base yaku, each other nonzero index of
 * mSeirituYaku has its own row, keyed by player_id, base_yaku_id and yaku_id, whose number rises
 * by one on each add(). Hands with yakuman or with zero han are ignored, as in DaoHistoryYaku.
 */
package jp.caltabex.virtualtenho_g.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import jp.caltabex.virtualtenhoengine.Yaku;

public class DaoHistoryYakuAlso extends DaoBase {

    /** テーブル名 */
    public static final String TABLE = "yaku_also";

    /** Player ID (数値) */
    public static final String player_id = "player_id";

    /** 基本役ID (数値) */
    public static final String base_yaku_id = "base_yaku_id";

    /** 役ID (数値) */
    public static final String yaku_id = "yaku_id";

    /** 回数 (数値) */
    public static final String number = "number";

    /** テーブルを作成するSQL */
    public static final String CREATE_TABLE = "create table " + TABLE + "("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + player_id + " INTEGER,"
        + base_yaku_id + " INTEGER,"
        + yaku_id + " INTEGER,"
        + number + " INTEGER"
        + ")";

    /**
     * コンストラクタ
     *
     * @param db データベースオブジェクト
     */
    public DaoHistoryYakuAlso(final SQLiteDatabase db) {
        super(db, TABLE);
    }

    /**
     * 同時成立役を追加
     *
     * @param playerIndex Player Index ("Me", "Shimo", "Toi", "Kami"の順)
     * @param groupNo サブグループ番号
     * @param baseYakuId 基本役ID
     * @param yaku
     */
    public void add(final int playerIndex, final int groupNo, final int baseYakuId, final Yaku yaku) {
        if (mDatabase == null) {
            return;
        }

        // 役満は対象外
        if (yaku.mYakuman > 0) {
            // Yakuman hands are not paired here, and zero-han hands have nothing to pair.
            return;
        }

        // 対象なし
        if (yaku.mHan == 0) {
            return;
        }

        try {
            // Uses the same playerIndex + groupNo * 10000 key as the other history tables, so rows
            // for one player share this value across tables.
            final int player_id = DBUtil.getPlayerId(playerIndex, groupNo);

            // 各成立役数でループ
            for (int i = 0; i < yaku.mSeirituYaku.length; i++) {
                // The base index is skipped so a yaku is never paired with itself; baseYakuId need
                // not be set in this hand, in which case every set index is counted against it.
                if (yaku.mSeirituYaku[i] != 0 && i != baseYakuId) {
                    // Lookup by all three key columns; at most one row is expected, because rows
                    // are inserted only when this lookup finds none.
                    Cursor cursor1 = mDatabase.rawQuery("SELECT " + number + " FROM " + TABLE
                            + " WHERE " + DaoHistoryYakuAlso.player_id + "=? AND " + base_yaku_id + "=? AND " + yaku_id + "=?",
                            new String[]{Integer.toString(player_id), Integer.toString(baseYakuId), Integer.toString(i)});
                    if (cursor1 != null && cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        int number_now = cursor1.getInt(0);

                        // The cursor is closed on both branches before the write, so no cursor
                        // stays open across the update or insert.
                        cursor1.close();

                        ContentValues values = new ContentValues();
                        values.put(number, number_now + 1);
                        mDatabase.update(TABLE, values, DaoHistoryYakuAlso.player_id + "=? AND " + base_yaku_id + "=? AND " + yaku_id + "=?", new String[]{Integer.toString(player_id), Integer.toString(baseYakuId), Integer.toString(i)});
                    } else {
                        if (cursor1 != null) {
                            cursor1.close();
                        }
                        ContentValues values = new ContentValues();
                        values.put(DaoHistoryYakuAlso.player_id, player_id);
                        values.put(base_yaku_id, baseYakuId);
                        values.put(yaku_id, i);
                        values.put(number, 1);
                        // A newly seen pair starts at 1.
                        mDatabase.insert(TABLE, null, values);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
