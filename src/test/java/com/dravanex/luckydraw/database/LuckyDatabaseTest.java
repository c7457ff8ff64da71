/*
 * Builds a version 1 "lucky" SQLite file by hand whose wheel and option tables lack the type and
 * amount columns, with one row in each. It then opens the file through LuckyDatabase and checks
 * that the version becomes 2. Both rows must read back through the DAOs, with the new columns at
 * 0. The LiveData queries are observed forever and polled with waitFor until both have emitted.
 */
package com.dravanex.luckydraw.database;

import static app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.TestSupport;
import app.model.Option;
import app.model.Wheel;

@RunWith(RobolectricTestRunner.class)
public class LuckyDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    // A version 1 "lucky" file opens as version 2 with its rows kept (type 0, amount 0).
    @Test
    public void versionOneDatabaseMigrates() throws Exception {
        // The path for the database name lucky, so getDatabase opens this prepared file instead of
        // creating a new one.
        File file = app.getDatabasePath("lucky");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `wheel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `last_time` INTEGER NOT NULL, `spins` INTEGER NOT NULL, `text_size` INTEGER NOT NULL, `thumbnail` TEXT)");
        old.execSQL("CREATE TABLE `option` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wheel` INTEGER NOT NULL, `content` TEXT NOT NULL, `text_color` INTEGER NOT NULL, `background_color` TEXT)");
        // Values in column order: id 5, title old, create_time 1, last_time 2, spins 3, text_size
        // 20, null thumbnail. The spins check below expects the 3.
        old.execSQL("INSERT INTO wheel VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{5, "old", 1, 2, 3, 20, null});
        // Option 9 belongs to wheel 5, the id queried below.
        old.execSQL("INSERT INTO option VALUES (?, ?, ?, ?, ?)", new Object[]{9, 5, "opt", 0, "#ffffff"});
        // Version 1 marks the old schema, so opening the file must migrate it to 2 rather than
        // build a fresh one.
        old.setVersion(1);
        old.close();
        LuckyDatabase db = LuckyDatabase.getDatabase(app);
        // Opening the writable database runs the migration if it has not run yet.
        assertEquals(2, db.getOpenHelper().getWritableDatabase().getVersion());
        AtomicReference<List<Wheel>> wheels = new AtomicReference<>();
        AtomicReference<List<Option>> options = new AtomicReference<>();
        db.wheelDao().getOptionWheels().observeForever(wheels::set);
        db.optionDao().getOptionsByWheel(5).observeForever(options::set);
        waitFor(() -> wheels.get() != null && options.get() != null);
        assertEquals(1, wheels.get().size());
        assertEquals("old", wheels.get().get(0).getTitle());
        assertEquals(3, wheels.get().get(0).getSpins());
        // The migrated wheel appears in the option-wheel query with type 0.
        assertEquals(0, wheels.get().get(0).getType());
        assertEquals(1, options.get().size());
        assertEquals("opt", options.get().get(0).getContent());
        assertEquals(0, options.get().get(0).getAmount());
    }
}
