package unnamed;

import dalvik.system.DelegateLastClassLoader;

/**
 * Static helpers only. Being abstract, the class cannot be instantiated directly.
 */
public abstract class ClassLoaders {

    // Classes are looked up in the given path before the parent loader.
    public static DelegateLastClassLoader createClassLoader(String apk, ClassLoader parent) {
        return new DelegateLastClassLoader(apk, parent);
    }

    public static void prepare() {
    }
}
