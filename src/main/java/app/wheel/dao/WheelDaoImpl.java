/*
 * Implements the wheel operations on a Room database, pairing each write method with a prepared
 * adapter or shared statement built in the constructor. Each write runs inside its own transaction
 * that is marked successful only after the statement returns, so an exception rolls the change
 * back. getWheelsAfter reads one page on the caller's thread and releases its query at once.
 * getOptionWheels and getLuckyWheels return LiveData that is rebuilt on the query executor
 * whenever the wheel table is invalidated, which includes updates, deletes and incrementSpins.
 */
package app.wheel.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Wheel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class WheelDaoImpl implements WheelDao {
  /**
   * Source of transactions, queries, the query executor and the invalidation tracker for every
   * method here.
   */
  private final RoomDatabase database;

  /**
   * Used by insertWheel; OR ABORT makes an insert with an existing id throw instead of replacing
   * the row.
   */
  private final EntityInsertionAdapter<Wheel> insertWheelAdapter;

  private final EntityDeletionOrUpdateAdapter<Wheel> deleteWheelAdapter;

  /**
   * Used by updateWheel to rewrite every column of the row matched by id.
   */
  private final EntityDeletionOrUpdateAdapter<Wheel> updateWheelAdapter;

  /**
   * Compiled once and lent to deleteWheelById through acquire and release.
   */
  private final SharedSQLiteStatement deleteWheelByIdStatement;

  /**
   * Compiled once and lent to incrementSpins through acquire and release.
   */
  private final SharedSQLiteStatement incrementSpinsStatement;

  public WheelDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertWheelAdapter = new EntityInsertionAdapter<Wheel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL so the table assigns the key; insertAndReturnId
        // then hands that new row id back to insertWheel.
        return "INSERT OR ABORT INTO `wheel`(`id`,`title`,`create_time`,`last_time`,`spins`,`text_size`,`thumbnail`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Wheel entity) {
        // Bind positions 1 to 8 follow the column order in the query; changing one means changing
        // the other.
        statement.bindLong(1, entity.getId());
        // Title and thumbnail are stored as SQL NULL when null; the remaining fields are bound as
        // integers with no null check.
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        statement.bindLong(3, entity.getCreateTime());
        statement.bindLong(4, entity.getLastTime());
        statement.bindLong(5, entity.getSpins());
        statement.bindLong(6, entity.getTextSize());
        if (entity.getThumbnail() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getThumbnail());
        }
        statement.bindLong(8, entity.getType());
      }
    };
    this.deleteWheelAdapter = new EntityDeletionOrUpdateAdapter<Wheel>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so other fields of the passed Wheel do not affect which row is
        // deleted.
        return "DELETE FROM `wheel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Wheel entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateWheelAdapter = new EntityDeletionOrUpdateAdapter<Wheel>(__db) {
      @Override
      public String createQuery() {
        // SET id and WHERE id both take getId, so the key is kept and selects the row; an id with
        // no row changes nothing.
        return "UPDATE OR ABORT `wheel` SET `id` = ?,`title` = ?,`create_time` = ?,`last_time` = ?,`spins` = ?,`text_size` = ?,`thumbnail` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Wheel entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        statement.bindLong(3, entity.getCreateTime());
        statement.bindLong(4, entity.getLastTime());
        statement.bindLong(5, entity.getSpins());
        statement.bindLong(6, entity.getTextSize());
        if (entity.getThumbnail() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getThumbnail());
        }
        statement.bindLong(8, entity.getType());
        // Position 9 is the WHERE id, not a column value.
        statement.bindLong(9, entity.getId());
      }
    };
    this.deleteWheelByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same row effect as deleteWheel, but the caller needs only the id.
        final String _query = "delete  from wheel where id = ?";
        return _query;
      }
    };
    this.incrementSpinsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholders appear as last_time first and id second, the reverse of the method's
        // parameter order.
        final String _query = "update wheel set spins = spins + 1,last_time = ? where id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertWheel(final Wheel wheel) {
    database.beginTransaction();
    try {
      // Returns the row id of the new wheel; when OR ABORT rejects the insert this throws, the
      // transaction rolls back and nothing is returned.
      long _result = insertWheelAdapter.insertAndReturnId( wheel);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteWheel(final Wheel wheel) {
    database.beginTransaction();
    try {
      // A wheel whose id matches no row deletes nothing and does not throw.
      deleteWheelAdapter.handle( wheel);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateWheel(final Wheel wheel) {
    database.beginTransaction();
    try {
      // Runs the full-row update in its own transaction; an exception skips
      // setTransactionSuccessful and the change is rolled back.
      updateWheelAdapter.handle( wheel);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteWheelById(final int id) {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteWheelByIdStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteWheelByIdStatement.release(_stmt);
    }
  }

  @Override
  public List<Wheel> getWheelsAfter(final int lastId) {
    // Pages by key instead of offset: rows come in ascending id order, at most 30. Example: with
    // ids 2, 5, 9 and lastId 0 the call returns all three; passing 9 next returns an empty list,
    // showing the end.
    final String _sql = "select * from wheel where id > ? order by id limit 30";
    // The second argument is the number of placeholders, here one for lastId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, lastId);
    // Runs synchronously on the calling thread, unlike the LiveData queries below.
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfLastTime = _cursor.getColumnIndexOrThrow("last_time");
      final int _cursorIndexOfSpins = _cursor.getColumnIndexOrThrow("spins");
      final int _cursorIndexOfTextSize = _cursor.getColumnIndexOrThrow("text_size");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      // Sized from the row count; no matching rows yields an empty list, not null.
      final List<Wheel> _result = new ArrayList<Wheel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Wheel _item;
        _item = new Wheel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        // getString gives null for a NULL title, matching the null binding on insert and update.
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final long _tmpLastTime;
        _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
        _item.setLastTime(_tmpLastTime);
        final int _tmpSpins;
        _tmpSpins = _cursor.getInt(_cursorIndexOfSpins);
        _item.setSpins(_tmpSpins);
        final int _tmpTextSize;
        _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
        _item.setTextSize(_tmpTextSize);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.setThumbnail(_tmpThumbnail);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query goes back to the pool right after reading, whereas the LiveData queries keep
      // theirs until finalize.
      _statement.release();
    }
  }

  @Override
  public void incrementSpins(final int id, final long lastTime) {
    final SupportSQLiteStatement _stmt = incrementSpinsStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // lastTime fills the first placeholder and id the second because of the SQL order. Example:
      // incrementSpins(4, t) on a wheel with 10 spins leaves wheel 4 at 11 spins and last_time t.
      _stmt.bindLong(_argIndex, lastTime);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      // An id that matches no row updates nothing and does not throw.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      incrementSpinsStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Wheel>> getOptionWheels() {
    // Only type 0 wheels, highest id first, with no row limit.
    final String _sql = "select * from wheel where type = 0 order by id desc ";
    // No placeholders, so the count is 0 and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Wheel>>(database.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Wheel> compute() {
        // The observer is created on the first compute; keeping it in this field keeps the weakly
        // held observer reachable for as long as this object lives.
        if (_observer == null) {
          // Recompute whenever the wheel table changes
          _observer = new InvalidationTracker.Observer("wheel") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Fires on any wheel change, so updating a type 1 wheel or calling incrementSpins
              // also rebuilds this list.
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs on the database's query executor; the same query object is reused on every
        // recompute.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
          final int _cursorIndexOfLastTime = _cursor.getColumnIndexOrThrow("last_time");
          final int _cursorIndexOfSpins = _cursor.getColumnIndexOrThrow("spins");
          final int _cursorIndexOfTextSize = _cursor.getColumnIndexOrThrow("text_size");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          // No type 0 wheels yields an empty list, not null.
          final List<Wheel> _result = new ArrayList<Wheel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Wheel _item;
            _item = new Wheel();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final long _tmpLastTime;
            _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
            _item.setLastTime(_tmpLastTime);
            final int _tmpSpins;
            _tmpSpins = _cursor.getInt(_cursorIndexOfSpins);
            _item.setSpins(_tmpSpins);
            final int _tmpTextSize;
            _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
            _item.setTextSize(_tmpTextSize);
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.setThumbnail(_tmpThumbnail);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is handed back only when this object is garbage-collected, so it stays
        // bound for the LiveData's whole life.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Wheel>> getLuckyWheels() {
    // Same shape as getOptionWheels but selects type 1 wheels, highest id first.
    final String _sql = "select * from wheel where type = 1 order by id desc ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Wheel>>(database.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Wheel> compute() {
        // Each LiveData registers its own observer, so this list and the type 0 list are
        // invalidated independently by the same table change.
        if (_observer == null) {
          // Recompute whenever the wheel table changes
          _observer = new InvalidationTracker.Observer("wheel") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Schedules compute again on the query executor so the observers receive the new
              // type 1 list.
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
          final int _cursorIndexOfLastTime = _cursor.getColumnIndexOrThrow("last_time");
          final int _cursorIndexOfSpins = _cursor.getColumnIndexOrThrow("spins");
          final int _cursorIndexOfTextSize = _cursor.getColumnIndexOrThrow("text_size");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          // No type 1 wheels yields an empty list, not null.
          final List<Wheel> _result = new ArrayList<Wheel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Wheel _item;
            _item = new Wheel();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final long _tmpLastTime;
            _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
            _item.setLastTime(_tmpLastTime);
            final int _tmpSpins;
            _tmpSpins = _cursor.getInt(_cursorIndexOfSpins);
            _item.setSpins(_tmpSpins);
            final int _tmpTextSize;
            _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
            _item.setTextSize(_tmpTextSize);
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.setThumbnail(_tmpThumbnail);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only at garbage collection, like the query in getOptionWheels.
        _statement.release();
      }
    }.getLiveData();
  }
}
