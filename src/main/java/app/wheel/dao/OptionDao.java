/*
 * Declares the Room operations on option rows: single and batch inserts, updates and deletes, a
 * per-wheel query returned as LiveData, and a decrement of one option's amount done inside the
 * database.
 */
package app.wheel.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.model.Option;

import java.util.List;

@Dao
public interface OptionDao {
    @Insert
    void insertOption(Option option);
    /**
     * A row whose key already exists is replaced by the new one instead of failing the batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplaceOptions(List<Option> options);
    @Update
    void updateOption(Option option);
    @Update
    void updateOptions(List<Option> options);
    @Delete
    void deleteOption(Option option);

    @Query("select * from option where wheel = :wheelId")
    LiveData<List<Option>> getOptionsByWheel(int wheelId);

    /**
     * The new value comes from the stored amount, so the caller does not need to read the row
     * first.
     */
    @Query("Update option set amount = amount - 1 where id = :idOption")
    void decrementAmount(int idOption);
}
