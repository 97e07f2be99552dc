package unnamed;

import android.view.View;
import android.view.ViewGroup;

import org.evroren.twinme.ui.EditContactActivity;
import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.externalCallActivity.EditExternalCallActivity;
import org.evroren.twinme.ui.groups.CreateGroupActivity;
import org.evroren.twinme.ui.groups.EditGroupActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.spaces.ContactsSpaceActivity;
import org.evroren.twinme.ui.spaces.ConversationAppearanceActivity;

/**
 * Three values kept together, or, by mode, the observer of a panel that a screen shows: then first
 * is the screen, second the panel and third the layout that holds it.
 */
public final class ServiceResult implements CallActionCallbacks, AvatarPresenter, PlayerEventListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final byte mode;
    public final boolean flag;

    /** Set once the panel was confirmed; acted on when the panel is removed. */
    private boolean confirmed;

    public ServiceResult(Object first, Object second, Object third) {
        this(first, second, third, (byte) 0, false);
    }

    public ServiceResult(Object first, Object second, Object third, byte mode) {
        this(first, second, third, mode, false);
    }

    public ServiceResult(Object first, Object second, Object third, byte mode, boolean flag) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.mode = mode;
        this.flag = flag;
    }

    /**
     * A failed result: the error code and no values.
     */
    public static ServiceResult error(ErrorCode errorCode) {
        return new ServiceResult(errorCode, null, null);
    }

    //
    // Confirmation panels (modes 1, 2, 4, 24, 25 and 27)
    //

    @Override
    public void onConfirm() {
        confirmed = true;
        ((ActionFrameView) second).dismiss();
    }

    @Override
    public void onSecond() {
        ((ActionFrameView) second).dismiss();
    }

    @Override
    public void onClose() {
        ((ActionFrameView) second).dismiss();
    }

    @Override
    public void onClosed(boolean removable) {
        ((ViewGroup) third).removeView((View) second);
        ((HostActivity) first).hideOverlay();
        if (confirmed) {
            onConfirmed();
        } else if (mode == 24) {
            // A cancelled delete lets the remove view open the panel again.
            ((EditContactActivity) first).removeClickListener.handled = false;
        } else if (mode == 25) {
            ((EditExternalCallActivity) first).removeListener.handled = false;
        } else if (mode == 27) {
            ((EditGroupActivity) first).removeListener.handled = false;
        }
    }

    /**
     * Runs what the screen asked to confirm, once the panel is gone.
     */
    private void onConfirmed() {
        switch (mode) {
            case 1:
            case 2:
                ((CleanUpActivity) first).startCleanUp();
                return;
            case 4: {
                // The selected contacts move to the space, each with its own request.
                ContactsSpaceActivity activity = (ContactsSpaceActivity) first;
                BaseService service = activity.contactsService;
                TwinmeContext twinmeContext = service.twinmeContext;
                for (Object item : activity.selectedContacts) {
                    long requestId = service.newRequestId(1024);
                    PairUpdateTask task = new PairUpdateTask(twinmeContext, requestId, (Contact) ((BadgeAwareAvatar) item).contact, activity.currentSpace);
                    twinmeContext.executor.execute(new DispatchRunnable3(task, (byte) 27));
                }
                activity.finish();
                return;
            }
            case 24: {
                EditContactActivity activity = (EditContactActivity) first;
                TwinmeContext twinmeContext = activity.getTwinmeContext();
                twinmeContext.deleteContact(twinmeContext.newRequestId(), activity.contact);
                return;
            }
            case 25: {
                EditExternalCallActivity activity = (EditExternalCallActivity) first;
                activity.callReceiverManager.deleteCallReceiver(activity.externalCall);
                return;
            }
            case 27: {
                EditGroupActivity activity = (EditGroupActivity) first;
                TwinmeContext twinmeContext = activity.getTwinmeContext();
                twinmeContext.deleteGroup(twinmeContext.newRequestId(), activity.currentGroup);
                activity.onGroupDeleted(activity.currentGroup, activity.currentGroup.getId());
                return;
            }
            default:
                return;
        }
    }

    //
    // Photo menus (modes 11, 17 and 28): index 0 takes a photo, 1 picks one
    //

    @Override
    public void onTakePhotoClick() {
        ((SlidingActionPanel) second).dismiss();
        openPicker(true, false);
    }

    @Override
    public void onSelectPhotoClick() {
        ((SlidingActionPanel) second).dismiss();
        openPicker(false, true);
    }

    @Override
    public void onCancelClick() {
        ((SlidingActionPanel) second).dismiss();
    }

    @Override
    public void onMenuClosed() {
        ((ViewGroup) third).removeView((View) second);
        ((HostActivity) first).hideOverlay();
    }

    private void openPicker(boolean camera, boolean gallery) {
        switch (mode) {
            case 11:
                ((ConversationAppearanceActivity) first).permissionManager.openPicker(camera, gallery);
                return;
            case 17:
                ((CreateGroupActivity) first).imagePicker.openPicker(camera, gallery);
                return;
            default:
                ((EditGroupActivity) first).imageChooser.openPicker(camera, gallery);
                return;
        }
    }

    //
    // The timeout menu of a conversation (mode 5): first the screen, second the layout, third the menu
    //

    /**
     * A timeout was picked: messages sent from now on expire after it.
     */
    @Override
    public void onEventReceived(SpaceTimeoutInfo info) {
        ((MenuSelectValueView) third).closeMenu();
        ConversationActivity activity = (ConversationActivity) first;
        activity.selectedTimeout = info.value;
        activity.timeoutEnabled = true;
        activity.applyTimeout();
    }

    @Override
    public void onFinished() {
        ((ViewGroup) second).removeView((View) third);
        ((ConversationActivity) first).overlayView.setVisibility(View.GONE);
    }

    /** The timeout menu chooses a duration, not a mode: a mode choice only closes it. */
    @Override
    public void setMode(int mode) {
        ((MenuSelectValueView) third).closeMenu();
    }
}
