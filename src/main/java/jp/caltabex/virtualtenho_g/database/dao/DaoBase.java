/*
 * Holds the database handle and table name shared by the history DAOs; their methods check that
 * mDatabase is non-null before querying, so close() turns them into no-ops.
 */
package jp.caltabex.virtualtenho_g.database.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * DataAccessObjectの基底クラス
 */
public class DaoBase {

    /** データベースと接続 */
    protected SQLiteDatabase mDatabase;

    /** 本DAOに対応したテーブル名 */
    protected String mTableName;

    /**
     * コンストラクタ
     *
     * @param db データベースオブジェクト
     * @param tableName テーブル名
     */
    public DaoBase(final SQLiteDatabase db, final String tableName) {
        mDatabase = db;
        mTableName = tableName;
    }

    /**
     * 本DAOの使用を終了する際にはこのメソッドを呼び出す。
     * 継承先クラスでもこのメソッドを使うこと。
     */
    public void close() {
        // Only drops this DAO's reference; the SQLiteDatabase itself stays open for any other DAO
        // sharing it.
        mDatabase = null;
    }

    /**
     * データベースのキャッシュをクリアする。
     */
    public void clearCache() {
        // データベース全体のキャッシュクリア
        mDatabase.execSQL("VACUUM");
    }

}
