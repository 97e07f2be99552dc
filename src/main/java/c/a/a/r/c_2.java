package c.a.a.r;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the IQ providers, by element name and namespace; an empty namespace stands for any.
 */
public final class c_2 {
    private static final c_2 instance = new c_2();

    private final ConcurrentHashMap<String, b> providers;

    private c_2() {
        providers = new ConcurrentHashMap<>();
    }

    public static c_2 c() {
        return instance;
    }

    /**
     * Registers the provider of the IQs whose child element has this name and namespace.
     */
    public void a(String elementName, String namespace, b provider) {
        providers.put(key(elementName, namespace), provider);
    }

    /**
     * The provider of this child element: the one of its namespace, else the one of any namespace.
     */
    public b b(String elementName, String namespace) {
        b provider = providers.get(key(elementName, namespace));
        if (provider == null) {
            provider = providers.get(key(elementName, ""));
        }
        return provider;
    }

    private static String key(String elementName, String namespace) {
        return elementName + '\u0000' + (namespace == null ? "" : namespace);
    }
}
