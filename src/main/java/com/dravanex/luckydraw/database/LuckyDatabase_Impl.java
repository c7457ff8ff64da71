/*
 * Implements LuckyDatabase on Room's open-helper machinery. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates or drops the wheel and option tables, forwards create and
 * open events to the registered callbacks, and checks after a migration that the on-disk schema
 * matches the expected columns exactly. The invalidation tracker watches both tables,
 * clearAllTables empties them, and the two DAO accessors build their implementations once and then
 * reuse them.
 */
package com.dravanex.luckydraw.database;

import app.wheel.dao.OptionDao;
import app.wheel.dao.OptionDaoImpl;
import app.wheel.dao.WheelDao;
import app.wheel.dao.WheelDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LuckyDatabase_Impl extends LuckyDatabase {
  private volatile OptionDao optionDao;

  private volatile WheelDao wheelDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 2 must equal the @Database version. The first string passed after the
    // delegate must equal the identity value that createAllTables writes into room_master_table,
    // because Room compares them when the database is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Fresh installs create the version 2 schema directly. These columns must match both what
        // MIGRATION_1_2 produces and what validateMigration checks.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wheel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `last_time` INTEGER NOT NULL, `spins` INTEGER NOT NULL, `text_size` INTEGER NOT NULL, `thumbnail` TEXT, `type` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `option` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wheel` INTEGER NOT NULL, `content` TEXT NOT NULL, `text_color` INTEGER NOT NULL, `background_color` TEXT, `amount` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row even if this runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2b208def472d6524faac1e498ee676da\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        db.execSQL("DROP TABLE IF EXISTS `wheel`");
        db.execSQL("DROP TABLE IF EXISTS `option`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // mCallbacks is null when no callback was registered on the builder, hence the guard
        // before looping.
        if (LuckyDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LuckyDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LuckyDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The open database and the invalidation tracker are set up first, so the registered
        // onOpen callbacks run against a ready instance.
        LuckyDatabase_Impl.this.mDatabase = db;
        LuckyDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (LuckyDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LuckyDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LuckyDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase db) {
        // Each Column takes a name, a type, a not-null flag and a primary-key position. Here id is
        // key column 1, and thumbnail and background_color are the only nullable ones. If
        // MIGRATION_1_2 had left type nullable, the table read below would report notNull false,
        // equals would fail, and opening would throw with both layouts in the message.
        final HashMap<String, TableInfo.Column> _columnsWheel = new HashMap<String, TableInfo.Column>(8);
        _columnsWheel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWheel.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsWheel.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsWheel.put("last_time", new TableInfo.Column("last_time", "INTEGER", true, 0));
        _columnsWheel.put("spins", new TableInfo.Column("spins", "INTEGER", true, 0));
        _columnsWheel.put("text_size", new TableInfo.Column("text_size", "INTEGER", true, 0));
        _columnsWheel.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0));
        _columnsWheel.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWheel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWheel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWheel = new TableInfo("wheel", _columnsWheel, _foreignKeysWheel, _indicesWheel);
        // Reads the columns, foreign keys and indices that the table actually has on disk, for a
        // field-by-field comparison.
        final TableInfo _existingWheel = TableInfo.read(db, "wheel");
        if (! _infoWheel.equals(_existingWheel)) {
          throw new IllegalStateException("Migration didn't properly handle wheel(app.model.Wheel).\n"
                  + " Expected:\n" + _infoWheel + "\n"
                  + " Found:\n" + _existingWheel);
        }
        // The same check for the option table, whose amount column comes from MIGRATION_1_2.
        final HashMap<String, TableInfo.Column> _columnsOption = new HashMap<String, TableInfo.Column>(6);
        _columnsOption.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsOption.put("wheel", new TableInfo.Column("wheel", "INTEGER", true, 0));
        _columnsOption.put("content", new TableInfo.Column("content", "TEXT", true, 0));
        _columnsOption.put("text_color", new TableInfo.Column("text_color", "INTEGER", true, 0));
        _columnsOption.put("background_color", new TableInfo.Column("background_color", "TEXT", false, 0));
        _columnsOption.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOption = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOption = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOption = new TableInfo("option", _columnsOption, _foreignKeysOption, _indicesOption);
        final TableInfo _existingOption = TableInfo.read(db, "option");
        if (! _infoOption.equals(_existingOption)) {
          throw new IllegalStateException("Migration didn't properly handle option(app.model.Option).\n"
                  + " Expected:\n" + _infoOption + "\n"
                  + " Found:\n" + _existingOption);
        }
      }
    }, "2b208def472d6524faac1e498ee676da", "a24d7efe7be32ec56fb8774be776d765");
    // The file name and the helper factory both come from the configuration that
    // Room.databaseBuilder produced, so the name here is "lucky".
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Writes to either table notify the tracker, which lets observed queries on wheel or option
    // refresh.
    return new InvalidationTracker(this, "wheel","option");
  }

  // Clears both tables. The finally block always runs the WAL checkpoint, even if a DELETE throws,
  // and VACUUM runs only when the inTransaction check is false.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `wheel`");
      _db.execSQL("DELETE FROM `option`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped while an outer transaction
      // is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OptionDao optionDao() {
    // The unlocked read serves the usual case. The volatile field and the second null check under
    // the lock mean only one OptionDaoImpl is ever built, even when several threads race.
    if (optionDao != null) {
      return optionDao;
    } else {
      synchronized(this) {
        if(optionDao == null) {
          optionDao = new OptionDaoImpl(this);
        }
        return optionDao;
      }
    }
  }

  // Same lazy pattern as optionDao(), but returns the WheelDao.
  @Override
  public WheelDao wheelDao() {
    if (wheelDao != null) {
      return wheelDao;
    } else {
      synchronized(this) {
        if(wheelDao == null) {
          wheelDao = new WheelDaoImpl(this);
        }
        return wheelDao;
      }
    }
  }
}
