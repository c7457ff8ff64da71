/*
 * Room entity for the wheel table. It stores a titled wheel with its text size, spin count, type,
 * creation and last times, and a thumbnail string. Options point to a wheel through their wheelId,
 * and Serializable lets a Wheel be put in a Bundle.
 */
package app.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "wheel")
public class Wheel implements Serializable {

    /**
     * The two values defined for the type column; setType does not check that a value is one of
     * them.
     */
    public static final int TYPE_OPTION = 0;
    public static final int TYPE_LUCKY = 1;

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(
            name = "id"
    )
    @NonNull
    private int id;
    @NonNull
    @ColumnInfo(
            name = "title"
    )
    private String title;
    @ColumnInfo(
            name = "text_size"
    )
    private int textSize;
    @ColumnInfo(
            name = "spins"
    )
    private int spins;
    @ColumnInfo(
            name = "type"
    )
    private int type;
    /**
     * Stored as a long; the unit is whatever callers of setCreateTime and setLastTime use.
     */
    @ColumnInfo(
            name = "create_time"
    )
    private long createTime;
    @ColumnInfo(
            name = "last_time"
    )
    private long lastTime;

    @ColumnInfo(name = "thumbnail")
    private String thumbnail;

    public int getId() {
        return id;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getSpins() {
        return spins;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getCreateTime() {
        return createTime;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setSpins(int spins) {
        this.spins = spins;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
