/*
 * Callback whose mode routes a result to a ShowSpaceController, either as a list reload or as a
 * loaded space.
 */
package unnamed;

import java.util.List;

public final class ListUpdateListener implements RequestResultCallback {

    public final byte mode;

    public final ShowSpaceController target;

    public ListUpdateListener(ShowSpaceController target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object obj) {
        ShowSpaceController controller;
        // Mode 0 ignores the error code: the list is replaced by the result, or left empty when
        // the result is null, then bit 128 of loadState is set and updateState runs.
        switch (mode) {
            case 0:
                controller = target;
                List calls = (List) obj;
                controller.items.clear();
                if (calls != null) {
                    controller.items.addAll(calls);
                }
                controller.loadState |= 128;
                controller.updateState();
                break;
            // Any other mode passes the error code and the result, as a Space, to
            // onSpaceLoaded.
            default:
                controller = target;
                Space space = (Space) obj;
                controller.onSpaceLoaded(errorCode, space);
                break;
        }
    }
}
