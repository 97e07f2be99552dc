/*
 * Holds a fixed integer code and leaves equality to equals() unless a subclass overrides
 * isEqualTo.
 */
package unnamed;

public abstract class SearchItem {

    public final int code;

    public SearchItem(int code) {
        this.code = code;
    }

    public boolean isEqualTo(SearchItem typedValue) {
        return equals(typedValue);
    }
}
