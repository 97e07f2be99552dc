package unnamed;

import android.graphics.Matrix;
import android.view.View;

import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.spaces.SecretSpaceActivity;

/**
 * Runs one action on its owner, chosen by mode: 0 finishes the contact scanner after its warning
 * (or opens the first collapsed section of a search list), 1 hides the scan hint (or opens the
 * second section), 2 applies a preview transform, 7 hands a space list to its listener, 26 runs a
 * serial task then the next one, 27 tells a purchase callback nothing was bought, 15 hands a fetched
 * authenticator to its executor's observer, 19 shows the migration scanner's own code.
 */
public final class ActionRunnable implements Runnable {
    public final Object owner;
    public final Object value;
    public final byte mode;

    public ActionRunnable(Object owner, byte mode) {
        this(owner, null, mode);
    }

    public ActionRunnable(AuthenticatorExecutor executor, Authenticator authenticator) {
        this(executor, authenticator, (byte) 15);
    }

    public ActionRunnable(Object owner, Object value, byte mode) {
        this.owner = owner;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
            case 1:
                if (this.owner instanceof AddContactActivity) {
                    AddContactActivity activity = (AddContactActivity) this.owner;
                    if (this.mode == 0) {
                        activity.finish();
                    } else {
                        activity.scanInfoView.setVisibility(View.GONE);
                    }
                    return;
                }
                // The search list's helper holds the fragment whose contacts or groups all show.
                ConnectionState state = (ConnectionState) ((CacheFileHelper) this.owner).target;
                if (this.mode == 0) {
                    state.contactsLoaded = true;
                } else {
                    state.groupsLoaded = true;
                }
                state.refreshView();
                return;
            case 2:
                ((TexturePreview) this.owner).textureView.setTransform((Matrix) this.value);
                return;
            case 7:
                if (this.owner instanceof SecretSpaceActivity) {
                    ((SecretSpaceActivity) this.owner).onSpaceListLoaded((List) this.value);
                } else if (this.owner instanceof SpaceListener) {
                    ((SpaceListener) this.owner).onSpaces((List) this.value);
                } else if (this.owner instanceof MainActivity) {
                    ((MainActivity) this.owner).onSpaces((List) this.value);
                }
                return;
            case 19: {
                MigrationScannerService service = (MigrationScannerService) this.owner;
                AccountMigrationScannerActivity activity = (AccountMigrationScannerActivity) service.observer;
                if (activity != null && this.value != null) {
                    activity.showMigration(String.format(activity.getString(R.string.capture_activity_qrcode_url), activity.getString(R.string.invitation_link_host),
                            ((BarcodeResult) this.value).twincodeId));
                }
                return;
            }
            case 26:
                try {
                    ((Runnable) this.value).run();
                } finally {
                    ((SerialExecutor) this.owner).scheduleNext();
                }
                return;
            case 27:
                ((PurchaseCallback) this.owner).onNotPurchased();
                return;
            case 15:
                if (((AuthenticatorExecutor) this.owner).observer instanceof ValueConsumer) {
                    ((ValueConsumer) ((AuthenticatorExecutor) this.owner).observer).accept(this.value);
                }
                return;
            default:
        }
    }

    /** How many times the spaces' images changed; a screen that kept another count draws them again. */
    public static volatile int imageGeneration;

    /** A space's image was added or removed. */
    public static void refresh() {
        imageGeneration++;
    }
}
