/*
 * Counts, per player, how often each other yakuman was completed together with a given base
 * yakuman, using the yakuman_also table. The constructor passes the table name to DaoBase. add
 * reads the mSeirituYakuman flags of a Yaku result and skips the base entry itself. For each
 * remaining flag it then raises the count of the row for (player, base yakuman, other yakuman), or
 * creates that row.
 */
package jp.caltabex.virtualtenho_g.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import jp.caltabex.virtualtenhoengine.Yaku;

public class DaoHistoryYakumanAlso extends DaoBase {
	public static final String TABLE = "yakuman_also";
	
	public static final String player_id = "player_id";
	public static final String base_yaku_id = "base_yaku_id";
	public static final String yaku_id = "yaku_id";
	public static final String number = "number";
	/**
	 * The schema puts no uniqueness constraint on the (player_id, base_yaku_id, yaku_id) triple.
	 * add keeps one row per triple by looking it up before it inserts.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			player_id + " INTEGER," +
			base_yaku_id + " INTEGER," +
			yaku_id + " INTEGER," +
			number + " INTEGER" +
			")";
	
	public DaoHistoryYakumanAlso(SQLiteDatabase database) {
		super(database , TABLE);
	}
	
	public void add(int history_id, int set_num, int yaku_id2, Yaku yaku) {
		if(mDatabase == null) {
			return;
		}
		// A result whose mYakuman is 0 records nothing, and neither does a call made while
		// mDatabase is null.
		if(yaku.mYakuman == 0) {
			return;
		}
		
		try {
			int player_id2 = DBUtil.getPlayerId(history_id, set_num);

			for(int i=0; i<yaku.mSeirituYakuman.length; i++) {
				if(yaku.mSeirituYakuman[i] == 0) {
					continue;
				}
				// The base yakuman is skipped. With yaku_id2 = 3 and flags set at 3 and 7, only
				// the row (player, 3, 7) changes.
				if(i == yaku_id2) {
					continue;
				}
				Cursor c2 = mDatabase.rawQuery("SELECT number FROM yakuman_also WHERE player_id=? AND base_yaku_id=? AND yaku_id=?",
							new String[] { Integer.toString(player_id2) , Integer.toString(yaku_id2) , Integer.toString(i) });
				// An existing row has its number raised by one, for example from 2 to 3. A missing
				// row is inserted with number 1. An SQLException stops the loop, but rows already
				// written stay.
				if(c2 != null && c2.getCount() > 0) {
					c2.moveToFirst();
					int db_number = c2.getInt(0);
					c2.close();
					
					ContentValues cv2 = new ContentValues();
					cv2.put(number , db_number + 1);
					
					mDatabase.update(TABLE, cv2, "player_id=? AND base_yaku_id=? AND yaku_id=?",
							new String[] { Integer.toString(player_id2) , Integer.toString(yaku_id2) , Integer.toString(i) });
				} else {
					ContentValues cv2 = new ContentValues();
					cv2.put(player_id , player_id2);
					cv2.put(base_yaku_id , yaku_id2);
					cv2.put(yaku_id , i);
					cv2.put(number , 1);
					
					mDatabase.insert(TABLE , null , cv2);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
