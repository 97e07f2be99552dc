/*
 * Holds a key string and a value string, both fixed at construction, as a BaseEntry.
 */
package unnamed;

public final class TextPair extends BaseEntry {
    public final String key;
    public final String value;

    public TextPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
