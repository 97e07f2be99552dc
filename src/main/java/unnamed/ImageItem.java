package unnamed;

/**
 * A proxy that the user entered or scanned: a server address with an optional secret, secure when it says so.
 */
public final class ImageItem extends ProxyDescriptor {

    public final String secret;
    public final boolean secure;

    public ImageItem(String host, int port, int priority, String secret, boolean secure) {

        super(host, port, priority);

        this.secret = secret;
        this.secure = secure;
    }

    /**
     * Reads "host" or "host:port" (port 443 when left out), the form toUrl writes; null when it is not one.
     */
    public static ImageItem parse(String text) {

        if (text == null) {
            return null;
        }
        String value = text.trim();
        int port = 443;
        int index = value.lastIndexOf(':');
        if (index >= 0) {
            try {
                port = Integer.parseInt(value.substring(index + 1));
            } catch (NumberFormatException exception) {
                return null;
            }
            value = value.substring(0, index);
        }
        if (value.isEmpty() || value.contains("/") || value.contains(" ") || port <= 0 || port > 65535) {
            return null;
        }
        return new ImageItem(value, port, port, null, false);
    }

    @Override
    public boolean isSecure() {

        return secure;
    }
}
