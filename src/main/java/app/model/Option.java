/*
 * Room entity for the option table. Each row is one entry on a wheel, with its text, a background
 * color string, a text color int and an amount. It is Serializable so a whole Option can go into a
 * Bundle, as AddOptionDialog does in edit mode. Room builds rows through the no-argument
 * constructor, because the two convenience constructors are marked @Ignore.
 */
package app.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "option")
public class Option implements Serializable {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(
            name = "id"
    )
    @NonNull
    private int id;
    /**
     * Holds the id of the owning Wheel.
     */
    @ForeignKey(
            entity = Wheel.class,
            parentColumns = "id",
            childColumns = "wheel",
            onDelete = ForeignKey.CASCADE
    )
    @NonNull
    private int wheelId;
    @NonNull
    @ColumnInfo(
            name = "content"
    )
    private String content;
    /**
     * AddOptionDialog passes this string to Color.parseColor, so it must be in a form that method
     * accepts.
     */
    @ColumnInfo(
            name = "background_color"
    )
    private String backgroundColor;
    @ColumnInfo(
            name = "text_color"
    )
    private int textColor;
    @ColumnInfo(name = "amount")
    private int amount;

    public int getAmount() {
        return amount;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    @NonNull
    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getWheelId() {
        return wheelId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setContent(@NonNull String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setWheelId(int wheelId) {
        this.wheelId = wheelId;
    }

    @Ignore
    public Option(@NonNull String content) {
        this.content = content;
    }

    @Ignore
    public Option(int wheelId, @NonNull String content) {
        this.wheelId = wheelId;
        this.content = content;
    }

    public Option() {

    }
}
