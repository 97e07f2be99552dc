package unnamed;

/**
 * A part of a screen that reacts to the click of one of its rows.
 */
public interface ItemController {
    void onItemClick();
}
