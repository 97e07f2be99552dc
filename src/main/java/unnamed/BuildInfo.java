package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The application's build, as its package tells it.
 */
public final class BuildInfo {

    /** The version name; "0" when the package can't be read. */
    public final String version;

    public BuildInfo(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        this.version = versionName == null ? "0" : versionName;
    }
}
