/*
 * Checks the results store under Robolectric's application context: getResults keeps one level's
 * rows in best-first order, and an older database file left on disk is still read after DbHandler
 * opens it.
 */
package com.callevio.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resultsOfALevelComeBestFirstByTriesThenTime() {
        DbHandler db = new DbHandler(context);
        // Worked case: the three level-1 rows are (12 tries, 20 s), (10, 90) and (10, 30); fewest
        // tries wins and time breaks the tie, so (10, 30) comes first, while the level-0 row stays
        // out and the count is 3.
        db.addResult(1, 12, 20);
        db.addResult(1, 10, 90);
        db.addResult(1, 10, 30);
        db.addResult(0, 5, 10);

        Cursor res = db.getResults(1);
        assertEquals(3, res.getCount());
        assertTrue(res.moveToFirst());
        assertEquals(10, res.getInt(res.getColumnIndex("num_guess")));
        assertEquals(30, res.getDouble(res.getColumnIndex("time")), 0);
    }

    @Test
    public void upgradeFromVersionOneKeepsOldRowsUnderLevelZero() {
        // The old table is built by hand, with no level column, under the file name DbHandler must
        // open; under any other name the test would read a new, empty database.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("memory.db"), null);
        old.execSQL("CREATE TABLE results(_id INTEGER PRIMARY KEY, num_guess INTEGER, time REAL, player TEXT)");
        old.execSQL("INSERT INTO results(num_guess, time) VALUES (?, ?)", new Object[]{7, 12});
        // The stored version 1 is what makes DbHandler treat this file as an old database to bring
        // up to date rather than create.
        old.setVersion(1);
        old.close();

        Cursor res = new DbHandler(context).getResults(0);
        assertTrue(res.moveToFirst());
        assertEquals(7, res.getInt(res.getColumnIndex("num_guess")));
    }
}
