package unnamed;

/**
 * Makes the link of a proxy that its screen shows as a QR code and shares; the proxy screen's
 * listener hears it through the proxy presenter (SwitchCallback kind 27).
 */
public final class ProxyLoader implements Runnable {

    /** The start of a proxy's link, before its address. */
    public static final String LINK_PREFIX = "proxy.example/";

    public final ImageLoader loader;
    public final ProxyDescriptor proxy;
    public final byte kind;

    public ProxyLoader(ImageLoader loader, ProxyDescriptor proxy, byte kind) {
        this.loader = loader;
        this.proxy = proxy;
        this.kind = kind;
    }

    @Override
    public void run() {
        BarcodeResult link = new BarcodeResult(8, null, null, null, null, null);
        link.parameter = proxy.toUrl();
        link.link = link.text = LINK_PREFIX + link.parameter;
        new SwitchCallback(loader, proxy, (byte) 27).onResult(ErrorCode.SUCCESS, link);
    }
}
