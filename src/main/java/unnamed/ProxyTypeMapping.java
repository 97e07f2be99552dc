/*
 * Maps Proxy.Type ordinals to small case numbers: DIRECT to 1 and HTTP to 2, while any other type,
 * such as SOCKS, keeps 0.
 */
package unnamed;

import java.net.Proxy;

public abstract class ProxyTypeMapping {

    // Maps each proxy type to its switch case index
    public static final int[] $SwitchMap$java$net$Proxy$Type;

    static {
        int[] mapping = new int[Proxy.Type.values().length];
        // A constant missing at run time leaves its slot at 0.
        try {
            mapping[Proxy.Type.DIRECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            mapping[Proxy.Type.HTTP.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        $SwitchMap$java$net$Proxy$Type = mapping;
    }
}
