/*
 * Holds a photo path and a background path together with a selection flag that starts false. The
 * paths are set either by the two-argument constructor or by the setters.
 */
package app.model2;

public class PrizeInfo {

    public String photoPath;
    public String backgroundPath;
    public boolean selected = false;

    /**
     * Leaves photoPath and backgroundPath null until the setters are called.
     */
    public PrizeInfo() {
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Sets both paths at once; selected stays false.
     */
    public PrizeInfo(String photoPath, String backgroundPath) {
        this.photoPath = photoPath;
        this.backgroundPath = backgroundPath;
    }
}
