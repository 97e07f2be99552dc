/*
 * Drives either the secret space screen (kind 0, named by the caller) or space settings (kind 1,
 * named SpaceSettingsService); which constructor runs decides the kind. Both modes keep the
 * screen's callback in listener until dispose clears it, just before the base class disposes. A
 * ready event leads to onOperation in both kinds. In kind 0, a space update first makes that space
 * current and tells the screen on the UI thread, then leads to onOperation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.evroren.twinme.ui.spaces.SecretSpaceActivity;

public final class SecretSpaceSettingsService extends BaseService {
    public final byte kind;
    /**
     * When kind is 0 this must be a SecretSpaceActivity by the time a space update arrives, or the
     * cast in onSpaceUpdate throws.
     */
    public ActivityCallback listener;

    public SecretSpaceSettingsService(String name, TwinmeActivity serviceContext, TwinmeContext appContext, ActivityCallback activityCallback) {
        super(name, serviceContext, appContext, activityCallback);
        this.kind = 0;
        this.listener = activityCallback;
    }

    public SecretSpaceSettingsService(TwinmeActivity activity, TwinmeContext appContext, ChangeListener changeListener) {
        super("SpaceSettingsService", activity, appContext, changeListener);
        this.kind = 1;
        this.listener = changeListener;
    }

    @Override
    public final void dispose() {
        byte kind = this.kind;
        switch (kind) {
            case 0:
                // The listener is cleared first, so the screen is no longer referenced when the
                // base class disposes.
                this.listener = null;
                super.dispose();
                return;
            default:
                this.listener = null;
                super.dispose();
                return;
        }
    }

    @Override
    public final void onReady() {
        switch (this.kind) {
            case 0:
                onOperation();
                return;
            default:
                onOperation();
                return;
        }
    }

    @Override
    public void onSpaceUpdate(Space space) {
        switch (this.kind) {
            case 0:
                // The space is made current before onOperation runs.
                updateSpace((SecretSpaceActivity) this.listener, space);
                onOperation();
                return;
            // Kind 1 leaves space updates to the base class.
            default:
                super.onSpaceUpdate(space);
                return;
        }
    }

    /** Routes the engine's events to this service while it is registered. */
    public EventRouter eventRouter;

    /**
     * The secret space named becomes the current one (it is never made the default); the secret
     * space screen is told of it on the main thread.
     */
    public void updateSpace(SecretSpaceActivity activity, Space space) {
        twinmeContext.setCurrentSpace(newRequestId(256), space);
        runOnUiThread(() -> activity.onEvent(space));
    }

    /**
     * Looks for the secret spaces of the name typed; the screen gets those found.
     */
    public void findSecretSpaces(String name) {
        CallbackDispatcher2 callback = new CallbackDispatcher2(this, (byte) 24);
        // The callback is created once per search and gets the outcome of the fetch.
        twinmeContext.fetchSpaces((errorCode, result) -> {
            ArrayList<Space> found = new ArrayList<>();
            if (result instanceof List) {
                for (Object space : (List) result) {
                    // A space is kept only if it is secret and its name equals the typed one
                    // exactly, case included.
                    if (((Space) space).isSecret() && name.equals(((Space) space).getName())) {
                        found.add((Space) space);
                    }
                }
            }
            // A result that is not a List yields an empty list, which is still passed on with the
            // error code.
            callback.onResult(errorCode, found);
        });
    }
}
