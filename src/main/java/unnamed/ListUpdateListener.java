package unnamed;

import java.util.List;

/**
 * One listener type serves two ShowSpaceController callbacks, chosen by mode.
 */
public final class ListUpdateListener implements RequestResultCallback {

    public final byte mode;

    public final ShowSpaceController target;

    public ListUpdateListener(ShowSpaceController target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object obj) {
        ShowSpaceController app;
        switch (mode) {
            // Mode 0 replaces the items with the result, and a null result leaves the list empty.
            // Bit 128 of loadState records this step before the next one runs.
            case 0:
                app = target;
                List calls = (List) obj;
                app.items.clear();
                if (calls != null) {
                    app.items.addAll(calls);
                }
                app.loadState |= 128;
                app.updateState();
                break;
            // Any other mode passes the error code and the result, as a Space, to
            // onSpaceLoaded.
            default:
                app = target;
                Space space = (Space) obj;
                app.onSpaceLoaded(errorCode, space);
                break;
        }
    }
}
