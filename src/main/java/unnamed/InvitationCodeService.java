/*
 * Runs invitation-code operations as a bitmask state machine. The `required` field marks the steps
 * asked for. The `state` field marks, for each step, a started bit and a DONE bit. updateState
 * walks the steps in a fixed order: join, space lookups, create, get, certificate upload, delete,
 * pair invite. It starts the first needed step not yet started and returns while that step's DONE
 * bit is clear. It calls complete() only after every required step has passed. The request methods
 * set a required bit, clear that step's started and DONE bits so it can run again, and then
 * trigger the machine.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public final class InvitationCodeService extends BaseService {

    @Nullable
    public ContactInvitationListener listener;

    @Nullable
    public Connection2 connection;
    @Nullable
    public ImageData imageData;
    @Nullable
    public Space space;
    @Nullable
    public String name;
    public byte kind;
    @Nullable
    public ImageRowId certificate;
    @Nullable
    public ArrayList items;
    @Nullable
    public ArrayList pendingInvitations;
    @Nullable
    public PeerInfo invitationCode;
    @Nullable
    public String errorMessage;

    public int retries = 0;

    /**
     * Each step uses a single bit, and its DONE bit is the next bit up. For example, 64 pairs with
     * 0x80, 4 with 8, 1024 with 0x800 and 16384 with 0x8000. The same values are passed to
     * nextRequestId, and onError compares operationId against them.
     */
    private final static int GET_INVITATION_CODE = 64;
    private final static int PAIR_INVITE = 16384;
    private final static int CREATE_INVITATION_CODE = 4;
    private final static int DELETE_INVITATION_CODE = 1024;
    private final static int UPDATE_CERTIFICATE = 65536;

    /**
     * `required` lists the requested steps; `state` records which of them have started and which
     * have finished.
     */
    public int required = 0;
    public int state = 0;

    private final static int GET_SPACE = 256;
    private final static int DEFAULT_SPACE = 0x40000;

    private final static int GET_SPACE_DONE = 0x200;

    /**
     * JOINED is set on the first pass, and nothing further runs until INITIALIZED is also set.
     */
    private final static int INITIALIZED = 0x2000;

    private final static int JOINED = 0x1000;

    private final static int CREATE_INVITATION_CODE_DONE = 8;
    private final static int GET_INVITATION_CODE_DONE = 0x80;
    private final static int UPDATE_CERTIFICATE_DONE = 0x20000;
    private final static int DELETE_INVITATION_CODE_DONE = 0x800;
    private final static int PAIR_INVITE_DONE = 0x8000;
    private final static int DEFAULT_SPACE_DONE = 0x80000;

    public InvitationCodeService(@NonNull BaseCallActivity activity, @NonNull TwinmeContext serviceContext, @NonNull ContactInvitationListener observer) {

        super("InvitationCodeService", activity, serviceContext, observer);

        listener = observer;

        // Registers an EventRouter as the context observer and keeps it in twinmeContextObserver.
        EventRouter eventRouter = new EventRouter(this, (byte) 17);
        twinmeContextObserver = eventRouter;
        context.addObserver(eventRouter);
    }

    @Override
    public final void dispose() {

        // The listener is cleared before the base class disposes.
        listener = null;

        super.dispose();
    }

    public final void deleteInvitationCode(@NonNull PeerInfo peerInfo) {

        invitationCode = peerInfo;

        required = required | DELETE_INVITATION_CODE;
        // Clearing both bits makes the delete run again even after an earlier delete finished. A
        // state holding DELETE and DELETE_DONE loses both.
        state = state & ~(DELETE_INVITATION_CODE | DELETE_INVITATION_CODE_DONE);

        updateState();
    }

    public final void deleteNextInvitationCode() {

        // Takes the head of pendingInvitations. The list must be non-null and non-empty; otherwise
        // remove(0) throws.
        invitationCode = (PeerInfo) pendingInvitations.remove(0);

        required = required | DELETE_INVITATION_CODE;
        state = state & ~(DELETE_INVITATION_CODE | DELETE_INVITATION_CODE_DONE);
        updateState();
    }

    @Override
    public final void onError(int operationId, @NonNull ErrorCode errorCode, @Nullable String message) {

        // A missing or expired code during a get or a pair invite keeps the message and reports it
        // on the UI thread. This branch returns without calling super or updateState, so the
        // machine stops here.
        if ((errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED)
                && (operationId == GET_INVITATION_CODE || operationId == PAIR_INVITE)) {
            errorMessage = message;

            CallbackDispatcher handler = new CallbackDispatcher(this, (byte) 1);
            runOnUiThread(handler);
            return;
        }

        // Any other error goes through the base handling, and then the machine gets another pass.
        super.onError(operationId, errorCode, message);

        updateState();
    }

    @Override
    public final void updateState() {

        // Nothing advances while the service is not running.
        if (!running) {
            return;
        }
        // The first pass sets JOINED, schedules a callback and returns.
        if ((state & JOINED) == 0) {
            state |= JOINED;

            StepCallback stepCallback = new StepCallback(this, (byte) 0);
            context.schedule(stepCallback);
            return;
        }
        if ((state & INITIALIZED) == 0) {
            return;
        }

        if ((required & GET_SPACE) != 0) {
            if ((state & GET_SPACE) == 0) {
                state |= GET_SPACE;

                ItemFilter itemFilter = new ItemFilter(space, (byte) 6);

                StepCallback stepCallback = new StepCallback(this, (byte) 1);

                // The space query runs on the context executor and reports through the step
                // callback.
                context.executor.execute(new FilterQueryTask(context, itemFilter, stepCallback, (byte) 0));
            }
            // This step does not return after starting it, but DONE is still clear at that point,
            // so this check returns anyway.
            if ((state & GET_SPACE_DONE) == 0) {
                return;
            }
        }

        if ((required & DEFAULT_SPACE) != 0) {
            if ((state & DEFAULT_SPACE) == 0) {
                state |= DEFAULT_SPACE;

                ItemFilter itemFilter = new ItemFilter(null, (byte) 7);

                StepCallback stepCallback = new StepCallback(this, (byte) 2);

                context.executor.execute(new FilterQueryTask(context, itemFilter, stepCallback, (byte) 0));
            }
            if ((state & DEFAULT_SPACE_DONE) == 0) {
                return;
            }
        }

        if ((required & CREATE_INVITATION_CODE) != 0) {
            if ((state & CREATE_INVITATION_CODE) == 0) {
                state |= CREATE_INVITATION_CODE;

                // The request id is tagged with the step's bit, which lets onError tell which
                // operation failed.
                long requestId = nextRequestId(CREATE_INVITATION_CODE);
                CreateInvitationCodeTask task = new CreateInvitationCodeTask(context, requestId, kind);
                context.executor.execute(new ItemTask(task, (byte) 10));
                return;
            }

            if ((state & CREATE_INVITATION_CODE_DONE) == 0) {
                return;
            }
        }

        if ((required & GET_INVITATION_CODE) != 0) {
            if ((state & GET_INVITATION_CODE) == 0) {
                state |= GET_INVITATION_CODE;

                String name2 = name;
                // With no name, the started bit stays set and DONE is never set. Later passes
                // therefore stop at the DONE check until verifyInvitationCode clears both bits.
                if (name2 == null) {
                    context.notifyError(ErrorReason.GET_INVITATION_CODE, null);
                    return;
                }

                long requestId = nextRequestId(GET_INVITATION_CODE);
                GetInvitationCodeTask task = new GetInvitationCodeTask(requestId, context, name2);
                context.executor.execute(new ItemTask(task, (byte) 1));
                return;
            }

            if ((state & GET_INVITATION_CODE_DONE) == 0) {
                return;
            }
        }

        // This step is gated on a non-null certificate, not on a required bit.
        if (certificate != null) {
            if ((state & UPDATE_CERTIFICATE) == 0) {
                state |= UPDATE_CERTIFICATE;

                context.evroren.imageService.uploadImage(certificate, 1, new StepCallback(this, (byte) 3));
                return;
            }
            if ((state & UPDATE_CERTIFICATE_DONE) == 0) {
                return;
            }
        }
        if ((required & DELETE_INVITATION_CODE) != 0) {
            if ((state & DELETE_INVITATION_CODE) == 0) {
                state |= DELETE_INVITATION_CODE;

                PeerInfo peerInfo = invitationCode;
                // A null invitationCode leaves the step blocked in the same way, until
                // deleteInvitationCode clears its bits.
                if (peerInfo == null) {
                    context.notifyError(ErrorReason.DELETE_INVITATION_CODE, null);
                    return;
                }

                context.deleteInvitationCode(nextRequestId(DELETE_INVITATION_CODE), peerInfo);
                return;
            }
            if ((state & DELETE_INVITATION_CODE_DONE) == 0) {
                return;
            }
        }
        // If imageData or connection is null, the whole step is skipped, and complete() can run
        // without inviting.
        if (imageData != null && connection != null && (required & PAIR_INVITE) != 0) {
            if ((state & PAIR_INVITE) == 0) {
                long requestId = nextRequestId(PAIR_INVITE);

                state = state | PAIR_INVITE;

                Connection2 connection2 = connection;
                // Falls back to the context's current space when no space was read.
                Space space2 = (space == null ? context.currentSpace : space);
                ImageData imageData2 = imageData;

                PairInviteTask2 task = new PairInviteTask2(context, requestId, connection2, space2, imageData2);

                context.executor.execute(new ItemTask(task, (byte) 23));

                return;
            }

            if ((state & PAIR_INVITE_DONE) == 0) {
                return;
            }
        }
        // Reached only when every required step has its DONE bit set or was skipped.
        complete();
    }

    /** How many times the next invitation code may be used, and for how many hours it is valid. */
    public int usageLimit;
    public int validityPeriod;

    /** The contact that the invitation code entered on the screen is for. */
    public ContactRef contactRef;

    /** The twincode that the invitation code was read into; its avatar is read into certificate. */
    public ContactRef descriptor;

    /**
     * Hands the contact whose peer twincode has the id, or null when there is none, to the
     * consumer on the UI thread.
     */
    public void findContact(java.util.UUID twincodeId, java.util.function.Consumer<Contact> consumer) {
        // The callback scans the result for the first Contact whose peer twincode id equals
        // twincodeId. A non-list result leaves found null.
        twinmeContext.findContacts(new ProtocolHelper((byte) 0, false), (errorCode, result) -> {
            Contact found = null;
            if (result instanceof java.util.List) {
                for (Object object : (java.util.List<?>) result) {
                    // twincodeId must be non-null whenever the list holds a Contact; otherwise
                    // equals is called on null.
                    if (object instanceof Contact && twincodeId.equals(((Contact) object).getPeerTwincodeId())) {
                        found = (Contact) object;
                        break;
                    }
                }
            }
            // Copied into a local that is never reassigned, so the UI-thread lambda can capture
            // it.
            Contact contact = found;
            // The consumer always runs on the UI thread, even when no contact matched.
            runOnUiThread(() -> consumer.accept(contact));
        });
    }

    /**
     * Reads the twincode that the invitation code entered on the screen stands for; the step runs
     * again for each code.
     */
    public void verifyInvitationCode(String code) {
        name = code;
        required |= GET_INVITATION_CODE;
        state &= ~(GET_INVITATION_CODE | GET_INVITATION_CODE_DONE);
        startOperation();
    }

    /**
     * Accepts the invitation of the twincode: a contact is made with the profile of the space (the
     * current one when none was read) and the twincode's owner is invited.
     */
    public void acceptInvitation(Connection2 twincode) {
        connection = twincode;
        // With no space read, context.currentSpace must be non-null or getProfile throws.
        imageData = (space == null ? context.currentSpace : space).getProfile();
        required |= PAIR_INVITE;
        // Clearing both bits lets a second acceptance rerun the invite.
        state &= ~(PAIR_INVITE | PAIR_INVITE_DONE);
        startOperation();
    }
}
