package unnamed;

/**
 * Hears that an animated value changed. Implementations name the call onValueChanged or
 * notifyListeners; each passes on to the other, so an implementation overrides the one it knows.
 */
public interface PathProvider {

    default void onValueChanged() {
        notifyListeners();
    }

    default void notifyListeners() {
        onValueChanged();
    }
}
