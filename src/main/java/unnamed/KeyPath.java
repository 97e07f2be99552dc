package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A path of content names in an animation; "*" matches one name and "**" any number of them.
 * a holds the names, b the element that a fully resolved path points at.
 */
public final class KeyPath {
    public final List<String> a;
    public KeyPathListener b;

    public KeyPath(String... keys) {
        this.a = new ArrayList<>(Arrays.asList(keys));
    }

    public KeyPath(KeyPath keyPath) {
        this.a = new ArrayList<>(keyPath.a);
        this.b = keyPath.b;
    }

    /**
     * Whether the name at this depth matches the key.
     */
    public boolean a(int depth, String key) {
        if (depth >= a.size()) {
            return false;
        }
        String name = a.get(depth);
        return name.equals(key) || name.equals("*") || name.equals("**");
    }
}
