/*
 * Stores credits, bet, per-line amount and line count in one SQLite row through the platform's
 * SQLiteOpenHelper. The table is built on first open, and it is dropped and rebuilt when
 * DATABASE_VERSION changes, which loses the saved values. createState inserts a row, while
 * updateState and getState only address the row whose id is 1, so a fresh database needs one
 * createState call before updates take effect.
 */
package com.rallelix.threebirds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TB_Data extends SQLiteOpenHelper {
	private  static final String DATABASE_NAME = "TBState";
	private  static final int DATABASE_VERSION = 2;
	public TB_Data(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
	  try{
		  db.execSQL("CREATE TABLE gamestate (id INTEGER PRIMARY KEY AUTOINCREMENT,credits INTEGER,bet INTEGER,lines INTEGER,perline INTEGER)");
		  Log.d("TBS","created table gamestate");
	  }catch(Exception e){
		  Log.d("TBS","Failed to create table gamestate");
		  Log.d("TBS",e.getMessage());
		  Log.d("TBS",e.getStackTrace().toString());
	  }
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	  db.execSQL("DROP TABLE IF EXISTS gamestate");
	  onCreate(db);
	}
	/**
	 * Returns the new row id, or -1 if the insert fails; AUTOINCREMENT gives the first row of a
	 * new table id 1, the row the other methods use.
	 */
	public long createState(long credits,long bet, long perline,long lines){
		  SQLiteDatabase db = this.getWritableDatabase();
		  ContentValues values = new ContentValues();
		  values.put("credits", credits);
		  values.put("bet", bet);
		  values.put("perline", perline);
		  values.put("lines", lines);
		  return db.insert("gamestate", null, values);
	}
	public int updateState(long credits,long bet, long perline,long lines){
		  SQLiteDatabase db = this.getWritableDatabase();
		  ContentValues values = new ContentValues();
		  values.put("credits", credits);
		  values.put("bet", bet);
		  values.put("perline", perline);
		  values.put("lines", lines);
		  // Returns the number of rows changed, which is 0 while no row 1 exists.
		  return db.update("gamestate",values, "id=?", new String[] { String.valueOf(1) });
	}
	public long[] getState(){
		// The order is credits, bet, perline, lines, matching the query's columns rather than the
		// table's column order.
		long[] state = new long[4];
		for(int i = 0; i<4; i++) {
			state[i] = 0;
		}
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("gamestate",new String[]{"credits","bet","perline","lines"}, "id=?",
		        new String[] { String.valueOf(1) }, null, null, null, null);
		if(cursor !=null){
			// With no saved row yet getLong throws, and the caller falls back to the defaults.
			try{
				cursor.moveToFirst();
				state[0] = cursor.getLong(0);
				state[1] = cursor.getLong(1);
				state[2] = cursor.getLong(2);
				state[3] = cursor.getLong(3);
			}finally{
				cursor.close();
			}
		}
		return state;
	}
}
