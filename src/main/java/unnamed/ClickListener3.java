/*
 * Runs one of five click actions, picked by the type byte. target holds the object that action
 * needs, and position holds the row or value index. Type 0 stores the index as the conversation
 * setting, then reapplies the theme. Type 1 closes a backup menu and opens the chosen file. Types
 * 2 and 3 hand the index to a menu observer or to an adapter, and any other type records a
 * restore-list selection. Each branch casts target to the class it expects, so a wrong pairing
 * throws ClassCastException on the first click.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

import org.evroren.twinme.ui.backupActivity.RestoreActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.settingsActivity.ConversationSettingsActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.utils.FileInfo;

public final class ClickListener3 implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; every value above 3 falls to the restore-selection branch.
     */
    public final byte type;
    public final Object target;
    public final int position;

    public ClickListener3(Object target, int position, byte type) {
        this.type = type;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0: {
                CacheFileHelper helper = (CacheFileHelper) ((ActivityHolder) this.target).owner;
                ConversationSettingsActivity activity = (ConversationSettingsActivity) helper.target;
                // getClass is called only so that a null application field throws
                // NullPointerException before the setting is written.
                activity.twinmeApplication.getClass();
                IntegerPreference setting = AppSettings.conversationSetting;
                // The index goes through DrawableUtils.toSettingValue, so the stored value need
                // not equal the row index; save runs before the theme is reapplied.
                setting.setIntValue(DrawableUtils.toSettingValue(this.position));
                setting.save();
                Theme.applyTheme(activity, activity.twinmeApplication);
                ActivityHolder adapter = activity.listAdapter;
                // Every row from 0 to the item count is marked changed, because a theme change can
                // alter any of them.
                adapter.notifyItemRangeChanged(0, ((ArrayList) adapter.items).size());
                break;
            }
            case 1: {
                ActivityHolder holder = (ActivityHolder) this.target;
                // A negative position does nothing, and the menu is not closed either.
                if (this.position >= 0) {
                    MenuListener listener = ((BackupMenuView) ((CallbackDispatcher2) holder.callback).target).listener;
                    int selected = this.position;
                    // Position 1 opens the file with the flag true, and every other non-negative
                    // position, 0 included, passes false; both paths close the menu first.
                    if (selected == 1) {
                        LoadState task = (LoadState) listener;
                        ((BackupMenuView) task.resource).close();
                        MainActivity mainActivity = (MainActivity) task.tertiary;
                        FileInfo fileInfo = (FileInfo) task.primary;
                        String name = (String) task.secondary;
                        int initMarker = MainActivity.INIT_MARKER;
                        mainActivity.onFileSelected(fileInfo, name, true);
                    } else {
                        LoadState task = (LoadState) listener;
                        ((BackupMenuView) task.resource).close();
                        MainActivity mainActivity = (MainActivity) task.tertiary;
                        FileInfo fileInfo = (FileInfo) task.primary;
                        String name = (String) task.secondary;
                        int initMarker = MainActivity.INIT_MARKER;
                        mainActivity.onFileSelected(fileInfo, name, false);
                    }
                }
                break;
            }
            case 2: {
                SelectValueItem item = (SelectValueItem) this.target;
                ((MenuSelectValueView) item.parent.owner).observer.setMode(this.position);
                break;
            }
            case 3: {
                DelegateAdapter adapter = (DelegateAdapter) ((ActivityHolder) this.target).owner;
                adapter.saveSetting(this.position);
                break;
            }
            default: {
                Logger2 logger = (Logger2) this.target;
                RestoreActivity activity = (RestoreActivity) logger.owner;
                // The index is stored before the adapter is flagged, so the redraw of row 1 reads
                // the new selection.
                activity.selectedIndex = this.position;
                WordsAdapter wordsAdapter = activity.wordsAdapter;
                wordsAdapter.selectionChanged = true;
                wordsAdapter.notifyItemChanged(1);
            }
        }
    }
}
