package com.dravanex.luckydraw.database;

import app.wheel.dao.OptionDao;
import app.wheel.dao.OptionDaoImpl;
import app.wheel.dao.WheelDao;
import app.wheel.dao.WheelDaoImpl;

import d.d0.g0;
import d.d0.u;
import d.d0.v0.h_2;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LuckyDatabase_Impl extends LuckyDatabase {
  private volatile OptionDao wheelDao;

  private volatile WheelDao optionDao;

  @Override
  public d.g0.a.d_2 h(d.d0.d_2 configuration) {
    // 2 must equal the version in the annotation on LuckyDatabase.
    final g0 _openCallback = new g0(configuration, new g0.a(2) {
      @Override
      public void a(d.g0.a.c_2 db) {
        // Fresh installs create the version 2 schema directly. These columns must match both what
        // MIGRATION_1_2 produces and what h checks.
        db.A("CREATE TABLE IF NOT EXISTS `wheel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `last_time` INTEGER NOT NULL, `spins` INTEGER NOT NULL, `text_size` INTEGER NOT NULL, `thumbnail` TEXT, `type` INTEGER NOT NULL)");
        db.A("CREATE TABLE IF NOT EXISTS `option` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wheel` INTEGER NOT NULL, `content` TEXT NOT NULL, `text_color` INTEGER NOT NULL, `background_color` TEXT, `amount` INTEGER NOT NULL)");
        db.A("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash is the same string passed as the first hash argument below.
        db.A("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2b208def472d6524faac1e498ee676da\")");
      }

      @Override
      public void b(d.g0.a.c_2 db) {
        db.A("DROP TABLE IF EXISTS `wheel`");
        db.A("DROP TABLE IF EXISTS `option`");
      }

      @Override
      public void c(d.g0.a.c_2 db) {
        if (LuckyDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = LuckyDatabase_Impl.this.h.size(); _i < _size; _i++) {
            LuckyDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(d.g0.a.c_2 db) {
        LuckyDatabase_Impl.this.a_4 = db;
        LuckyDatabase_Impl.this.s(db);
        if (LuckyDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = LuckyDatabase_Impl.this.h.size(); _i < _size; _i++) {
            LuckyDatabase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void h(d.g0.a.c_2 db) {
        // Every open checks that the live schema has exactly these columns, with the same types,
        // nullability and primary key position. A mismatch throws, for example if MIGRATION_1_2
        // did not add `type`.
        final HashMap<String, h_2.a> _columnsWheel = new HashMap<String, h_2.a>(8);
        _columnsWheel.put("id", new h_2.a("id", "INTEGER", true, 1));
        _columnsWheel.put("title", new h_2.a("title", "TEXT", true, 0));
        _columnsWheel.put("create_time", new h_2.a("create_time", "INTEGER", true, 0));
        _columnsWheel.put("last_time", new h_2.a("last_time", "INTEGER", true, 0));
        _columnsWheel.put("spins", new h_2.a("spins", "INTEGER", true, 0));
        _columnsWheel.put("text_size", new h_2.a("text_size", "INTEGER", true, 0));
        _columnsWheel.put("thumbnail", new h_2.a("thumbnail", "TEXT", false, 0));
        _columnsWheel.put("type", new h_2.a("type", "INTEGER", true, 0));
        final HashSet<h_2.b> _foreignKeysWheel = new HashSet<h_2.b>(0);
        final HashSet<h_2.d_2> _indicesWheel = new HashSet<h_2.d_2>(0);
        final h_2 _infoWheel = new h_2("wheel", _columnsWheel, _foreignKeysWheel, _indicesWheel);
        final h_2 _existingWheel = h_2.a(db, "wheel");
        if (! _infoWheel.equals(_existingWheel)) {
          throw new IllegalStateException("Migration didn't properly handle wheel(com.dravanex.luckydraw.entity.Wheel).\n"
                  + " Expected:\n" + _infoWheel + "\n"
                  + " Found:\n" + _existingWheel);
        }
        final HashMap<String, h_2.a> _columnsOption = new HashMap<String, h_2.a>(6);
        _columnsOption.put("id", new h_2.a("id", "INTEGER", true, 1));
        _columnsOption.put("wheel", new h_2.a("wheel", "INTEGER", true, 0));
        _columnsOption.put("content", new h_2.a("content", "TEXT", true, 0));
        _columnsOption.put("text_color", new h_2.a("text_color", "INTEGER", true, 0));
        _columnsOption.put("background_color", new h_2.a("background_color", "TEXT", false, 0));
        _columnsOption.put("amount", new h_2.a("amount", "INTEGER", true, 0));
        // No foreign keys or indices are declared, so the schema does not check option.wheel.
        final HashSet<h_2.b> _foreignKeysOption = new HashSet<h_2.b>(0);
        final HashSet<h_2.d_2> _indicesOption = new HashSet<h_2.d_2>(0);
        final h_2 _infoOption = new h_2("option", _columnsOption, _foreignKeysOption, _indicesOption);
        final h_2 _existingOption = h_2.a(db, "option");
        if (! _infoOption.equals(_existingOption)) {
          throw new IllegalStateException("Migration didn't properly handle option(com.dravanex.luckydraw.entity.Option).\n"
                  + " Expected:\n" + _infoOption + "\n"
                  + " Found:\n" + _existingOption);
        }
      }
    }, "2b208def472d6524faac1e498ee676da", "a24d7efe7be32ec56fb8774be776d765");
    final d.g0.a.d_2.b _sqliteConfig = d.g0.a.d_2.b.a(configuration.b).c(configuration.c)
        .b(_openCallback)
        .a();
    final d.g0.a.d_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public u g() {
    return new u(this, "wheel","option");
  }

  // Clears both tables. The finally block always runs the WAL checkpoint, even if a DELETE throws,
  // and VACUUM runs only when the W0 check is false.
  @Override
  public void d() {
    super.a();
    final d.g0.a.c_2 _db = super.m().w0();
    try {
      super.c();
      _db.A("DELETE FROM `wheel`");
      _db.A("DELETE FROM `option`");
      super.A();
    } finally {
      super.i();
      _db.z0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.W0()) {
        _db.A("VACUUM");
      }
    }
  }

  // The DAO is created lazily under a lock on this; the volatile field lets other threads see the
  // finished instance. This method returns the OptionDao.
  @Override
  public OptionDao wheelDao() {
    if (wheelDao != null) {
      return wheelDao;
    } else {
      synchronized(this) {
        if(wheelDao == null) {
          wheelDao = new OptionDaoImpl(this);
        }
        return wheelDao;
      }
    }
  }

  // Same lazy pattern as wheelDao(), but returns the WheelDao.
  @Override
  public WheelDao optionDao() {
    if (optionDao != null) {
      return optionDao;
    } else {
      synchronized(this) {
        if(optionDao == null) {
          optionDao = new WheelDaoImpl(this);
        }
        return optionDao;
      }
    }
  }
}
