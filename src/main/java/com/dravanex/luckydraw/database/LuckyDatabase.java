package com.dravanex.luckydraw.database;

import android.content.Context;

import app.wheel.dao.OptionDao;
import app.wheel.dao.WheelDao;
import com.dravanex.luckydraw.entity.Option;
import com.dravanex.luckydraw.entity.Wheel;

import d.d0.d0;
import d.d0.e0;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@d.d0.c_2(entities = {Wheel.class, Option.class}, version = 2, exportSchema = false)
public abstract class LuckyDatabase extends e0 {


    public abstract OptionDao wheelDao();

    public abstract WheelDao optionDao();

    private static final int NUMBER_OF_THREADS = 4;
    // A shared pool of four threads, created once per process.
    public static final ExecutorService databaseWriteExecutor =
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    private static volatile LuckyDatabase instance = null;

    // This uses double-checked locking on a volatile field, so only one instance is ever built.
    // The application context keeps the instance from holding on to an activity.
    public static LuckyDatabase getDatabase(final Context context) {
        if (instance == null) {
            synchronized (LuckyDatabase.class) {
                if (instance == null) {
                    instance = d0.a(context.getApplicationContext(),
                            LuckyDatabase.class, "lucky")
                            .b(MIGRATION_1_2)
                            .d();
                }
            }
        }
        return instance;
    }

    // Adds the type column to Wheel and the amount column to Option.
    public static final d.d0.t0.a MIGRATION_1_2 = new d.d0.t0.a(1, 2) {
        @Override
        public void a(d.g0.a.c_2 database) {
            // DEFAULT 0 gives existing rows a value for the NOT NULL column, so every wheel from
            // version 1 becomes type 0. SQLite matches table names without regard to case, so
            // "Wheel" is the same table as `wheel`.
            database.A("ALTER TABLE Wheel"
                    + " ADD COLUMN type INTEGER DEFAULT 0 NOT NULL");
            database.A("ALTER TABLE Option"
                    + " ADD COLUMN amount INTEGER DEFAULT 0 NOT NULL");
        }
    };

}
