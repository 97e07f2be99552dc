package c.a.a;

import android.content.Context;

/**
 * Parameters of the connection: where the server is (host, port, path, secure or not), the domain
 * of the addresses, the resource to bind and the application that connects.
 */
public class n {
    final Context context;
    final boolean secure;
    final String host;
    final int port;
    final String domain;
    final String path;
    final String applicationName;
    final String applicationVersion;
    final String resource;
    final String fingerprint;

    public n(Context context, boolean secure, String host, int port, String domain, String path,
             String applicationName, String applicationVersion, String resource, String fingerprint) {
        this.context = context;
        this.secure = secure;
        this.host = host;
        this.port = port;
        this.domain = domain;
        this.path = path;
        this.applicationName = applicationName;
        this.applicationVersion = applicationVersion;
        this.resource = resource;
        this.fingerprint = fingerprint;
    }

    public String getDomain() {
        return domain;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public boolean isSecure() {
        return secure;
    }
}
