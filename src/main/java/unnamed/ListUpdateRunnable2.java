/*
 * Runs one of two updates on the main activity with a list result. Type 0 stores the list's size,
 * and any other type takes the source of the list's first element.
 */
package unnamed;

import java.util.List;

import org.evroren.twinme.ui.mainActivity.MainActivity;

public final class ListUpdateRunnable2 implements Runnable {

    public final byte type;
    public final SettingsState owner;
    public final List list;

    public ListUpdateRunnable2(SettingsState owner, List list, byte type) {
        this.type = type;
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void run() {
        byte b = this.type;
        List list = this.list;
        SettingsState settingsState = this.owner;
        switch (b) {
            case 0:
                MainActivity mainActivity = settingsState.activity;
                int size = list.size();
                mainActivity.listSize = size;
                // The flag is set and analytics flushed only when checking is on and the list has
                // more than one entry.
                if (mainActivity.shouldCheck && size > 1) {
                    mainActivity.application.getClass();
                    AppSettings.hasMultipleEntries.setBooleanValue(true);
                    Analytics.flush();
                }
                return;
            default:
                MainActivity mainActivity2 = settingsState.activity;
                // Reads element 0 with no size check, so an empty list throws
                // IndexOutOfBoundsException. The element must be a CallResult.
                ResultBase result = (CallResult) list.get(0);
                mainActivity2.getClass();
                mainActivity2.selectedSource = result.source;
                return;
        }
    }

}
