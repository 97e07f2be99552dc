package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Changes a call receiver: the new avatar's image first (when one is given), then its name,
 * description and capabilities on its twincode, then its stored object; the observers are told
 * once it is stored.
 */
public final class UpdateCallReceiverJob extends TimeoutOperation {

    /**
     * Bits come in pairs of start and done: 0x01/0x02 image, 0x04/0x08 twincode, 0x10/0x20 object.
     */
    private static final int CREATE_IMAGE = 0x01;
    private static final int IMAGE_CREATED = 0x02;
    private static final int UPDATE_TWINCODE = 0x04;
    private static final int TWINCODE_UPDATED = 0x08;
    private static final int UPDATE_OBJECT = 0x10;
    private static final int OBJECT_UPDATED = 0x20;

    public int stateFlags;
    public final CallReceiver callReceiver;
    public final String name;
    public final String description;
    public final Bitmap bitmap;
    public final File file;
    public final Capabilities capabilities;
    public ConversationItemRef avatarId;

    public UpdateCallReceiverJob(TwinmeContext serviceContext, long requestId, CallReceiver callReceiver, String name, String description, Bitmap bitmap, File file, Capabilities capabilities) {
        // The whole job times out after 15 s.
        super(serviceContext, requestId, 15000L);

        this.callReceiver = callReceiver;
        this.name = name;
        this.description = description;
        this.bitmap = bitmap;
        this.file = file;
        this.capabilities = capabilities;
        if (bitmap == null) {
            // Without a new avatar the image step is done already.
            stateFlags |= CREATE_IMAGE | IMAGE_CREATED;
        }
    }

    @Override
    public final void execute() {
        if (finished) {
            return;
        }

        TwinmeContext context = owner;
        if ((stateFlags & CREATE_IMAGE) == 0) {
            stateFlags |= CREATE_IMAGE;
            context.services.imageService.createImage(file, bitmap, (errorCode, image) -> onStep(IMAGE_CREATED, CREATE_IMAGE, errorCode, image));
            return;
        }
        if ((stateFlags & IMAGE_CREATED) == 0) {
            return;
        }

        if ((stateFlags & UPDATE_TWINCODE) == 0) {
            stateFlags |= UPDATE_TWINCODE;
            ArrayList attributes = new ArrayList<>();
            MiscUtils.writeName(name, attributes);
            if (description != null) {
                MiscUtils.writeDescription(description, attributes);
            }
            if (capabilities != null) {
                MiscUtils.writeCapabilities(capabilities.serialized, attributes);
            }
            if (avatarId != null) {
                MiscUtils.addAvatarId(attributes, avatarId);
            }
            context.evroren.twincodeOutboundService.updateTwincode(callReceiver.getTwincodeOutbound(), attributes, null, (errorCode, twincode) -> onStep(TWINCODE_UPDATED, UPDATE_TWINCODE, errorCode, twincode));
            return;
        }
        if ((stateFlags & TWINCODE_UPDATED) == 0) {
            return;
        }

        if ((stateFlags & UPDATE_OBJECT) == 0) {
            stateFlags |= UPDATE_OBJECT;
            synchronized (callReceiver) {
                callReceiver.name = name;
                callReceiver.description = description;
                if (capabilities != null) {
                    callReceiver.capabilities = capabilities;
                }
            }
            context.evroren.repositoryService.updateObject(callReceiver, (errorCode, object) -> onStep(OBJECT_UPDATED, UPDATE_OBJECT, errorCode, object));
            return;
        }
        if ((stateFlags & OBJECT_UPDATED) == 0) {
            return;
        }

        for (Object observer : (CopyOnWriteArraySet<?>) context.observers) {
            if (observer instanceof BaseHandler) {
                context.executor.execute(() -> ((BaseHandler) observer).onRecordChanged(callReceiver));
            }
        }
        markFinished();
    }

    /**
     * A step answered: on success its done bit is set and the job goes on, else the step fails.
     */
    private void onStep(int doneFlag, int startFlag, ErrorCode errorCode, Object result) {
        if (errorCode != ErrorCode.SUCCESS) {
            handleError(startFlag, errorCode, null);
            return;
        }
        if (doneFlag == IMAGE_CREATED) {
            avatarId = (ConversationItemRef) result;
        }
        stateFlags |= doneFlag;
        execute();
    }
}
