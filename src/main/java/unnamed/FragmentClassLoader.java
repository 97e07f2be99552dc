/*
 * Resolves fragment class names to Class objects through a static two-level cache, keyed first by
 * class loader and then by name, so a repeated name is served from the cache instead of
 * Class.forName. The throwing variant converts lookup failures into AppRuntimeException with a
 * message naming the class.
 */
package unnamed;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.FragmentManager;

public final class FragmentClassLoader {
    public static final SimpleArrayMap classCache = new SimpleArrayMap(0);

    public final FragmentManager fragmentHost_;

    public FragmentClassLoader(FragmentManager host) {
        super();
        fragmentHost_ = host;
    }

    public static Class loadFragmentClass(String className, ClassLoader loader) throws ClassNotFoundException {
        SimpleArrayMap loaderMap = (SimpleArrayMap)classCache.get(loader);
        if (loaderMap == null) {
            loaderMap = new SimpleArrayMap(0);
            classCache.put(loader, loaderMap);
        }

        Class clazz = (Class)loaderMap.get(className);
        if (clazz == null) {
            // initialize is false, so this lookup does not run the class's static initializers.
            clazz = Class.forName(className, false, loader);
            loaderMap.put(className, clazz);
        }

        return clazz;
    }

    public static Class loadFragmentClassOrThrow(final String className, final ClassLoader loader) {
        try {
            return loadFragmentClass(className, loader);
        } catch (final ClassNotFoundException e) {
            // The caught exception is kept as the cause.
            throw new AppRuntimeException(DrawableUtils.concat("Unable to instantiate fragment ", className, ": make sure class name exists"), e);
        } catch (final ClassCastException e) {
            throw new AppRuntimeException(DrawableUtils.concat("Unable to instantiate fragment ", className, ": make sure class is a valid subclass of Fragment"), e);
        }
    }
}
