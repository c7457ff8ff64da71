/*
 * Declares Room operations on wheel rows: an insert that returns the new row id, deletes by entity
 * or by id, updates, paging by ascending id in pages of 30, LiveData lists split by type 0 and
 * type 1, and a counter update that also stores a time.
 */
package app.wheel.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import app.model.Wheel;

import java.util.List;

@Dao
public interface WheelDao {
    @Insert
    long insertWheel(Wheel wheel);
    @Delete
    void deleteWheel(Wheel wheel);
    @Update
    void updateWheel(Wheel wheel);
    /**
     * The caller passes the largest id of the previous page to get the next one.
     */
    @Query("select * from wheel where id > :lastId order by id limit 30")
    List<Wheel> getWheelsAfter(int lastId);
    @Query("delete  from wheel where id = :id")
    void deleteWheelById(int id);

    @Query("select * from wheel where type = 0 order by id desc ")
    LiveData<List<Wheel>> getOptionWheels();

    @Query("select * from wheel where type = 1 order by id desc ")
    LiveData<List<Wheel>> getLuckyWheels();

    @Query("update wheel set spins = spins + 1,last_time = :lastTime where id = :id")
    void incrementSpins(int id, long lastTime);
}
