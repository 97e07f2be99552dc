package unnamed;

import android.view.View;

import org.evroren.twinme.ui.externalCallActivity.EditExternalCallActivity;

/**
 * Taps on the views of the external call editor and on the overlays of the slide-up menus.
 * With a menu as target any kind closes the menu. For the editor: 0 (avatar) and 3 (edit avatar)
 * open the photo source menu, 1 goes back, 2 (content) hides the keyboard, 4 saves.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object target;
    public final byte kind;

    public ViewClickListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (target instanceof MenuIconView) {
            ((MenuIconView) target).closeMenu();
            return;
        }
        if (target instanceof ConversationShortcutMenuView) {
            ((ConversationShortcutMenuView) target).closeMenu();
            return;
        }
        EditExternalCallActivity activity = (EditExternalCallActivity) target;
        switch (kind) {
            case 0:
            case 3:
                activity.showPhotoSourceMenu();
                return;
            case 1:
                activity.finish();
                return;
            case 2:
                activity.hideKeyboard();
                return;
            default: {
                // Saving is possible only once something was changed.
                if (!activity.saveEnabled) {
                    return;
                }
                activity.hideKeyboard();
                CallReceiverService service = activity.callReceiverManager;
                service.name = activity.firstEditText.getText().toString().trim();
                service.description = activity.secondEditText.getText().toString().trim();
                service.avatar = activity.customAvatar != null ? activity.customAvatar : activity.avatarBitmap;
                service.avatarFile = activity.avatarFile;
                // Asks for the update step again (0x400 started, 0x800 done).
                service.requestedFlags |= 0x400;
                service.pendingFlags &= ~0xc00;
                service.startOperation();
            }
        }
    }
}
