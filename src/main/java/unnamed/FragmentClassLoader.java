package unnamed;

public final class FragmentClassLoader {
    public static final ArrayMapAccess classCache = new ArrayMapAccess(0);

    public final androidx.fragment.app.r fragmentHost_;

    public FragmentClassLoader(androidx.fragment.app.r host) {
        super();
        fragmentHost_ = host;
    }

    /**
     * Caches classes first by class loader and then by name, so repeated lookups skip
     * Class.forName.
     */
    public static Class loadFragmentClass(String className, ClassLoader loader) throws ClassNotFoundException {
        ArrayMapAccess loaderMap = (ArrayMapAccess)classCache.get(loader);
        if (loaderMap == null) {
            loaderMap = new ArrayMapAccess(0);
            classCache.put(loader, loaderMap);
        }

        Class clazz = (Class)loaderMap.get(className);
        if (clazz == null) {
            // Passing false loads the class without running its static initializers.
            clazz = Class.forName(className, false, loader);
            loaderMap.put(className, clazz);
        }

        return clazz;
    }

    /**
     * Turns lookup failures into an unchecked exception that names the class and the likely cause.
     */
    public static Class loadFragmentClassOrThrow(final String className, final ClassLoader loader) {
        try {
            return loadFragmentClass(className, loader);
        } catch (final ClassNotFoundException e) {
            throw new AppRuntimeException(OperationCallback.concat("Unable to instantiate fragment ", className, ": make sure class name exists"), e);
        } catch (final ClassCastException e) {
            throw new AppRuntimeException(OperationCallback.concat("Unable to instantiate fragment ", className, ": make sure class is a valid subclass of Fragment"), e);
        }
    }
}
