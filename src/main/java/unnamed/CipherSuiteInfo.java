package unnamed;

import java.util.LinkedHashMap;

/**
 * A TLS cipher suite known by its Java name; instances holds each suite once per name.
 */
public class CipherSuiteInfo {
    public static final LinkedHashMap<String, CipherSuiteInfo> instances = new LinkedHashMap<>();

    public final String javaName;

    public CipherSuiteInfo(String javaName) {
        this.javaName = javaName;
    }

    @Override
    public String toString() {
        return javaName;
    }
}
