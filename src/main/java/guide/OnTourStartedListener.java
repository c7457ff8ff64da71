package guide;

/**
 * Told when a HighlightTour has been shown.
 */
public interface OnTourStartedListener {
    void onStarted();
}
