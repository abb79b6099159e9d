/*
 * Opens the history.db SQLite file at schema version 1. The first time the file is created, it
 * builds the agari, agari_master, yaku and yakuman tables from the CREATE_TABLE strings in the
 * matching DAO classes, so each DAO's column constants define the schema.
 */
package jp.caltabex.virtualtenho_g.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryAgari;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryAgariMaster;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryYaku;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryYakuman;

/**
 * 履歴データベースの管理を行う Open Helper
 */
public class HistoryDatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * データベースファイル名
     */
    public static final String DBNAME = "history.db";

    /**
     * データベースバージョン
     */
    public static final int VERSION = 1;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public HistoryDatabaseOpenHelper(final Context context) {
        // Passing null as the cursor factory makes SQLiteOpenHelper use the platform's default
        // cursors.
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(DaoHistoryAgari.CREATE_TABLE);
        db.execSQL(DaoHistoryAgariMaster.CREATE_TABLE);
        db.execSQL(DaoHistoryYaku.CREATE_TABLE);
        db.execSQL(DaoHistoryYakuman.CREATE_TABLE);
    }

    /**
     * Runs only when VERSION is raised above the version stored in an existing file; as written it
     * changes no table, so editing a CREATE_TABLE string alone does not alter databases already on
     * a device.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // 特に何もしない
    }

}
