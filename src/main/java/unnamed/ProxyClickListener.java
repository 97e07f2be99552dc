/*
 * Handles clicks on the proxy screen; the kind fixed at construction picks one action per button.
 * Kinds 0 and 1 run the primary action, and 2 and 4 the secondary one. Kind 3 opens the add-proxy
 * screen for the current proxy id, 5 saves to storage once write permission is held, and 6 shares
 * the proxy link. Any other kind runs a ProxyLoader for the proxy on the image loader's executor.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import mobi.skred.app.R;

import org.evroren.twinme.ui.settingsActivity.AddProxyActivity;
import org.evroren.twinme.ui.settingsActivity.ProxyActivity;

public final class ProxyClickListener implements View.OnClickListener {

    public final ProxyActivity activity;
    /**
     * Values outside 0 to 6 fall through to the default branch.
     */
    public final byte kind;

    public ProxyClickListener(ProxyActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                this.activity.onPrimaryClick();

                break;
            }
            case 1: {
                this.activity.onPrimaryClick();

                break;
            }
            case 2: {
                this.activity.onSecondaryClick();

                break;
            }
            case 3: {
                final ProxyActivity proxyActivity = this.activity;
                final Intent intent = new Intent();
                // The proxy id travels to the add screen under this extra key.
                intent.putExtra("org.evroren.device.android.twinme.Proxy", proxyActivity.proxyId);
                intent.setClass(proxyActivity, AddProxyActivity.class);
                proxyActivity.startActivity(intent);

                break;
            }
            case 4: {
                this.activity.onSecondaryClick();

                break;
            }
            case 5: {
                final ProxyActivity proxyActivity = this.activity;
                final PermissionType[] permissions = new PermissionType[] { PermissionType.WRITE_EXTERNAL_STORAGE };
                // The flag stays true when checkPermissions returns false. It is cleared only when
                // the save runs at once.
                proxyActivity.waitingPermission = true;
                if (proxyActivity.checkPermissions(permissions, true)) {
                    proxyActivity.waitingPermission = false;
                    proxyActivity.saveToStorage();
                }

                break;
            }
            case 6: {
                final ProxyActivity proxyActivity = this.activity;
                // Nothing is shared without a descriptor, and the default branch has the same
                // guard.
                if (proxyActivity.proxyDescriptor != null) {
                    final Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", proxyActivity.getString(R.string.proxy_view_title));
                    // The link is the fixed prefix plus the descriptor's URL form, and it is
                    // inserted into the share text.
                    final String link = "proxy.example/" + proxyActivity.proxyDescriptor.toUrl();
                    intent.putExtra("android.intent.extra.TEXT", String.format(proxyActivity.getString(R.string.proxy_view_share), link));
                    // The chooser has no title and lets the user pick the app to share with.
                    proxyActivity.startActivity(Intent.createChooser(intent, null));
                }

                break;
            }
            default: {
                final ProxyActivity proxyActivity = this.activity;
                ProxyDescriptor proxy = proxyActivity.proxyDescriptor;
                if (proxy != null) {
                    ImageLoader imageLoader = proxyActivity.imageLoader;
                    ProxyLoader loader = new ProxyLoader(imageLoader, proxy, (byte) 0);

                    imageLoader.executor.execute(loader);
                }
            }
        }
    }
}
