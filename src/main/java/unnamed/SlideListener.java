package unnamed;

/**
 * The observer of a panel that slides in: its start, each step with the offset reached (0 to 1),
 * and its end.
 */
public interface SlideListener {

    void onSlideStart();

    void onSlide(float slideOffset);

    void onSlideEnd();
}
