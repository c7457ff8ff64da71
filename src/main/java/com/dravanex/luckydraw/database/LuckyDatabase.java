/*
 * Declares the Room database for the Wheel and Option entities at schema version 2. It exposes one
 * DAO per entity and hands out a single process-wide instance built with the 1-to-2 migration. A
 * shared four-thread executor is offered for writes off the main thread.
 */
package com.dravanex.luckydraw.database;

import android.content.Context;

import app.wheel.dao.OptionDao;
import app.wheel.dao.WheelDao;
import app.model.Option;
import app.model.Wheel;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(entities = {Wheel.class, Option.class}, version = 2, exportSchema = false)
public abstract class LuckyDatabase extends RoomDatabase {


    public abstract OptionDao optionDao();

    public abstract WheelDao wheelDao();

    private static final int NUMBER_OF_THREADS = 4;
    public static final ExecutorService databaseWriteExecutor =
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    private static volatile LuckyDatabase instance = null;

    // The volatile field lets the unlocked first check see a fully built instance, and the second
    // check inside the lock stops two threads from both building one. The application context is
    // used so the singleton never holds on to an Activity.
    public static LuckyDatabase getDatabase(final Context context) {
        if (instance == null) {
            synchronized (LuckyDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            LuckyDatabase.class, "lucky")
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }
        }
        return instance;
    }

    // Adds the type column to Wheel and the amount column to Option.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite refuses ADD COLUMN with NOT NULL unless a non-null default is given, so
            // DEFAULT 0 is needed and also fills every row that existed at version 1.
            database.execSQL("ALTER TABLE Wheel"
                    + " ADD COLUMN type INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE Option"
                    + " ADD COLUMN amount INTEGER DEFAULT 0 NOT NULL");
        }
    };

}
