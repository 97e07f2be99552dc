/*
 * Reports the callback to the item's listener: mode 0 as selected, any other mode as removed.
 */
package unnamed;

public final class ViewCallbackTask implements Runnable {
    public final byte mode;
    public final CallService2 item;
    public final CallReceiver callback;

    public ViewCallbackTask(CallService2 item, CallReceiver callback, byte mode) {
        this.mode = mode;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        CallReceiver callback = this.callback;
        CallService2 item = this.item;

        switch (b) {
            case 0:
                // The listener is read when the task runs, not when it is built; a null listener
                // skips the report.
                SpaceContentListener listener = item.listener;
                if (listener != null) {
                    listener.onItemSelected(callback);
                }

                break;
            default:
                SpaceContentListener removeListener = item.listener;
                if (removeListener != null) {
                    removeListener.onItemRemoved(callback);
                }
        }
    }
}
