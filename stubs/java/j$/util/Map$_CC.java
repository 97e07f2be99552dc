// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix). The served jar holds java.* sources that only the
// Android build rewrites, so nothing loadable on the JVM holds these names; this one does the work
// of the java.* default method or type it stands for.
package j$.util;

import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/** The default methods of Map, written on get, put, remove and containsKey. */
public final class Map$_CC {
    private Map$_CC() {
    }

    public static Object $default$compute(Map map, Object key, BiFunction function) {
        Objects.requireNonNull(function);
        Object old = map.get(key);
        Object value = function.apply(key, old);
        if (value == null) {
            if (old != null || map.containsKey(key)) {
                map.remove(key);
            }
            return null;
        }
        map.put(key, value);
        return value;
    }

    public static Object $default$computeIfAbsent(Map map, Object key, Function function) {
        Objects.requireNonNull(function);
        Object old = map.get(key);
        if (old != null) {
            return old;
        }
        Object value = function.apply(key);
        if (value != null) {
            map.put(key, value);
        }
        return value;
    }

    public static Object $default$computeIfPresent(Map map, Object key, BiFunction function) {
        Objects.requireNonNull(function);
        Object old = map.get(key);
        if (old == null) {
            return null;
        }
        Object value = function.apply(key, old);
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        return value;
    }

    public static void $default$forEach(Map map, BiConsumer action) {
        Objects.requireNonNull(action);
        for (Object entry : map.entrySet()) {
            Map.Entry each = (Map.Entry) entry;
            // An IllegalStateException from getKey or getValue passes out unchanged in this stub,
            // unlike java.util.Map's default forEach, which throws ConcurrentModificationException
            // in its place.
            action.accept(each.getKey(), each.getValue());
        }
    }

    public static Object $default$merge(Map map, Object key, Object value, BiFunction function) {
        Objects.requireNonNull(function);
        Objects.requireNonNull(value);
        Object old = map.get(key);
        Object merged = old == null ? value : function.apply(old, value);
        if (merged == null) {
            map.remove(key);
        } else {
            map.put(key, merged);
        }
        return merged;
    }

    public static Object $default$putIfAbsent(Map map, Object key, Object value) {
        Object old = map.get(key);
        if (old == null) {
            old = map.put(key, value);
        }
        return old;
    }

    public static Object $default$replace(Map map, Object key, Object value) {
        Object old = map.get(key);
        if (old != null || map.containsKey(key)) {
            old = map.put(key, value);
        }
        return old;
    }

    public static boolean $default$replace(Map map, Object key, Object oldValue, Object newValue) {
        Object current = map.get(key);
        if (!Objects.equals(current, oldValue) || current == null && !map.containsKey(key)) {
            return false;
        }
        map.put(key, newValue);
        return true;
    }

    public static void $default$replaceAll(Map map, BiFunction function) {
        Objects.requireNonNull(function);
        for (Object entry : map.entrySet()) {
            Map.Entry each = (Map.Entry) entry;
            // An IllegalStateException from the entry also passes out unchanged here, where Map's
            // default replaceAll throws ConcurrentModificationException instead.
            each.setValue(function.apply(each.getKey(), each.getValue()));
        }
    }

    public static boolean $default$remove(Map map, Object key, Object value) {
        Object current = map.get(key);
        if (!Objects.equals(current, value) || current == null && !map.containsKey(key)) {
            return false;
        }
        map.remove(key);
        return true;
    }
}
