/*
 * Keeps finished game results in a SQLite table, one row per game with its level, tries and
 * seconds, and returns the rows for one level sorted best first. addResult opens, writes and
 * closes the database itself, while getResults returns an open cursor that the caller must close.
 */
package com.callevio.memory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;
    private static final String TABLE_RESULTS = "results";

    private static final String DATABASE_NAME = "memory.db";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_LEVEL = "level";
    private static final String COLUMN_NUM_GUESS = "num_guess";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_PLAYER = "player";

    public DbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_RESULTS_TABLE = "CREATE TABLE " + TABLE_RESULTS + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_LEVEL + " INTEGER," + COLUMN_NUM_GUESS + " INTEGER,"
                + COLUMN_TIME + " REAL," + COLUMN_PLAYER + " TEXT" + ")";
        db.execSQL(CREATE_RESULTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When the stored version is older than DATABASE_VERSION, the level column is added with
        // default 0, so rows written before that count as level 0.
        if (newVersion > oldVersion) {
            db.execSQL("ALTER TABLE " + TABLE_RESULTS + " ADD COLUMN " + COLUMN_LEVEL + " INTEGER DEFAULT 0");
        }
    }

    public Cursor getResults(int level) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Sorted by num_guess and then time, both ascending, so the first row has the fewest
        // tries, with ties broken by the shorter time.
        String query = "SELECT * FROM " + TABLE_RESULTS + " WHERE " + COLUMN_LEVEL + " =  \"" + level + "\"" + " ORDER BY " +
                COLUMN_NUM_GUESS + ", " + COLUMN_TIME + " ASC";
        return db.rawQuery(query, null);
    }

    public void addResult(int level, int num_guess, double time) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LEVEL, level);
        values.put(COLUMN_NUM_GUESS, num_guess);
        values.put(COLUMN_TIME, time);
        SQLiteDatabase db = this.getWritableDatabase();
        // The player column is never set, so it stays null in each inserted row.
        db.insert(TABLE_RESULTS, null, values);
        db.close();
    }
}
