package unnamed;

import java.util.Map;

/** Gets the statistics for the main screen's presenter: they are shown on the main thread and the statistics step is done. */
public final class SettingsStateTask implements SubscriptionMarker, RequestResultCallback {
    public final SettingsState state;
    public final byte kind;

    public SettingsStateTask(SettingsState state, byte kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object value) {
        SettingsState state = this.state;
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            state.offline = true;
            return;
        }
        state.post(new TaskRunnable4(state, (Map) value, (byte) 0));
        state.flags |= 8192;
        state.onOperation();
    }
}
