/*
 * Mirrors DaoHistoryYaku for yakuman. add() walks mSeirituYakuman and, for each nonzero index,
 * raises that row's number by one and updates its also counts through DaoHistoryYaku.updateAlso,
 * inserting the row on first sight. Only hands with a nonzero yakuman count are recorded here, and
 * no dora is tracked. get() returns a player's rows ordered by count.
 */
package jp.caltabex.virtualtenho_g.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.caltabex.virtualtenho_g.database.dto.DtoHistoryYakuman;
import jp.caltabex.virtualtenhoengine.Yaku;

public class DaoHistoryYakuman extends DaoBase {

    /** テーブル名 */
    public static final String TABLE = "yakuman";

    /** Player ID (数値) */
    public static final String player_id = "player_id";

    /** 役ID (数値) */
    public static final String yaku_id = "yaku_id";

    /** 回数 (数値) */
    public static final String number = "number";

    /** 同時成立役満 (テキスト) */
    public static final String also = "also";

    /** テーブルを作成するSQL */
    public static final String CREATE_TABLE = "create table " + TABLE + "("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + player_id + " INTEGER,"
        + yaku_id + " INTEGER,"
        + number + " INTEGER,"
        + also + " TEXT"
        + ")";

    /**
     * コンストラクタ
     *
     * @param db データベースオブジェクト
     */
    public DaoHistoryYakuman(final SQLiteDatabase db) {
        super(db, TABLE);
    }

    /**
     * 役満ヒストリーを追加
     *
     * @param playerIndex Player Index ("Me", "Shimo", "Toi", "Kami"の順)
     * @param groupNo サブグループ番号
     * @param yaku
     */
    public void add(final int playerIndex, final int groupNo, final Yaku yaku) {
        if (mDatabase == null) {
            return;
        }

        // 対象なし
        if (yaku.mYakuman == 0) {
            // Any nonzero mYakuman passes; regular yaku in the same hand are not recorded by this
            // class.
            return;
        }

        try {
            final int player_id = DBUtil.getPlayerId(playerIndex, groupNo);

            // 各成立役数でループ
            for (int i = 0; i < yaku.mSeirituYakuman.length; i++) {
                // Indices here index mSeirituYakuman, not mSeirituYaku, so yaku_id in this table
                // follows that array.
                if (yaku.mSeirituYakuman[i] != 0) {
                    Cursor cursor1 = mDatabase.rawQuery("SELECT " + number + "," + also + " FROM " + TABLE
                            + " WHERE " + DaoHistoryYakuman.player_id + "=? AND " + yaku_id + "=?",
                            new String[]{Integer.toString(player_id), Integer.toString(i)});
                    // An existing row gets number plus one and an also string recomputed from the
                    // stored one.
                    if (cursor1 != null && cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        int number_now = cursor1.getInt(0);
                        String also_now = cursor1.getString(1);

                        // 成立役更新
                        String also_after = DaoHistoryYaku.updateAlso(also_now, yaku.mSeirituYakuman);

                        // The also list is sized by mSeirituYakuman, so each row's counts cover
                        // yakuman indices only, the row's own index included.
                        ContentValues values = new ContentValues();
                        values.put(number, number_now + 1);
                        values.put(also, also_after);
                        mDatabase.update(TABLE, values, DaoHistoryYakuman.player_id + "=? AND " + yaku_id + "=?", new String[]{Integer.toString(player_id), Integer.toString(i)});
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(DaoHistoryYakuman.player_id, player_id);
                        values.put(yaku_id, i);
                        values.put(number, 1);

                        // 成立役配列を処理
                        String also_after = DaoHistoryYaku.updateAlso("", yaku.mSeirituYakuman);
                        // For example, if indices 2 and 5 are both set on first sight, each of
                        // those two new rows stores 1 at positions 2 and 5 and 0 elsewhere.
                        values.put(also, also_after);
                        mDatabase.insert(TABLE, null, values);
                    }
                    if (cursor1 != null) {
                        cursor1.close();
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 役満ヒストリーを取得
     *
     * @param playerIndex Player Index ("Me", "Shimo", "Toi", "Kami"の順)
     * @param groupNo サブグループ番号
     * @return 役満ヒストリーリスト
     */
    public List<DtoHistoryYakuman> get(final int playerIndex, final int groupNo) {
        final List<DtoHistoryYakuman> result = new ArrayList<DtoHistoryYakuman>();
        // A closed DAO yields an empty list rather than null.
        if (mDatabase == null) {
            return result;
        }

        try {
            final int player_id = DBUtil.getPlayerId(playerIndex, groupNo);

            String selectColumns[] = {yaku_id, number, also};

            // Highest number first; also is returned unparsed.
            Cursor cursor = mDatabase.rawQuery("SELECT " + TextUtils.join(",", selectColumns) + " FROM " + TABLE
                    + " WHERE " + DaoHistoryYakuman.player_id + "=? ORDER BY " + number + " DESC",
                    new String[]{Integer.toString(player_id)});
            if (cursor != null) {
                // DtoListに格納
                cursor.moveToFirst();
                // An empty result skips the loop and returns an empty list.
                while (!cursor.isAfterLast()) {
                    DtoHistoryYakuman item = new DtoHistoryYakuman();
                    item.player_id = player_id;
                    item.yaku_id = cursor.getInt(0);
                    item.number = cursor.getInt(1);
                    item.also = cursor.getString(2);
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

}
