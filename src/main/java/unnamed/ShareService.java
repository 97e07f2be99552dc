package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.evroren.twinme.ui.shareActivity.ShareActivity;

/**
 * The presenter of the share screen: the space it shares from, the conversation that messages and
 * files go to, the avatars of the listed contacts, groups and spaces, and the files waiting to be
 * sent.
 */
public final class ShareService extends BaseService {

    public ShareActivity activity;
    // The descriptor that is forwarded; null when outside content is shared.
    public final DescriptorId descriptorId;
    // The space being switched to, until the switch is done.
    public UUID spaceId;
    public List<Space> spaces = new ArrayList<>();
    public ArrayList sharedFiles;
    // The conversation that messages and files go to.
    public Object target;
    // The contact or group that the items go to.
    public ContactChange subject;
    // The requests sent and not answered yet.
    public final HashSet<Long> pendingRequests = new HashSet<>();

    public ShareService(ShareActivity activity, TwinmeContext twinmeContext, Object observer, DescriptorId descriptorId) {
        super("ShareService", activity, twinmeContext, observer);
        this.activity = activity;
        this.descriptorId = descriptorId;
    }

    /** Whether the contacts were asked for. */
    private boolean contactsAsked;

    /** Hears the conversation service answer the requests of the share. */
    private final EventListenerAdapter conversationListener = new EventListenerAdapter() {
        @Override
        public void onResume(long requestId, ConversationEvent conversation, CacheEntry descriptor) {
            if (finishOperation(requestId) != null && !hasPendingOperations()) {
                runOnUiThread(() -> onRequestsAnswered(descriptor));
            }
        }
    };

    /**
     * The service's step: the contacts that the shared content can go to are listed on the
     * screen, once.
     */
    @Override
    public void onOperation() {
        if (this.contactsAsked) {
            return;
        }
        this.contactsAsked = true;
        this.twinmeContext.evroren.conversationService.addListener(this.conversationListener);
        findContacts("");
        // The forwarded descriptor is loaded for the screen, which sends it to each picked contact.
        if (this.descriptorId != null) {
            this.twinmeContext.executor.execute(() -> {
                Descriptor descriptor = this.twinmeContext.evroren.conversationService.getDescriptor(this.descriptorId);
                runOnUiThread(() -> {
                    if (this.activity != null && descriptor != null) {
                        this.activity.attachment = descriptor;
                        this.activity.attachmentType = DescriptorType.valueOf(descriptor.getType().name());
                    }
                });
            });
        }
    }

    /** Lists again the contacts whose name holds the text (all of them for an empty text). */
    public void findContacts(String text) {
        ProtocolHelper filter = text.isEmpty() ? new ProtocolHelper((byte) 0, false) : new ItemFilter2(new SearchFilter(text), (byte) 6);
        this.twinmeContext.executor.execute(() -> this.twinmeContext.findContacts(filter, (errorCode, list) -> runOnUiThread(() -> {
            if (this.activity != null && list instanceof List) {
                this.activity.onListReady((List) list);
            }
        })));
    }

    /** A space switch starts: nothing is sent until it is done. */
    public void prepareChange() {
        this.target = null;
    }

    public boolean hasPendingOperations() {
        return !this.pendingRequests.isEmpty() || hasPendingRequests();
    }

    /** Loads the avatar of a listed contact or group; the consumer gets it on the screen's thread. */
    public void loadGroupInfo(ContactInfo contactInfo, ValueConsumer consumer) {
        loadAvatar(contactInfo.getAvatar(), consumer);
    }

    /** Loads the avatar of a space's profile; the consumer gets it on the screen's thread. */
    public void loadSpaceAvatar(Space space, ValueConsumer consumer) {
        loadAvatar(space.profile.getAvatar(), consumer);
    }

    private void loadAvatar(ImageSource avatarSource, ValueConsumer consumer) {
        this.twinmeContext.executor.execute(() -> {
            Bitmap avatar = avatarSource == null ? null : this.twinmeContext.evroren.imageService.getImage(avatarSource, 1);
            runOnUiThread(() -> consumer.accept(avatar));
        });
    }

    /** Sends the files waiting to the target conversation, each once. */
    public void processSharedFiles() {
        if (this.target == null || this.activity == null) {
            return;
        }
        ArrayList<SharedFile> files = new ArrayList<>();
        synchronized (this) {
            if (this.sharedFiles != null) {
                for (Object file : this.sharedFiles) {
                    if (!((SharedFile) file).sent) {
                        ((SharedFile) file).sent = true;
                        files.add((SharedFile) file);
                    }
                }
            }
        }
        ServerConnection settings = this.activity.getMessageSettings();
        long expireTimeout = ShareActivity.getEphemeralTimeout(settings) * 1000L;
        for (SharedFile file : files) {
            long requestId = newRequestId(128);
            this.twinmeContext.evroren.conversationService.sendPendingItem(requestId, (ConversationEvent) this.target, file.type, file.uri, file.path, file.deleteFile, settings.allowCopyFile, true, expireTimeout);
        }
    }

    /**
     * The requests of the share are answered: its step (DispatchRunnable3 kind 4) sends the text
     * that waited for the files, goes on to the next picked contact or closes the screen. A text
     * whose message was the last answer reached that conversation already and is not sent again.
     */
    private void onRequestsAnswered(CacheEntry last) {
        ShareActivity activity = this.activity;
        if (activity == null) {
            return;
        }
        String text = activity.textMessage;
        boolean textSent = last.getType() == ExportFile.OBJECT_DESCRIPTOR;
        if (textSent) {
            activity.textMessage = null;
        }
        new DispatchRunnable3(this, (byte) 4).run();
        if (textSent && !activity.isFinishing()) {
            activity.textMessage = text;
        }
    }

    @Override
    public void dispose() {
        if (this.contactsAsked) {
            this.twinmeContext.evroren.conversationService.removeListener(this.conversationListener);
        }
        this.activity = null;
        super.dispose();
    }
}
