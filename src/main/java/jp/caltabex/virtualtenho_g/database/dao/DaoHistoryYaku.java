/*
 * Counts, per player_id and yaku index, how many recorded wins included that yaku. Each such row
 * also keeps an also string that counts how often every index, including its own, was set in those
 * same wins. add() walks the Yaku's mSeirituYaku array and inserts or updates one row per nonzero
 * entry, and get() lists a player's rows by count. updateAlso holds the counting rule and is
 * reused by DaoHistoryYakuman for its own array.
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
import jp.caltabex.virtualtenho_g.database.dto.DtoHistoryYaku;
import jp.caltabex.virtualtenhoengine.Yaku;

public class DaoHistoryYaku extends DaoBase {

    /** テーブル名 */
    public static final String TABLE = "yaku";

    /** Player ID (数値) */
    public static final String player_id = "player_id";

    /** 役ID (数値) */
    public static final String yaku_id = "yaku_id";

    /** 回数 (数値) */
    public static final String number = "number";

    /** 同時成立役 (テキスト) */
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
    public DaoHistoryYaku(final SQLiteDatabase db) {
        super(db, TABLE);
    }

    /**
     * 役ヒストリーを追加
     *
     * @param playerIndex Player Index ("Me", "Shimo", "Toi", "Kami"の順)
     * @param groupNo サブグループ番号
     * @param yaku
     */
    public void add(final int playerIndex, final int groupNo, final Yaku yaku) {
        if (mDatabase == null) {
            return;
        }

        // 役満は対象外
        if (yaku.mYakuman > 0) {
            // Hands with a positive yakuman count are skipped here; DaoHistoryYakuman records
            // those.
            return;
        }

        // 対象なし
        if (yaku.mHan == 0) {
            // Zero han means nothing is written, not even the dora total.
            return;
        }

        try {
            final int player_id = DBUtil.getPlayerId(playerIndex, groupNo);

            // 各成立役数でループ
            for (int i = 0; i < yaku.mSeirituYaku.length; i++) {
                // Each index i is used as yaku_id; every nonzero entry costs one lookup plus one
                // update or insert.
                if (yaku.mSeirituYaku[i] != 0) {
                    // ドラ数更新
                    if (i == 69) {
                        // At index 69 the hand's mDora is also added to the agari_master row
                        // through updateDora, once per call, since the loop visits each index
                        // once.
                        DaoHistoryAgariMaster dao = new DaoHistoryAgariMaster(mDatabase);
                        dao.updateDora(playerIndex, groupNo, yaku.mDora);
                        dao.close();
                    }
                    Cursor cursor1 = mDatabase.rawQuery("SELECT " + number + "," + also + " FROM " + TABLE
                            + " WHERE " + DaoHistoryYaku.player_id + "=? AND " + yaku_id + "=?",
                            new String[]{Integer.toString(player_id), Integer.toString(i)});
                    // A row for this player_id and yaku_id exists; a missing row is created in the
                    // else branch with number 1.
                    if (cursor1 != null && cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        int number_now = cursor1.getInt(0);
                        String also_now = cursor1.getString(1);

                        // 成立役更新
                        String also_after = updateAlso(also_now, yaku.mSeirituYaku);

                        // also_after adds one to the stored count of every index set in this hand,
                        // i itself included.
                        ContentValues values = new ContentValues();
                        values.put(number, number_now + 1);
                        values.put(also, also_after);
                        mDatabase.update(TABLE, values, DaoHistoryYaku.player_id + "=? AND " + yaku_id + "=?", new String[]{Integer.toString(player_id), Integer.toString(i)});
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(DaoHistoryYaku.player_id, player_id);
                        values.put(yaku_id, i);
                        values.put(number, 1);

                        // 成立役配列を処理
                        String also_after = updateAlso("", yaku.mSeirituYaku);
                        // Starting from an empty string gives an all-zero list, so a new row's
                        // also holds 1 for each index set in this hand and 0 elsewhere.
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
     * 同时成立役配列を処理
     *
     * @param alsoInput データベース内成立役配列文字列
     * @param yakuarray 入力された役配列
     * @return データベース内文字列
     */
    static String updateAlso(final String alsoInput, final int[] yakuarray) {
        // A NULL column read through getString arrives as null and is treated like an empty
        // string.
        String strAlso = alsoInput;
        if (strAlso == null) {
            strAlso = "";
        }
        // データベースデータを分解
        List<Integer> alsoArray = CSVData.convertStringToIntArray(strAlso, yakuarray.length);
        // Pads the parsed list with zeros up to the array length, so a row written when the array
        // was shorter still lines up by index.
        for (int i = alsoArray.size(); i < yakuarray.length; i++) {
            alsoArray.add(0);
        }

        // 成立役を加算
        for (int i = 0; i < yakuarray.length && i < alsoArray.size(); i++) {
            // Only positive entries count. Example: stored counts [2, 0, 1] with yakuarray [1, 0,
            // 4] become [3, 0, 2]. If the parsed list is longer than yakuarray, its extra entries
            // are kept but never incremented.
            if (yakuarray[i] > 0) {
                alsoArray.set(i, alsoArray.get(i) + 1);
            }
        }

        // 文字列に変換
        return CSVData.convertIntArrayToString(alsoArray);
    }

    /**
     * 役ヒストリーを取得
     *
     * @param playerIndex Player Index ("Me", "Shimo", "Toi", "Kami"の順)
     * @param groupNo サブグループ番号
     * @return 役ヒストリーリスト
     */
    public List<DtoHistoryYaku> get(final int playerIndex, final int groupNo) {
        final List<DtoHistoryYaku> result = new ArrayList<DtoHistoryYaku>();
        if (mDatabase == null) {
            return result;
        }

        try {
            final int player_id = DBUtil.getPlayerId(playerIndex, groupNo);

            String selectColumns[] = {yaku_id, number, also};

            // Rows come back with the highest number first; also is returned as the raw stored
            // string.
            Cursor cursor = mDatabase.rawQuery("SELECT " + TextUtils.join(",", selectColumns) + " FROM " + TABLE
                    + " WHERE " + DaoHistoryYaku.player_id + "=? ORDER BY " + number + " DESC",
                    new String[]{Integer.toString(player_id)});
            if (cursor != null) {
                // DtoListに格納
                cursor.moveToFirst();
                // An empty result skips this loop and returns an empty list.
                while (!cursor.isAfterLast()) {
                    DtoHistoryYaku item = new DtoHistoryYaku();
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
