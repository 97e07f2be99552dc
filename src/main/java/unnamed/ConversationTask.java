/*
 * Creates a call-receiver conversation in ordered asynchronous steps under a 15000 ms limit given
 * to the base class. Through other constructors it also acts as a small runnable for the
 * conversation screen, and mode selects the use. In the step chain, each execute call finds the
 * first step whose start bit is clear, sets that bit, issues one service call with a callback
 * tagged by step number, and returns. Results such as extraValues, conversationRecord and
 * callResult are read by later steps, not set by execute. run dispatches on mode.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

/**
 * Multi-step task: image, conversation object, local avatar copy, receiver, then notification.
 * Each step sets a start bit before its async call, and execute is run again for the next step.
 * Built with a mode, it is instead a small runnable of the conversation screen: 0 the list shows
 * its newest item, 1 a group item that is not the peer's is taken in, 4 the contact is fetched
 * again, 13 an edited message is sent.
 */
public final class ConversationTask extends TimeoutOperation {

    /**
     * The start bits are 0x01, 0x04, 0x10 and 0x40, and each done bit is double its start bit. A
     * step is in flight while its start bit is set and its done bit is clear.
     */
    private static final int IMAGE_DOWNLOADED = 0x02;
    private static final int IMAGE_DOWNLOAD = 0x01;
    private static final int CONVERSATION_CREATE = 0x04;
    private static final int CONVERSATION_CREATED = 0x08;
    private static final int LOCAL_AVATAR = 0x10;
    private static final int LOCAL_AVATAR_DONE = 0x20;
    private static final int CONVERSATION_IMPORT = 0x40;
    private static final int CONVERSATION_IMPORTED = 0x80;

    /**
     * The start and done bits of the steps, and whether an abort asks to restart the unfinished ones.
     */
    public int stateFlags;
    /**
     * When set, onError reopens the steps that were started but never finished.
     */
    public boolean abortFlag;

    public final Space callRequest;
    public final String title;
    public final String description;
    public final Bitmap bitmap;
    public final File file;
    public final ResultListener2 resultListener;
    public final String action;
    public final ImageRowId imageSource;

    public ObjectRecord objectRecord;
    public ConversationItemRef fallbackValues;
    /**
     * When set before the create step, its avatar id is written into the new conversation's
     * attributes.
     */
    public ConversationItemRef extraValues;
    /**
     * Must be non-null by the receiver step, where an assertion checks it.
     */
    public Connection2 conversationRecord;
    /**
     * Source of the avatar copy; it is null when the class isn't CONFERENCE, and the constructor
     * then marks that step started and done up front.
     */
    public final ImageData avatarHolder;
    /**
     * Result of the receiver step; it is handed to the listener and to the observers.
     */
    public CallReceiver callResult;

    /**
     * The small task's mode (-1 for the timeout job), its target and arguments.
     */
    public final byte mode;
    public final Object target;
    public final Object payload;
    public final Object value;

    public ConversationTask(TwinmeContext serviceContext, long requestId, final Space callRequest, String title, String description, Bitmap bitmap, File file, Capabilities capabilities, ResultListener2 resultListener) {
        super(serviceContext, requestId, 15000L);

        this.resultListener = resultListener;
        this.title = title;
        this.description = description;
        this.callRequest = callRequest;
        this.mode = -1;
        this.target = null;
        this.payload = null;
        this.value = null;

        ImageData contact = callRequest.profile;
        owner.assertNotNull(EngineAssertPoint.PARAMETER, contact, 103);

        boolean isGroup;
        // The capabilities come from the argument when it is given, else from the contact's, else
        // from a fresh empty set. They are parsed from that serialized form.
        Capabilities capability = new Capabilities(capabilities != null ? capabilities.serialized : (contact.capabilities != null ? contact.capabilities : new Capabilities()).serialized);
        capability.parse();
        ConversationClass chatClass = capability.chatClass;
        // A missing chat class counts as CONTACT.
        if(chatClass == null) {
            chatClass = ConversationClass.CONTACT;
        }
        if(chatClass == ConversationClass.CONFERENCE) {
            isGroup = true;
        } else {
            // Any non-conference class is set to CALL_RECEIVER and serialized again before action
            // is read. For example, a CONTACT class ends as CALL_RECEIVER with isGroup false.
            capability.parse();
            chatClass = capability.chatClass;
            if(chatClass == null) {
                chatClass = ConversationClass.CONTACT;
            }
            if (chatClass != ConversationClass.CALL_RECEIVER) {
                capability.parse();
                capability.chatClass = ConversationClass.CALL_RECEIVER;
                capability.serialize();
            }
            isGroup = false;
        }
        action = capability.serialized;

        if(isGroup) {
            avatarHolder = contact;

        } else {
            // Without a conference class there is no local avatar to copy.
            avatarHolder = null;
            stateFlags |= LOCAL_AVATAR | LOCAL_AVATAR_DONE;
        }

        // With a bitmap, a file is required and the image step creates the image from both.
        // Without one, the image step copies the contact's avatar, or is skipped if there is none.
        if (bitmap != null) {
            owner.assertNotNull(EngineAssertPoint.PARAMETER, file, 114);
            imageSource = null;
            this.bitmap = bitmap;
            this.file = file;
        } else {
            imageSource = contact.getAvatarId();
            this.bitmap = null;
            this.file = null;
        }
    }

    public ConversationTask(ConversationActivity activity, byte mode) {
        this(activity.getTwinmeContext(), activity, null, null, mode);
    }

    public ConversationTask(ConversationActivityService service, byte mode) {
        this(service.twinmeContext, service, null, null, mode);
    }

    /**
     * Always mode 1; the payload is the group and the value is the invitation item.
     */
    public ConversationTask(ConversationActivityService service, GroupDescriptor invitation, GroupInvitationDescriptor item) {
        this(service.twinmeContext, service, invitation, item, (byte) 1);
    }

    public ConversationTask(BaseService service, DescriptorId descriptorId, String text, byte mode) {
        this(service.twinmeContext, service, descriptorId, text, mode);
    }

    /**
     * Shared by the small-task constructors: request id 0 and 0 for the base's limit, with every
     * step-chain field left null.
     */
    private ConversationTask(TwinmeContext twinmeContext, Object target, Object payload, Object value, byte mode) {
        super(twinmeContext, 0L, 0L);

        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.value = value;
        this.callRequest = null;
        this.title = null;
        this.description = null;
        this.bitmap = null;
        this.file = null;
        this.resultListener = null;
        this.action = null;
        this.imageSource = null;
        this.avatarHolder = null;
    }

    /**
     * A small task does its mode's work; the timeout job times out as before.
     */
    @Override
    public final void run() {
        switch (mode) {
            // Mode -1 is set only by the step-chain constructor; any mode not listed here does
            // nothing.
            case -1:
                super.run();
                break;
            case 0: {
                ConversationActivity activity = (ConversationActivity) target;
                // The list's bounds changed: its newest item is kept in view.
                if (!activity.items.isEmpty()) {
                    activity.listView.scrollToPosition(activity.items.size() - 1);
                }
                break;
            }
            case 1: {
                ConversationActivityService service = (ConversationActivityService) target;
                // A group member who is not yet known is looked up before the item is shown.
                if (value != null && service.isCurrentConversation((GroupDescriptor) payload)) {
                    service.onDescriptor((GroupInvitationDescriptor) value);
                }
                break;
            }
            case 4: {
                ConversationActivityService service = (ConversationActivityService) target;
                // The peer lacks a feature: its contact is fetched again so the screen shows what
                // it supports.
                if (service.subjectId != null) {
                    // Without a subject id there is nothing to fetch, so mode 4 then has no
                    // effect.
                    service.twinmeContext.getContact(service.subjectId, new ConversationUpdateHandler(service, (byte) 4));
                }
                break;
            }
            // The target must be a ConversationActivityService even though that constructor takes
            // a BaseService. The payload is the descriptor id and the value is the new text.
            case 13:
                ((ConversationActivityService) target).updateMessage((DescriptorId) payload, (String) value);
                break;
        }
    }

    @Override
    public final void onError() {
        // Only on abort: the image, create and avatar steps each lose their start bit if their
        // done bit is clear, so the next execute reissues them. The receiver step is left alone.
        // For example, flags 0x07 (image done, create started) become 0x03.
        if(abortFlag) {
            if ((stateFlags & IMAGE_DOWNLOAD) != 0 && (stateFlags & IMAGE_DOWNLOADED) == 0) {
                stateFlags &= ~IMAGE_DOWNLOAD;
            }
            if ((stateFlags & CONVERSATION_CREATE) != 0 && (stateFlags & CONVERSATION_CREATED) == 0) {
                stateFlags &= ~CONVERSATION_CREATE;
            }
            if ((stateFlags & LOCAL_AVATAR) != 0 && (stateFlags & LOCAL_AVATAR_DONE) == 0) {
                stateFlags &= ~LOCAL_AVATAR;
            }
        }

        super.onError();
    }

    @Override
    public final void execute() {
        if(finished) {
            return;
        }

        TwinmeContext het = owner;

        // The checks below read this local copy, which is refreshed from the field wherever a step
        // completes at once, so the next check sees that step as done.
        int stateFlags_ = stateFlags;

        // Step one: create the image from the bitmap, or copy the contact's avatar. With neither,
        // the step is marked started and done, and execution falls through.
        if ((stateFlags_ & IMAGE_DOWNLOAD) == 0) {
            stateFlags |= IMAGE_DOWNLOAD;

            if (this.bitmap != null) {
                het.services.imageService.createImage(file, this.bitmap, new ConversationTaskCallback(this, (byte) 0));

                return;
            }

            if (imageSource != null) {
                het.services.imageService.copyImage(imageSource, new ConversationTaskCallback(this, (byte) 0));

                return;

            } else {
                stateFlags_ = stateFlags |= IMAGE_DOWNLOAD | IMAGE_DOWNLOADED;
            }
        }

        // All later steps wait for the image; while its callback is pending, execute returns
        // without doing anything.
        if ((stateFlags_ & IMAGE_DOWNLOADED) != 0) {

            // Step two builds default attributes plus the title, the optional description, the
            // capability string and the avatar id. It then asks the factory service for a factory
            // with the CallReceiver schema.
            if ((stateFlags_ & CONVERSATION_CREATE) == 0) {
                stateFlags |= CONVERSATION_CREATE;

                ArrayList conversationAction = new ArrayList<>();
                BufferUtils.addDefaultAttributes(conversationAction);
                ArrayList attributes = new ArrayList<>();
                MiscUtils.writeName(title, attributes);
                if (description != null) {
                    MiscUtils.writeDescription(description, attributes);
                }
                if (action != null) {
                    MiscUtils.writeCapabilities(action, attributes);
                }
                if(extraValues != null) {
                    MiscUtils.addAvatarId(attributes, extraValues);
                }

                het.services.twincodeFactoryService.createFactory(conversationAction, null, attributes, CallReceiver.SCHEMA_ID, new ConversationTaskCallback(this, (byte) 1));

                return;
            }

            // Steps three and four wait until the create step is done.
            if ((stateFlags_ & CONVERSATION_CREATED) != 0) {
                ImageData avatarHolder = this.avatarHolder;
                // Step three, for conferences only: copy the holder's avatar, or mark the step
                // done when it has none. Until the step is done, execute stops here.
                if (avatarHolder != null) {
                    if ((stateFlags_ & LOCAL_AVATAR) == 0) {
                        stateFlags |= LOCAL_AVATAR;

                        ImageRowId imageSource = avatarHolder.getAvatarId();
                        if (imageSource != null) {
                            het.services.imageService.copyImage(imageSource, new ConversationTaskCallback(this, (byte) 2));

                            return;

                        } else {
                            stateFlags_ = stateFlags |= LOCAL_AVATAR_DONE;
                        }
                    }

                    if ((stateFlags_ & LOCAL_AVATAR_DONE) == 0) {
                        return;
                    }
                }

                // Step four asserts conversationRecord, then requests a receiver with two
                // callbacks, tagged 3 and 4.
                if ((stateFlags_ & CONVERSATION_IMPORT) == 0) {
                    stateFlags |= CONVERSATION_IMPORT;

                    het.assertNotNull(EngineAssertPoint.NULL_OBJECT, conversationRecord, 226);

                    het.services.receiverService.createReceiver(Priority.DEFAULT, new ConversationTaskCallback(this, (byte) 3), new ConversationTaskCallback(this, (byte) 4));
                    return;
                }

                // Final step: the listener receives the receiver first, each ServiceObserver gets
                // an ObserverNotification tagged 1, and then the task is marked finished.
                if ((stateFlags_ & CONVERSATION_IMPORTED) != 0) {
                    het.assertNotNull(EngineAssertPoint.NULL_RESULT, callResult, 242);

                    long requestId = this.requestId;
                    CallReceiver callResult = this.callResult;
                    resultListener.accept(callResult);
                    // Notify each observer on the service executor.
                    for (Object observer : (CopyOnWriteArraySet<?>) het.observers) {
                        if (observer instanceof ServiceObserver) {
                            het.executor.execute(new ObserverNotification(observer, requestId, callResult, (byte) 1));
                        }
                    }

                    markFinished();
                }
            }
        }
    }
}
