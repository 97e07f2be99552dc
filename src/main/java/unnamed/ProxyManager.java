package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The proxies through which the user asked to reach the server, kept by their address in the
 * application's preferences.
 */
public final class ProxyManager {

    private static final String PREFERENCES_NAME = "ProxyManager";
    private static final String PROXIES_KEY = "proxies";

    public final Context context;
    private ArrayList proxies;

    public ProxyManager(Context context) {
        this.context = context;
    }

    /**
     * A copy of the list: the caller changes it and gives it back with setProxies.
     */
    public synchronized ArrayList getProxies() {
        if (this.proxies == null) {
            this.proxies = new ArrayList();
            String saved = getPreferences().getString(PROXIES_KEY, "");
            for (String address : saved.split("\n")) {
                ImageItem proxy = TextUtils.isEmpty(address) ? null : ImageItem.parse(address);
                if (proxy != null) {
                    this.proxies.add(proxy);
                }
            }
        }
        return new ArrayList(this.proxies);
    }

    public synchronized void setProxies(ArrayList proxies) {
        this.proxies = new ArrayList(proxies);
        ArrayList<String> addresses = new ArrayList<>();
        for (Object proxy : proxies) {
            addresses.add(((ServerAddress) proxy).toUrl());
        }
        getPreferences().edit().putString(PROXIES_KEY, TextUtils.join("\n", addresses)).apply();
    }

    private SharedPreferences getPreferences() {
        return this.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
