/*
 * Feeds the results of settings requests back into a shared SettingsState, with the kind byte
 * choosing how each result is handled. Most branches store or post the value, set a flag bit that
 * marks their step done, then call onOperation so the state can move on. The flag is set before
 * that call, so the pass it starts already sees the step as finished.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import org.evroren.twinme.ui.mainActivity.MainActivity;

public final class SettingsStepCallback implements SubscriptionMarker, ValueConsumer, RequestResultCallback {
    public final byte kind;
    public final SettingsState state;

    public SettingsStepCallback(SettingsState state, byte kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public void accept(Object o) {
        List objects = (List) o;
        // Flag 8192 is set even for an empty list; only a non-empty one is posted.
        this.state.flags |= 8192;
        if (!objects.isEmpty()) {
            this.state.post(new ListUpdateRunnable2(this.state, objects, (byte) 1));
        }
        this.state.onOperation();
    }

    @Override
    public void onResult(final ErrorCode errorCode, final Object value) {
        switch (this.kind) {
            default: {
                final Subscription2 subscription = (Subscription2)value;
                // An offline answer only marks the state offline: no flag is set and onOperation
                // is not called.
                if (errorCode == ErrorCode.EVROREN_OFFLINE) {
                    this.state.offline = true;
                }
                else {
                    final SettingsState settings = this.state;
                    // Any other error code, success included, sets flag 8 and posts that code.
                    settings.flags |= 8;
                    settings.post(new TaskRunnable4(this.state, errorCode, (byte)3));
                    this.state.onOperation();
                }
                break;
            }
            case 5: {
                final SettingsState settings = this.state;
                settings.space = (Space)value;
                // Sets 0x2000000 and, since -12582913 is ~0xC00000, clears the two bits 0x400000
                // and 0x800000 together.
                settings.flags = (settings.flags | 0x2000000);
                settings.flags &= -12582913;
                settings.onOperation();
                break;
            }
            case 3: {
                this.state.flags |= 2048;
                this.state.post(new DispatchRunnable6(this.state, (PositionRange)value, (byte)29));
                this.state.onOperation();
                break;
            }
            case 2: {
                final List list = (List)value;
                // A null list or a missing activity skips the post, but flag 32 is still set, so
                // the step still counts as done.
                if (list != null) {
                    final MainActivity activity = this.state.activity;
                    if (activity != null) {
                        this.state.post(new ActionRunnable(activity, list, (byte)7));
                    }
                }
                this.state.flags |= 32;
                this.state.onOperation();
                break;
            }
            case 1: {
                final Map map = (Map)value;
                this.state.post(new TaskRunnable4(this.state, map, (byte)0));
                // Sets the same bit 8192 as accept.
                this.state.flags |= 8192;
                this.state.onOperation();
                break;
            }
            case 0: {
                final Space space = (Space)value;
                // The space is stored on the state before the runnable is posted.
                this.state.space = space;
                this.state.post(new SpaceUpdateRunnable(this.state, space, (byte)0));
                this.state.flags |= 2;
                this.state.onOperation();
                break;
            }
        }
    }
}
