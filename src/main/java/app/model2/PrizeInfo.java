package app.model2;

/**
 * One prize entry that a list can select. It starts unselected.
 */
public class PrizeInfo {

    public String title;
    public String code;
    public boolean selected = false;

    /**
     * Leaves title and code null until the setters are called.
     */
    public PrizeInfo() {
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public PrizeInfo(String title, String code) {
        this.title = title;
        this.code = code;
    }
}
