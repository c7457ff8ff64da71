package guide;

/**
 * Told when the last target of a HighlightTour has been dismissed.
 */
public interface OnTourEndedListener {
    void onEnded();
}
