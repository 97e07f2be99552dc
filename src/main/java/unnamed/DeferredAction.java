/*
 * Packs an action to run later. run() sends the stored argument to one of three target callbacks
 * chosen by the type code. accept(), used with the backup constructor, removes the menu panel and
 * resets the status bar; unless the menu was cancelled, it then starts the restore screen with the
 * file path and the argument as the file name.
 */
package unnamed;

import android.content.Intent;

import java.util.function.Consumer;

import org.evroren.twinme.ui.backupActivity.RestoreActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.utils.FileInfo;

public final class DeferredAction implements Task2, Consumer<Boolean> {
    public final byte type;
    public final ActionTarget target;
    public final String argument;

    public DeferredAction(ActionTarget target, String link, byte type) {
        this.type = type;
        this.target = target;
        this.argument = link;
    }

    @Override
    public final void run() {
        // Types 0 and 1 have their own callbacks; every other type value goes to onOtherAction.
        switch (type) {
            case 0: target.onPrimaryAction(argument);
                break;
            case 1: target.onSecondaryAction(argument);
                break;

            default: target.onOtherAction(argument);
                break;
        }
    }

    // Type 17: the backup menu of the main screen, over the backup file that was opened.
    public MainActivity activity;
    public CollapsiblePanel panel;
    public FileInfo file;

    public DeferredAction(MainActivity activity, CollapsiblePanel panel, FileInfo file, String name, byte type) {
        // The target stays null on this path, and the name becomes the argument.
        this(null, name, type);
        this.activity = activity;
        this.panel = panel;
        this.file = file;
    }

    /**
     * The backup menu closed; unless it was cancelled, the restore of the backup file starts.
     */
    @Override
    public final void accept(Boolean cancelled) {
        activity.contentLayout.removeView(panel);
        activity.resetStatusBar();
        if (!cancelled) {
            Intent intent = new Intent(activity, RestoreActivity.class);
            intent.putExtra("backupFilePath", file.path);
            intent.putExtra("backupFileName", argument);
            activity.startActivity(intent);
        }
    }
}
