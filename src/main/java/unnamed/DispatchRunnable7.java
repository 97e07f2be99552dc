package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

import java.util.UUID;

public final class DispatchRunnable7 implements Runnable {
    public final byte action;
    public final EventListenerAdapter callback;
    public final GroupDescriptor item;
    // The presenter and the event's object of the actions that run on a presenter's screen.
    public final Object target;
    public final Object argument;

    public DispatchRunnable7(EventListenerAdapter callback, GroupDescriptor item, byte action) {
        this.action = action;
        this.callback = callback;
        this.item = item;
        this.target = callback;
        this.argument = item;
    }

    public DispatchRunnable7(Object target, Object argument, byte action) {
        this.action = action;
        this.callback = null;
        this.item = null;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Action 0 reports a rename with the group's name and id.
        switch (action) {
            case 0: {
                this.callback.onRename(item.name, item.group.getId());
                break;
            }
            // A group contact's image changed: its new avatar is loaded for the screen.
            case 11: {
                GroupService groupService = (GroupService) this.target;
                groupService.clear();
                groupService.loadImage((Contact) this.argument, null);
                break;
            }
            // The space changed, one of the spaces went, or a contact of the space got a message:
            // the space screen shows the space again.
            case 19:
            case 20:
            case 21: {
                ShowSpaceController controller = (ShowSpaceController) this.target;
                ShowSpaceActivity activity = controller.activity;
                Space space = controller.space;
                Bitmap image = controller.spaceImage;
                if (activity != null && space != null) {
                    activity.updateSpace(space, image);
                }
                // The space that went is the screen's own: the screen closes when it is shown again.
                if (action == 20 && activity != null && this.argument.equals(controller.spaceId)) {
                    activity.finishOnResume = true;
                }
                break;
            }
            // A space was removed: the screen that lists the spaces drops it.
            case 24: {
                SpaceService spaceService = (SpaceService) this.target;
                if (spaceService.descriptor instanceof SpaceListener) {
                    ((SpaceListener) spaceService.descriptor).onDeleteSpace((UUID) this.argument);
                }
                break;
            }
            // Any other action subscribes with a null second argument.
            default: {
                this.callback.onSubscribe(item, null);
                break;
            }
        }
    }
}
