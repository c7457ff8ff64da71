/*
 * Implements the option operations against a Room database. The constructor builds one prepared
 * adapter per write shape plus a shared statement for the decrement. Each write method runs inside
 * its own transaction that is marked successful only after the statement returns, so a thrown
 * exception rolls the change back. getOptionsByWheel returns LiveData whose list is rebuilt on the
 * query executor whenever the option table is invalidated.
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

import app.model.Option;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class OptionDaoImpl implements OptionDao {
  /**
   * Source of transactions, the query executor and the invalidation tracker for the adapters and
   * methods below.
   */
  private final RoomDatabase database;

  /**
   * Used only by insertOrReplaceOptions; on a key conflict the existing row is removed and the new
   * one written.
   */
  private final EntityInsertionAdapter<Option> insertOrReplaceOptionAdapter;

  /**
   * Same column binding as the replace adapter, but OR ABORT makes a key conflict throw instead of
   * overwriting the row.
   */
  private final EntityInsertionAdapter<Option> insertOptionAdapter;

  private final EntityDeletionOrUpdateAdapter<Option> deleteOptionAdapter;

  /**
   * Serves both updateOption and updateOptions.
   */
  private final EntityDeletionOrUpdateAdapter<Option> updateOptionAdapter;

  /**
   * Compiled once and lent to decrementAmount through acquire and release.
   */
  private final SharedSQLiteStatement decrementAmountStatement;

  public OptionDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertOrReplaceOptionAdapter = new EntityInsertionAdapter<Option>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an Option with id 0 lets the table pick its
        // key, while id 7 is written as 7.
        return "INSERT OR REPLACE INTO `option`(`id`,`wheel`,`content`,`text_color`,`background_color`,`amount`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Option entity) {
        // Bind positions 1 to 6 follow the column order in the query, so reordering the columns
        // means reordering these binds.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getWheelId());
        // bindString only ever receives non-null text here; null content is stored as SQL NULL.
        if (entity.getContent() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getContent());
        }
        statement.bindLong(4, entity.getTextColor());
        if (entity.getBackgroundColor() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBackgroundColor());
        }
        statement.bindLong(6, entity.getAmount());
      }
    };
    this.insertOptionAdapter = new EntityInsertionAdapter<Option>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `option`(`id`,`wheel`,`content`,`text_color`,`background_color`,`amount`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Option entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getWheelId());
        if (entity.getContent() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getContent());
        }
        statement.bindLong(4, entity.getTextColor());
        if (entity.getBackgroundColor() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBackgroundColor());
        }
        statement.bindLong(6, entity.getAmount());
      }
    };
    this.deleteOptionAdapter = new EntityDeletionOrUpdateAdapter<Option>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed Option play no part in which row
        // is removed.
        return "DELETE FROM `option` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Option entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateOptionAdapter = new EntityDeletionOrUpdateAdapter<Option>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once in SET and once in WHERE, both from getId, so the key stays
        // the same and selects the row; an id with no row changes nothing.
        return "UPDATE OR ABORT `option` SET `id` = ?,`wheel` = ?,`content` = ?,`text_color` = ?,`background_color` = ?,`amount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Option entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getWheelId());
        if (entity.getContent() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getContent());
        }
        statement.bindLong(4, entity.getTextColor());
        if (entity.getBackgroundColor() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBackgroundColor());
        }
        statement.bindLong(6, entity.getAmount());
        // Position 7 is the WHERE id, not a column value.
        statement.bindLong(7, entity.getId());
      }
    };
    this.decrementAmountStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Example: amount 3 becomes 2; an id that matches no row updates nothing.
        final String _query = "Update option set amount = amount - 1 where id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOption(final Option option) {
    database.beginTransaction();
    try {
      // With OR ABORT a duplicate id throws here, setTransactionSuccessful is skipped and
      // endTransaction rolls back.
      insertOptionAdapter.insert( option);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateOptions(final List<Option> options) {
    database.beginTransaction();
    try {
      // All options are updated inside this one transaction, so an exception on any of them rolls
      // back the whole batch.
      updateOptionAdapter.handleMultiple( options);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void decrementAmount(final int idOption) {
    // The statement is acquired before the transaction and released after endTransaction in the
    // finally block, so it goes back for reuse even when the update throws.
    final SupportSQLiteStatement _stmt = decrementAmountStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, idOption);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      decrementAmountStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Option>> getOptionsByWheel(final int wheelId) {
    // The pooled query is bound once here and kept for the life of the returned LiveData; it is
    // released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from option where wheel = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, wheelId);
    return new ComputableLiveData<List<Option>>(database.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Option> compute() {
        // The observer is created on the first compute rather than when the LiveData is built;
        // keeping it in this field keeps the weakly held observer reachable as long as this object
        // lives.
        if (_observer == null) {
          // Recompute whenever the option table changes
          _observer = new InvalidationTracker.Observer("option") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to the option table, even to rows of another wheel, makes compute run
              // again and publish a fresh list.
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs on the database's query executor, off the caller's thread.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfWheelId = _cursor.getColumnIndexOrThrow("wheel");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfTextColor = _cursor.getColumnIndexOrThrow("text_color");
          final int _cursorIndexOfBackgroundColor = _cursor.getColumnIndexOrThrow("background_color");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          // Sized from the row count; a wheel with no options yields an empty list, not null.
          final List<Option> _result = new ArrayList<Option>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Option _item;
            _item = new Option();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpWheelId;
            _tmpWheelId = _cursor.getInt(_cursorIndexOfWheelId);
            _item.setWheelId(_tmpWheelId);
            final String _tmpContent;
            // getString returns null for a NULL content column, matching the null binding on
            // write.
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmpContent);
            final int _tmpTextColor;
            _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
            _item.setTextColor(_tmpTextColor);
            final String _tmpBackgroundColor;
            _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
            _item.setBackgroundColor(_tmpBackgroundColor);
            final int _tmpAmount;
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is handed back only when this object is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public void deleteOption(final Option option) {
    database.beginTransaction();
    try {
      // Deletes the row matching option's id; a missing id deletes nothing.
      deleteOptionAdapter.handle( option);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateOption(final Option option) {
    database.beginTransaction();
    try {
      updateOptionAdapter.handle( option);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertOrReplaceOptions(final List<Option> options) {
    database.beginTransaction();
    try {
      // Inserts the options in list order within one transaction, so a failure part way rolls back
      // the rows already written; an empty list commits with no change.
      insertOrReplaceOptionAdapter.insert( options);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
