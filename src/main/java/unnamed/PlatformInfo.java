package unnamed;

import android.os.Build;

/**
 * The platform the engine runs on, as it names itself to the server.
 */
public final class PlatformInfo {
    public final String version;

    public PlatformInfo() {
        this.version = Build.VERSION.RELEASE;
    }
}
