/*
 * Creates a new twincode from a call receiver's identity, avatar and current twincode attributes,
 * then updates the receiver's stored object. It then deletes the twincode id the receiver held
 * when the job was built, and reports to observers and the callback. execute moves through state
 * bits in pairs: a request bit is set before each call, and a completion bit is awaited before the
 * next step. handleError treats a missing old twincode as already deleted. onError clears
 * unanswered request bits while paused, so those calls are sent again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ConversationUpdateJob extends TimeoutOperation {
    public final CallReceiver call;
    /**
     * The twincode the receiver had when the job was built; it is deleted only after the
     * receiver's object has been updated.
     */
    public final UUID twincodeId;
    /**
     * The avatar source, loaded from the receiver's certificate in the constructor. It is null
     * when there is no certificate or the load failed.
     */
    public final ConversationItemRef conversationItem;
    public final RequestResultCallback callback;

    @Override
    public final void execute() {
        if (this.finished) {
            return;
        }
        if ((this.state & 4) == 0) {
            this.state |= 4;
            // The receiver is asserted present before its identity and twincode are read.
            this.owner.assertNotNull(EngineAssertPoint.NULL_SUBJECT, this.call, 116);
            ArrayList<AttributeNameValue> factoryAttributes = new ArrayList<>();
            BufferUtils.addCommonAttributes(factoryAttributes);
            ArrayList<AttributeNameValue> attributes = new ArrayList<>();
            MiscUtils.addIdentityAttributes(this.call.getIdentity(), attributes);
            ConversationItemRef conversationItemRef = this.conversationItem;
            if (conversationItemRef != null) {
                MiscUtils.addAvatarId(attributes, conversationItemRef);
            }
            Connection2 connection = this.call.getTwincode();
            if (connection != null) {
                // Copy the connection attributes except the name and avatar.
                Iterator<AttributeNameValue> it = connection.getAttributes().iterator();
                while (it.hasNext()) {
                    AttributeNameValue next = it.next();
                    if (!"name".equals(next.name) && !"avatarId".equals(next.name)) {
                        attributes.add(next);
                    }
                }
            }
            this.owner.evroren.twincodeService.createTwincode(factoryAttributes, null, attributes, CallReceiver.SCHEMA_ID, new SessionCallback(this, (byte) 0));
            return;
        }
        // Nothing more happens until creation is marked done (bit 8). Then the receiver's object
        // is updated (64) and the job waits for that answer (128).
        if ((this.state & 8) != 0) {
            if ((this.state & 64) == 0) {
                this.state |= 64;
                this.owner.evroren.repositoryService.updateObject(this.call, new SessionCallback(this, (byte) 1));
                return;
            }
            if ((this.state & 128) != 0) {
                // The old twincode is deleted only after the update has answered. When there is no
                // old id, this step is skipped.
                if (this.twincodeId != null) {
                    if ((this.state & 256) == 0) {
                        this.state |= 256;
                        this.owner.evroren.twincodeService.deleteTwincode(this.twincodeId, new SessionCallback(this, (byte) 2));
                        return;
                    } else if ((this.state & 512) == 0) {
                        return;
                    }
                }
                // Each CallReceiverObserver is told on the owner's executor, and then the callback
                // gets the receiver with SUCCESS.
                for (Object observer : (CopyOnWriteArraySet<?>) this.owner.observers) {
                    if (observer instanceof CallReceiverObserver) {
                        this.owner.executor.execute(new DispatchRunnable4((CallReceiverObserver) observer, this.requestId, this.call, (byte) 0));
                    }
                }
                RequestResultCallback requestResultCallback = this.callback;
                if (requestResultCallback != null) {
                    requestResultCallback.onResult(ErrorCode.SUCCESS, this.call);
                }
                markFinished();
            }
        }
    }

    @Override
    public final void handleError(int operation, ErrorCode errorCode, String errorParameter) {
        // Only a missing or expired old twincode during the delete (256) is absorbed as done. Any
        // other error goes to the base class and, unless offline, to the callback with null.
        if ((errorCode != ErrorCode.ITEM_NOT_FOUND && errorCode != ErrorCode.EXPIRED) || operation != 256) {
            super.handleError(operation, errorCode, errorParameter);
            if (errorCode == ErrorCode.EVROREN_OFFLINE) {
                return;
            }
            RequestResultCallback requestResultCallback = this.callback;
            if (requestResultCallback == null) {
                return;
            }
            requestResultCallback.onResult(errorCode, null);
            return;
        }
        this.state |= 512;
    }

    @Override
    public final void onError() {
        if (this.paused) {
            // While paused, a request sent without its answer (4 without 8, 256 without 512) has
            // its request bit cleared, so execute sends it again. -5 and -257 clear bits 4 and
            // 256.
            if ((this.state & 4) != 0 && (this.state & 8) == 0) {
                this.state &= -5;
            }
            if ((this.state & 256) != 0 && (this.state & 512) == 0) {
                this.state &= -257;
            }
        }
        super.onError();
    }

    public ConversationUpdateJob(TwinmeContext twinmeContext, long requestId, CallReceiver callReceiver, RequestResultCallback requestResultCallback) {
        super(twinmeContext, requestId, 15000L);
        this.call = callReceiver;
        this.twincodeId = callReceiver.getTwincodeId();
        ImageRowId certificate = callReceiver.certificate;
        ConversationItemRef conversationItemRef = null;
        if (certificate != null) {
            ConversationRegistry conversationRegistry = twinmeContext.evroren.databaseService.conversationRegistry;
            // A failed load is reported and leaves the avatar source null.
            try {
                conversationItemRef = conversationRegistry.database.loadConversation(certificate);
            } catch (ErrorException e) {
                conversationRegistry.errorReporter.report(e);
            }
            this.conversationItem = conversationItemRef;
        } else {
            this.conversationItem = null;
        }
        this.callback = requestResultCallback;
    }
}
