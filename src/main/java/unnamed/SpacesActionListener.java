/*
 * Handles the callbacks of a confirm view shown over the spaces screen, with the byte type
 * choosing what confirm does. Types 0 and 2 open the profile editor for the space. Type 1 queues a
 * PairUpdateTask for the screen's contact and the space; every other type queues a
 * TwincodeUpdateJob for the screen's group. Confirm, cancel and dismiss all close the view, and
 * hide then removes it from its container and restores the status bar.
 */
package unnamed;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.UUID;

import org.evroren.twinme.ui.EditProfileActivity;
import org.evroren.twinme.ui.spaces.SpacesActivity;

public final class SpacesActionListener implements CallActionCallbacks {

    /**
     * 0 and 2 edit the space, 1 acts on the contact, and any other value acts on the group.
     */
    public final byte type;
    public final SpacesActivity activity;
    /**
     * The space that the confirmed action applies to; its id is sent to the editor, or it is
     * passed to the queued job.
     */
    public final Space owner;
    /**
     * Closed by every confirm, cancel and dismiss branch, and removed from the container on hide.
     */
    public final SpaceActionConfirmView listener;
    public final ViewGroup container;

    public SpacesActionListener(@NonNull SpacesActivity activity, @NonNull Space owner, @NonNull SpaceActionConfirmView listener,@NonNull ViewGroup container, byte type) {
        this.type = type;
        this.activity = activity;
        this.owner = owner;
        this.listener = listener;
        this.container = container;
    }

    //
    // Implement CallActionCallbacks interface
    //

    @Override
    public void onHide(boolean canRemoveView) {

        // All four branches do the same work, so the type does not change hiding.
        switch (type) {
            case 0:
            {
                SpacesActivity activity = this.activity;
                SpaceActionConfirmView listener = this.listener;
                ViewGroup container = this.container;

                // The view leaves the container before the status bar is reset.
                container.removeView(listener);
                activity.resetStatusBar();

                break;
            }
            case 1:
            {
                SpacesActivity activity = this.activity;
                SpaceActionConfirmView listener = this.listener;
                ViewGroup container = this.container;

                container.removeView(listener);
                activity.resetStatusBar();

                break;
            }
            case 2:
            {
                SpacesActivity activity = this.activity;
                SpaceActionConfirmView listener = this.listener;
                ViewGroup container = this.container;

                container.removeView(listener);
                activity.resetStatusBar();

                break;
            }
            default:
            {
                SpacesActivity activity = this.activity;
                SpaceActionConfirmView listener = this.listener;
                ViewGroup container = this.container;

                container.removeView(listener);
                activity.resetStatusBar();

                break;
            }
        }
    }

    @Override
    public void onConfirm() {

        switch (type) {
            case 0:
            {
                SpacesActivity activity = this.activity;
                SpaceActionConfirmView view = this.listener;

                UUID spaceId = this.owner.id;
                // With no id, no screen is opened, but the view still closes below.
                if (spaceId != null) {
                    Intent intent = new Intent();
                    // The space id is passed as a string under this extra key.
                    intent.putExtra("org.evroren.device.android.twinme.SpaceId", spaceId.toString());
                    intent.setClass(activity, EditProfileActivity.class);
                    activity.startActivity(intent);
                }

                view.close();

                break;
            }
            case 1:
            {
                SpacesActivity activity = this.activity;

                // The service and contact are read from the screen at the moment of confirming.
                BaseService service = activity.service;
                Contact contact = activity.contact;

                // A new request id is taken and the operation started before the task goes to the
                // context's executor; the view is closed right after handing it off, without
                // waiting for a result.
                long requestId = service.newRequestId(1024);
                service.startOperation();
                TwinmeContext serviceContext = service.context;

                PairUpdateTask task = new PairUpdateTask(serviceContext, requestId, contact, this.owner);
                serviceContext.executor.execute(new DispatchRunnable3(task, (byte) 27));

                this.listener.close();

                break;
            }
            case 2:
            {
                SpacesActivity activity = this.activity;
                SpaceActionConfirmView view = this.listener;

                UUID spaceId = this.owner.id;
                if (spaceId != null) {
                    Intent intent = new Intent();
                    intent.putExtra("org.evroren.device.android.twinme.SpaceId", spaceId.toString());
                    intent.setClass(activity, EditProfileActivity.class);
                    activity.startActivity(intent);
                }
                view.close();

                break;
            }
            default:
            {
                SpacesActivity activity = this.activity;

                BaseService service = activity.service;
                // The group must be a ContactInfo, or the cast below throws ClassCastException.
                Group group = activity.group;

                // The request is tagged 1048576 here, where type 1 uses 1024.
                long requestId = service.newRequestId(1048576);
                service.startOperation();
                TwinmeContext serviceContext = service.context;

                TwincodeUpdateJob job = new TwincodeUpdateJob(serviceContext, requestId, (ContactInfo) group, this.owner);
                serviceContext.executor.execute(new DispatchRunnable3(job, (byte) 25));

                this.listener.close();

                break;
            }
        }
    }

    @Override
    public void onCancel() {

        // Cancelling only closes the view, whatever the type.
        switch (type) {
            case 0:
            {
                this.listener.close();

                break;
            }
            case 1:
            {
                this.listener.close();

                break;
            }
            case 2:
            {
                this.listener.close();

                break;
            }
            default:
            {
                this.listener.close();

                break;
            }
        }
    }

    @Override
    public void onDismiss() {

        // Dismissing likewise only closes the view, for every type.
        switch (type) {
            case 0:
            {
                this.listener.close();

                break;
            }
            case 1:
            {
                this.listener.close();

                break;
            }
            case 2:
            {
                this.listener.close();

                break;
            }
            default:
            {
                this.listener.close();

                break;
            }
        }
    }

}
