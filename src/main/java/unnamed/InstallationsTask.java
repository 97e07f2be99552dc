/*
 * Runnable that calls one of two static methods of FirebaseInstallations, chosen by kind, passing
 * the installations instance and the forceRefresh flag captured at construction.
 */
package unnamed;

import com.google.firebase.installations.FirebaseInstallations;

public final class InstallationsTask implements Runnable {

    public final byte kind;
    public final FirebaseInstallations installations;
    public final boolean forceRefresh;

    public InstallationsTask(FirebaseInstallations installations, boolean forceRefresh, byte kind) {

        this.kind = kind;
        this.installations = installations;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run() {

        byte kind = this.kind;
        boolean forceRefresh = this.forceRefresh;
        FirebaseInstallations firebaseInstallations = this.installations;
        switch (kind) {
            case 0:
                FirebaseInstallations.c(firebaseInstallations, forceRefresh);
                return;
            // Every kind other than 0 takes this branch.
            default:
                FirebaseInstallations.b(firebaseInstallations, forceRefresh);
                return;
        }
    }
}
