/*
 * Shared single instance of this InputMethodHelper subclass, created when the class loads.
 */
package unnamed;

public final class DefaultSingleton extends InputMethodHelper {
    public static final DefaultSingleton INSTANCE = new DefaultSingleton();
}
