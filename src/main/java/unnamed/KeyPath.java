package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A path of content names in an animation; "*" matches one name and "**" any number of them.
 * keys holds the names, resolvedElement the element that a fully resolved path points at.
 */
public final class KeyPath {
    public final List<String> keys;
    public KeyPathListener resolvedElement;

    public KeyPath(String... keys) {
        this.keys = new ArrayList<>(Arrays.asList(keys));
    }

    public KeyPath(KeyPath keyPath) {
        this.keys = new ArrayList<>(keyPath.keys);
        this.resolvedElement = keyPath.resolvedElement;
    }

    /**
     * Whether the name at this depth matches the key.
     */
    public boolean matches(int depth, String key) {
        if (depth >= keys.size()) {
            return false;
        }
        String name = keys.get(depth);
        return name.equals(key) || name.equals("*") || name.equals("**");
    }
}
