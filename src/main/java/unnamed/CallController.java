package unnamed;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * A participant of a call as the call screen shows it: name, avatar and the connection it comes from.
 */
public class CallController extends BaseController {

    private static int nextMarkerId = 0;

    public final CallDataHolder connection;
    public final CallDataHolder dataHolder;
    public final int id;
    public final int markerId;
    public String name;
    public String identityName;
    public String description;
    public Bitmap avatar;
    public Bitmap identityAvatar;
    public UUID avatarId;
    public ContactChange originator;
    public int transferredFrom = -1;
    public int transferredTo = -1;
    public boolean locationShared;
    public boolean ended;
    public CallItem selectedItem;
    private int version;

    public CallController(CallDataHolder connection) {

        this.connection = connection;
        this.dataHolder = connection;
        synchronized (CallController.class) {
            this.id = ++nextMarkerId;
        }
        this.markerId = this.id;
    }

    public final CallState getState() {

        return connection.state;
    }

    /**
     * The call has ended, or this participant left it.
     */
    public final boolean isDone() {

        return ended || CallState.isTerminated(connection.state);
    }

    /**
     * The call is established (media flows or one side holds it).
     */
    public final boolean isActive() {

        return CallState.isActive(connection.state);
    }

    /**
     * Tells the session's observers that a participant of this call changed (event 7: ringing).
     */
    public final void notifyUpdate(CallController participant, int event) {

        if (connection.session != null) {
            connection.session.notifyCallEvent(participant, event);
        }
    }

    /**
     * Marks the participant as changed and tells the session's observers, with no event (0).
     */
    public final void update() {

        synchronized (this) {
            version++;
        }
        if (connection.session != null) {
            connection.session.notifyCallEvent(this, 0);
        }
    }

    // The details of the call selected in the call list.
    public CallDetailView detailView;

    /** The details show the selected call again. */
    public final void refreshDetails() {
        if (detailView != null && selectedItem != null) {
            detailView.video = selectedItem.callData.video;
            detailView.update();
        }
    }
}
