/*
 * Runs a request for a profile as a chain of asynchronous steps: check the profile's inbound
 * twincode, fetch the outbound linked to it, fetch its certificate, then fetch the profile itself.
 * Each execute call skips the steps whose done flag is set in the shared state bits, starts the
 * first step not yet started and returns, so the chain moves forward one step per call. Steps
 * whose target is null are skipped entirely. Once the profile step is done, observers are notified
 * and markFinished reports success for the optional request id.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class DeferredRequest extends TimeoutOperation {
    // Step flags kept in the state: a step is started, then marked done.
    private static final int CHECK_INBOUND = 0x1;
    /**
     * Each flag is its own bit, so the started and done marks of all four steps live together in
     * one int.
     */
    private static final int CHECK_INBOUND_DONE = 0x2;
    private static final int QUERY_OUTBOUND = 0x10;
    private static final int QUERY_OUTBOUND_DONE = 0x20;
    private static final int QUERY_CERTIFICATE = 0x40;
    private static final int QUERY_CERTIFICATE_DONE = 0x80;
    private static final int PROFILE_REQUEST = 0x1000;
    private static final int PROFILE_REQUEST_DONE = 0x2000;

    @NonNull
    public final Profile request;

    @Nullable
    public final UUID requestId2;

    @Nullable
    public final Connection2 task;

    @Nullable
    public final TwincodeInbound primaryTarget;

    @Nullable
    public final UUID primaryTargetId;

    @Nullable
    public final ImageRowId fallbackTarget;

    public DeferredRequest(@NonNull TwinmeContext context, long deadlineTimeout, @NonNull Profile request, @Nullable UUID requestId2, long creationTime) {
        super(context, deadlineTimeout, creationTime);

        this.request = request;
        this.requestId2 = requestId2;
        this.primaryTarget = request.getInbound();
        // Null when there is no inbound or it has no outbound; the outbound step is then skipped.
        this.primaryTargetId = this.primaryTarget == null || this.primaryTarget.twincodeOutbound == null ? null : this.primaryTarget.twincodeOutbound.twincodeId;
        this.task = (Connection2) request.getConnection();
        this.fallbackTarget = request.certificate;
    }

    //
    // Override Operation methods
    //

    @Override
    public void restart() {
        // Only a paused operation is rewound: a started step with no done flag has lost its reply,
        // so clearing its start bit makes the next execute issue it again. Example: state 0x13
        // (inbound done, outbound started) becomes 0x03, and getOutbound is called once more.
        if (this.paused) {
            // Forget the steps that were started but not completed.
            int mode = this.state;
            if ((mode & CHECK_INBOUND) != 0 && (mode & CHECK_INBOUND_DONE) == 0) {
                mode &= ~CHECK_INBOUND;
                this.state = mode;
            }
            if ((mode & QUERY_OUTBOUND) != 0 && (mode & QUERY_OUTBOUND_DONE) == 0) {
                mode &= ~QUERY_OUTBOUND;
                this.state = mode;
            }
            if ((mode & QUERY_CERTIFICATE) != 0 && (mode & QUERY_CERTIFICATE_DONE) == 0) {
                mode &= ~QUERY_CERTIFICATE;
                this.state = mode;
            }
        }

        super.restart();
    }

    @Override
    public void execute() {
        if (this.finished) {
            return;
        }

        // First step is to check the primary inbound.
        if (this.primaryTarget != null) {
            int lState = this.state;
            if ((lState & CHECK_INBOUND) == 0) {
                this.state |= CHECK_INBOUND;

                this.owner.evroren.inboundService.getInbound(this.primaryTarget, new DeferredRequestCallback(this, (byte) 0));
                return;
            }
            // Started but no result yet: wait until the step is marked done.
            if ((lState & CHECK_INBOUND_DONE) == 0) {

                return;
            }

            // Then query the outbound linked to it.
            if (this.primaryTargetId != null) {
                if ((lState & QUERY_OUTBOUND) == 0) {
                    this.state |= QUERY_OUTBOUND;

                    this.owner.evroren.outboundService.getOutbound(this.primaryTargetId, new DeferredRequestCallback(this, (byte) 1));
                    return;
                }

                if ((lState & QUERY_OUTBOUND_DONE) == 0) {

                    return;
                }
            }
        }

        // Second step is to query the certificate.
        if (this.fallbackTarget != null) {
            int lState = this.state;
            if ((lState & QUERY_CERTIFICATE) == 0) {
                this.state |= QUERY_CERTIFICATE;

                this.owner.evroren.certificateService.getCertificate(this.fallbackTarget, new DeferredRequestCallback(this, (byte) 2));
                return;
            }
            if ((lState & QUERY_CERTIFICATE_DONE) == 0) {

                return;
            }
        }

        // Third step is to query the profile.
        int lState = this.state;
        if ((lState & PROFILE_REQUEST) == 0) {
            this.state |= PROFILE_REQUEST;

            // The byte passed to each callback tells which step a reply belongs to: 0 inbound, 1
            // outbound, 2 certificate, 3 profile.
            this.owner.getProfile(this.request.getId(), new DeferredRequestCallback(this, (byte) 3));

            // Alongside the profile request, any pending connection of the request is updated with
            // a null value.
            if (this.task != null) {
                this.owner.evroren.connectionService.pendingConnections.update(this.task, null);
            }

        } else if ((lState & PROFILE_REQUEST_DONE) != 0) {

            // All steps are done: notify observers and complete the operation.
            notifyObservers(this.request);
            markFinished();
        }
    }

    //
    // Override TimeoutOperation methods
    //

    @Override
    public void handleError(int operationId, ErrorCode errorCode, String errorParameter) {
        // A missing or expired item does not fail the chain: the step is marked done and execute
        // moves on. operationId is matched against the step's start flag; any other step or error
        // code goes to the superclass.
        if ((errorCode == ErrorCode.ITEM_NOT_FOUND) || (errorCode == ErrorCode.EXPIRED)) {

            if (operationId == CHECK_INBOUND) {
                this.state |= CHECK_INBOUND_DONE;
                execute();

                return;
            } else if (operationId == QUERY_OUTBOUND) {
                this.state |= QUERY_OUTBOUND_DONE;
                execute();

                return;

            } else if (operationId == PROFILE_REQUEST) {
                this.state |= PROFILE_REQUEST_DONE;
                execute();

                return;
            }
        }
        super.handleError(operationId, errorCode, errorParameter);
    }

    @Override
    public void markFinished() {
        // The request id is completed only when one was supplied at construction.
        if (this.requestId2 != null) {
            this.owner.completeRequest(this.requestId2, ErrorCode.SUCCESS);
        }

        super.markFinished();
    }

    //
    // Public Methods
    //

    public void notifyObservers(@NonNull Profile profile) {
        final UUID twincodeId = profile.twincodeId;
        TwinmeContext lOwner = this.owner;
        // Iterating the copy-on-write set works on a snapshot, so observers added or removed
        // meanwhile do not disturb the loop.
        for (EvrorenEventObserver observer : (CopyOnWriteArraySet<EvrorenEventObserver>) lOwner.observers) {
            if (observer instanceof EvrorenEventObserver) {
                // Each notification runs on the owner's executor, carrying the operation's
                // requestId and the profile's twincode id.
                lOwner.executor.execute(new DispatchRunnable8(observer, this.requestId, twincodeId));
            }
        }
    }
}
