/*
 * Runs a fixed series of asynchronous requests for the current space and refreshes a
 * PresenterView. processQueue drives the series. On each call while connected it finds the first
 * step not yet started, sets that step's request bit in stepFlags, launches it and returns; it
 * also stops at any step whose done bit is still clear. The order is getCurrentSpace, a
 * ContextQueryTask on currentState, loadMember for one pendingSends entry, a StatsTask, and
 * finally finishOperations. setState clears the bits for the second and fourth steps when the
 * space changes.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PresenterHandle extends BaseService {

    /**
     * The bits come in pairs: the lower bit marks a step as started and the next bit marks it as
     * done, in the order processQueue checks them.
     */
    private static final int GET_ROOM = 1 << 0;
    private static final int GET_ROOM_DONE = 1 << 1;
    private static final int GET_ADMINISTRATORS = 1 << 2;
    private static final int GET_ADMINISTRATORS_DONE = 1 << 3;
    private static final int PROCESS_PENDING_INVITATIONS = 1 << 4;
    private static final int PROCESS_PENDING_INVITATIONS_DONE = 1 << 5;
    private static final int GET_ROOM_STATUS = 1 << 6;
    private static final int GET_ROOM_STATUS_DONE = 1 << 7;

    @Nullable
    public PresenterView listener;

    @NonNull
    public final HashMap<UUID, ContactChange> sentChunks;
    @NonNull
    public final HashMap<UUID, ContactChange> pendingSends;

    @Nullable
    public Space currentState;

    @Nullable
    public List pendingList;

    public int stepFlags = 0;

    public PresenterHandle(@NonNull TwinmeActivity activity, @NonNull TwinmeContext twinmeContext, @NonNull PresenterView listener) {

        super("NotificationService", activity, twinmeContext, listener);

        this.listener = listener;
        observer = new EventRouter(this, (byte) 19);
        this.sentChunks = new HashMap<>();
        this.pendingSends = new HashMap<>();
        this.twinmeContext.setObserver(this.observer);
    }

    @Override
    public void dispose() {

        // notifyListener skips a null listener, so after dispose setState no longer refreshes the
        // view.
        this.listener = null;

        super.dispose();
    }

    @Override
    public void processQueue() {

        if (connected) {

            if ((this.stepFlags & GET_ROOM) == 0) {

                this.stepFlags |= GET_ROOM;
                this.twinmeContext.getCurrentSpace(new PresenterResultCallback(this, (byte) 0));

                return;
            }

            if ((this.stepFlags & GET_ROOM_DONE) == 0) {

                return;
            }

            if ((this.stepFlags & GET_ADMINISTRATORS) == 0) {

                this.stepFlags |= GET_ADMINISTRATORS;

                ProtocolHelper operation = new ProtocolHelper(this.currentState, (byte) 27);
                PresenterResultCallback resultCallback = new PresenterResultCallback(this, (byte) 1);

                TwinmeContext twinmeContext = this.twinmeContext;
                twinmeContext.executor.execute(new ContextQueryTask(twinmeContext, operation, 10000, resultCallback, (byte) 0));

                return;
            }

            if ((this.stepFlags & GET_ADMINISTRATORS_DONE) == 0) {

                return;
            }

            if ((this.stepFlags & PROCESS_PENDING_INVITATIONS) == 0) {

                this.stepFlags |= PROCESS_PENDING_INVITATIONS;

                // pendingSends must hold an entry at this point, because next() on an empty map's
                // iterator throws NoSuchElementException. HashMap order is unspecified, so which
                // entry goes first is arbitrary. Only one entry is handled per series, because the
                // request bit stays set.
                Map.Entry<UUID, ContactChange> invitation = pendingSends.entrySet().iterator().next();
                pendingSends.remove(invitation.getKey());

                this.twinmeContext.loadMember(invitation.getValue(), invitation.getKey(), new PresenterResultCallback(this, (byte) 2));

                return;
            }

            if ((this.stepFlags & PROCESS_PENDING_INVITATIONS_DONE) == 0) {

                return;
            }

            // The list is handed to the UI thread once and then cleared. This block does not
            // return, so the stats step can start in the same call.
            if (this.pendingList != null) {

                final List<?> list = this.pendingList;
                this.pendingList = null;

                runOnUiThread(new TaskRunnable4(this, list, (byte) 16));
            }

            if ((this.stepFlags & GET_ROOM_STATUS) == 0) {

                this.stepFlags |= GET_ROOM_STATUS;

                PresenterResultCallback resultCallback = new PresenterResultCallback(this, (byte) 3);

                TwinmeContext twinmeContext = this.twinmeContext;
                twinmeContext.executor.execute(new StatsTask(twinmeContext, resultCallback, (byte) 1));

                return;
            }

            if ((this.stepFlags & GET_ROOM_STATUS_DONE) == 0) {

                return;
            }

            this.onOperationsFinished();
        }
    }

    public void setState(Space state) {

        // This compares references: only a different Space object clears the administrator and
        // status bits so those steps run again. The room and invitation bits stay set.
        if (this.currentState != state) {

            this.currentState = state;
            this.stepFlags &= ~(GET_ADMINISTRATORS | GET_ADMINISTRATORS_DONE | GET_ROOM_STATUS | GET_ROOM_STATUS_DONE);
        }

        notifyListener(this.listener, state);

        this.processQueue();
    }

    /**
     * Every step is done: the operations end.
     */
    public void onOperationsFinished() {
        finishOperations();
    }

    /**
     * The space changed: the view, while it is shown, lists again what the new space holds.
     */
    public void notifyListener(PresenterView listener, Space space) {
        if (listener != null) {
            // The method reference captures the listener passed in now, so the refresh on the UI
            // thread still uses it even if dispose clears the field first.
            runOnUiThread(listener::refresh);
        }
    }
}
