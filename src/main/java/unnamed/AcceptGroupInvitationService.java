/*
 * Drives the acceptance of a group invitation as a chain of asynchronous steps, with each step
 * marked by bits in stepFlags. onOperation starts the first step whose start bit is clear, then
 * returns and waits until its done bit is set elsewhere. The steps run in this order: an object
 * lookup, the profile, the group, the stored invitation descriptor, the peer twincode, an optional
 * certificate check, and then the space, join and accept operations selected in pendingFlags.
 * onError turns not-found, expired and permission failures into done bits, and onEvrorenOnline
 * rearms unfinished network steps after an offline period.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;

public final class AcceptGroupInvitationService extends BaseService {
    public AcceptGroupInvitationActivity activity;

    /**
     * Key of the invitation descriptor, which step 0x10 loads synchronously from the conversation
     * service's descriptor store.
     */
    public final DescriptorId invitationKey;
    /**
     * Selects the profile fetched at step 1; when it is null, the default profile is fetched
     * instead.
     */
    public UUID requestId;
    /**
     * Passed to getGroup at step 4.
     */
    public final UUID groupId;
    public ConversationServiceImpl conversationService;
    /**
     * Null when the stored descriptor is missing or of another type; every later step guarded by
     * group is then skipped.
     */
    public GroupInvitationDescriptor group;
    /**
     * When non-null, a certificate check (bits 0x80 and 0x100) runs before the optional
     * operations.
     */
    public ImageRowId contact;
    // Each operation uses one bit when started and the next bit when done.
    public int stepFlags = 0;
    /**
     * Selects the optional operations: 0x1000 runs the space task, 0x4000 the join and 0x10000 the
     * accept. onError adds 0x10000 so that a failed step still ends with an accept request.
     */
    public int pendingFlags = 0;

    public final ArrayList pendingList = new ArrayList<>();

    /**
     * Registered with the conversation service in onEvrorenReady and removed in dispose.
     */
    public final ServiceEventListener conversationListener;

    public AcceptGroupInvitationService(
            AcceptGroupInvitationActivity activity,
            TwinmeContext twinmeContext,
            AcceptGroupInvitationActivity observer,
            DescriptorId invitationKey,
            UUID groupId) {
        super("GroupInvitationService", activity, twinmeContext, observer);

        this.activity = observer;
        this.invitationKey = invitationKey;
        this.groupId = groupId;

        // Routes context events back to this service and is installed as the context's observer at
        // once, before any step runs.
        this.twinmeContextObserver = new EventRouter(this, (byte) 14);
        this.conversationListener = new ServiceEventListener(this, (byte) 3);

        this.twinmeContext.setObserver((EventRouter) this.twinmeContextObserver);
    }

    @Override
    public final void dispose() {
        // Unregisters only when the platform exists and onEvrorenReady has cached the conversation
        // service, because that is where the listener was added.
        if (this.twinmeContext.hasEvroren()) {
            if (this.conversationService != null) {
                this.conversationService.removeServiceObserver(this.conversationListener);
            }
        }
        this.activity = null;

        super.dispose();
    }

    @Override
    public final void onError(int operationId, ErrorCode errorCode, String errorParameter) {
        // An offline error only sets offline. onEvrorenOnline then clears the start bits of
        // unfinished steps so they are reissued.
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            this.offline = true;
            return;
        }

        // Not-found and expired results mark the failing step done instead of aborting. Operation
        // 32 sets 0x40, 4096 sets 0x2000 and 16384 sets 0x8000, and each of them clears 0x10000
        // and 0x20000 and requests the accept step so it is sent afresh. A failed accept (65536)
        // is marked done, and the UI is told through task 4.
        if (errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED) {
            switch (operationId) {
                case 32:
                    this.stepFlags = (this.stepFlags | 0x40) & ~0x30000;
                    this.pendingFlags |= 0x10000;
                    return;

                case 4096:
                    this.stepFlags = (this.stepFlags | 0x2000) & ~0x30000;
                    this.pendingFlags |= 0x10000;
                    return;

                case 16384:
                    // Example: stepFlags 0x14000 after an expired join becomes (0x14000 | 0x8000)
                    // & ~0x30000 = 0xC000, which rearms the accept step.
                    this.stepFlags = (this.stepFlags | 0x8000) & ~0x30000;
                    this.pendingFlags |= 0x10000;
                    return;

                case 65536:
                    this.stepFlags |= 0x20000;
                    runOnUiThread(new GroupInvitationTask(this, (byte) 4));
                    return;
            }
        } else if (errorCode == ErrorCode.NO_PERMISSION) {
            if (operationId == 4096) {
                this.stepFlags = (this.stepFlags | 0x2000) & ~0x30000;
                this.pendingFlags |= 0x10000;
                return;
            }

            if (operationId == 16384) {
                this.stepFlags = (this.stepFlags | 0x8000) & ~0x30000;
                this.pendingFlags |= 0x10000;
                return;
            }
        }

        // Every other error, and any operation id not listed above, goes to the base handling.
        super.onError(operationId, errorCode, errorParameter);
    }

    @Override
    public final void onOperation() {

        // Nothing starts until the base service is connected; a later call resumes from the first
        // unfinished step.
        if (!connected) {
            return;
        }

        // Each block follows one pattern: if the start bit is clear, set it, issue the request and
        // return; if the step has started but its done bit is still clear, return and wait.
        if ((this.stepFlags & 0x400000) == 0) {

            this.stepFlags |= 0x400000;
            this.twinmeContext.findObjects(new ItemFilter(null, (byte) 5), new GroupInvitationCallback(this, (byte) 0));
            return;
        }

        // 0x800000 is the done bit for the lookup above, and this method never sets it.
        if ((this.stepFlags & 0x800000) == 0) {

            return;
        }

        if ((this.stepFlags & 1) == 0) {
            this.stepFlags |= 1;

            if (this.requestId == null) {
                this.twinmeContext.getDefaultProfile(new GroupInvitationCallback(this, (byte) 1));
            } else {
                this.twinmeContext.getProfile(requestId, new GroupInvitationCallback(this, (byte) 1));
            }
            return;
        }

        if ((this.stepFlags & 2) == 0) {
            return;
        }

        if ((this.stepFlags & 4) == 0) {
            this.stepFlags |= 4;
            this.twinmeContext.getGroup(groupId, new GroupInvitationCallback(this, (byte) 2));
            return;
        }

        if ((this.stepFlags & 8) == 0) {
            return;
        }

        // This step finishes inline and does not return, so the twincode request below can go out
        // in the same pass.
        if ((this.stepFlags & 0x10) == 0) {
            this.stepFlags |= 0x10;

            ConversationServiceImpl service = this.twinmeContext.evroren.conversationService;
            Descriptor descriptor;
            // The invitation descriptor is loaded synchronously, and only a GroupInvitationDescriptor is
            // kept. With a null group, the UI is told and every group-dependent step below is
            // skipped, down to onOperationsDone.
            if (service.serviceOn && (descriptor = service.descriptorStore.loadDescriptor(this.invitationKey)) instanceof GroupInvitationDescriptor) {
                this.group = (GroupInvitationDescriptor) descriptor;
            } else {
                this.group = null;
            }
            if (this.group == null) {
                runOnUiThread(new GroupInvitationTask(this, (byte) 3));
            }
        }

        // Its done bit 0x40 can also come from onError when the twincode is not found or has
        // expired.
        if (this.group != null && (this.stepFlags & 0x20) == 0) {
            this.stepFlags |= 0x20;
            this.twinmeContext.evroren.twincodeOutboundService.getTwincode(this.group.peerTwincodeOutboundId, 3600000L, new GroupInvitationCallback(this, (byte) 3));
            return;
        }

        if (this.group != null && (this.stepFlags & 0x40) == 0) {
            return;
        }

        if (this.contact != null && (this.stepFlags & 0x80) == 0) {
            this.stepFlags |= 0x80;
            this.twinmeContext.evroren.certificateService.checkCertificate(this.contact, 1, new GroupInvitationCallback(this, (byte) 4));
            return;
        }

        if (this.contact != null && (this.stepFlags & 0x100) == 0) {
            return;
        }

        // The space task runs on the executor under a fresh operation id 4096, and its outcome is
        // reported through that id.
        if ((this.pendingFlags & 0x1000) != 0 && this.group != null) {
            if ((this.stepFlags & 0x1000) == 0) {
                this.stepFlags |= 0x1000;
                long requestId = newOperation(4096);
                Space space = this.twinmeContext.currentSpace;
                // Without a current space the task cannot be built, so BAD_REQUEST is raised for
                // the new request id and the step waits on that error.
                if (space == null) {
                    this.twinmeContext.fireOnError(requestId, ErrorCode.BAD_REQUEST, null);
                    return;
                }
                GroupSpaceTask task = new GroupSpaceTask(this.twinmeContext, requestId, space, this.group);
                task.profile = this.profile;
                this.twinmeContext.executor.execute(new ExecutorTask(task, (byte) 4));
                return;
            }

            if ((this.stepFlags & 0x2000) == 0) {
                return;
            }
        }

        // The join call returns its status synchronously, and this step does not return after
        // starting it.
        if ((this.pendingFlags & 0x4000) != 0 && this.group != null) {
            if ((this.stepFlags & 0x4000) == 0) {
                this.stepFlags |= 0x4000;
                long requestId = newOperation(16384);
                ErrorCode errorCode = this.conversationService.joinGroup(requestId, group.id, null);
                // An immediate failure is finished and passed to onError. For EXPIRED,
                // ITEM_NOT_FOUND or NO_PERMISSION, that sets 0x8000 and schedules the accept, so
                // this same pass goes on to send it.
                if (errorCode != ErrorCode.SUCCESS) {
                    finishOperation(requestId);
                    onError(16384, errorCode, null);
                }
            }

            if ((this.stepFlags & 0x8000) == 0) {
                return;
            }
        }

        // onError sets the done bit 0x20000 for operation 65536, so a failed accept still lets the
        // sequence finish.
        if ((this.pendingFlags & 0x10000) != 0 && this.group != null) {
            if ((this.stepFlags & 0x10000) == 0) {
                this.stepFlags |= 0x10000;
                long requestId = newOperation(65536);
                this.conversationService.acceptGroupInvitation(requestId, group.id);
                return;
            }

            if ((this.stepFlags & 0x20000) == 0) {
                return;
            }
        }

        // Reached only when every required step and each selected optional operation has its done
        // bit.
        onOperationsDone();
    }

    @Override
    public final void onEvrorenReady() {
        // Cached here because dispose and the join and accept steps use this field rather than the
        // platform's.
        this.conversationService = this.twinmeContext.evroren.conversationService;
        this.conversationService.addServiceObserver(this.conversationListener);

        super.onEvrorenReady();
    }

    @Override
    public final void onSetCurrentSpace(Space space) {
        // Records the space change in stepFlags before driving the sequence again.
        this.stepFlags |= 0x80000;

        onOperation();
    }

    @Override
    public final void onEvrorenOnline() {
        // Only the twincode (0x20) and certificate (0x80) steps are rearmed; other started
        // requests keep their bits. Example: 0x3F with 0x40 clear becomes 0x1F.
        if (this.offline) {
            this.offline = false;

            if ((this.stepFlags & 0x20) != 0 && (this.stepFlags & 0x40) == 0) {
                this.stepFlags &= ~0x20;
            }

            if ((this.stepFlags & 0x80) != 0 && (this.stepFlags & 0x100) == 0) {
                this.stepFlags &= ~0x80;
            }
        }
        // The service is online: its steps go on.
        super.onEvrorenOnline();
    }

    /** An invitation still waiting for its answer: the screen keeps its own until it is null. */
    public Object pendingInvitation;

    /** The profile that we join with: our name in the group. */
    public Profile profile;
}
