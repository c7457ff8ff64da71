/*
 * Plain public-field holder for a draw: id, name, description, count, color and an int date.
 */
package app.model2;

public class DrawRecord {

    public int id;
    public String name;
    public String description;
    public int count;
    public int color;
    public int date;
}
