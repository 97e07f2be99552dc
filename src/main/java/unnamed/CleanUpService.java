package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;

/**
 * The presenter of the clean-up screen: its exporter gathers the descriptors of a contact, a group,
 * a space or of everything; the service counts those older than a date and deletes them.
 */
public final class CleanUpService extends BaseService implements ExportListener {

    public CleanUpActivity activity;
    public final Executor executor;
    public final ExportExecutor exporter;

    public CleanUpService(CleanUpActivity activity, TwinmeContext twinmeContext, Object observer, UUID spaceId, UUID contactId, UUID groupId) {
        super("CleanUpService", activity, twinmeContext, observer);
        this.activity = activity;
        this.executor = twinmeContext.executor;
        this.exporter = new ExportExecutor(twinmeContext, this, false, true);
        this.exporter.ownerId = spaceId;
        this.exporter.contactId = contactId;
        this.exporter.groupId = groupId;
        // The scan starts at once; its first result has the screen count what a clean-up removes.
        // A contact (0x80), a group (4) or a space with its contacts and groups (0x20, 0x200,
        // 0x800) is found first, then its twincodes (0x2000); with none, everything is scanned.
        if (contactId != null || groupId != null || spaceId != null) {
            this.exporter.pendingFlags |= (contactId != null ? 0x80 : groupId != null ? 4 : 0xa20) | 0x12000;
            this.exporter.runStateMachine();
        } else {
            this.exporter.reset();
        }
    }

    /** The descriptors of the conversations that the exporter selected, created before the limit. */
    public ArrayList<Descriptor> getDescriptorsBefore(long limit) {
        ArrayList<Descriptor> result = new ArrayList<>();
        for (ConversationEvent conversation : ExportWorker.conversations(this.exporter)) {
            result.addAll(this.twinmeContext.evroren.conversationService.database.listDescriptors(conversation, null, 3, limit, Integer.MAX_VALUE));
        }
        return result;
    }

    /** Tells the screen, on its thread, what the clean-up would remove or has removed. */
    public void postResult(ExportState state, ExportStats stats) {
        // The contact that the exporter found goes first, with its avatar: its name labels the files' row.
        Contact contact = this.exporter.contactId != null && this.exporter.descriptors != null ? (Contact) this.exporter.descriptors.get(0) : null;
        Bitmap avatar = contact != null ? getImage(contact, 0) : null;
        runOnUiThread(() -> {
            if (this.activity != null) {
                if (contact != null) {
                    this.activity.onBitmapLoaded(contact, avatar);
                }
                this.activity.onItemResult(state, stats);
            }
        });
    }

    @Override
    public void dispose() {
        this.exporter.markExecuting();
        this.activity = null;
        super.dispose();
    }

    /**
     * Loads the avatar of what is cleaned up (a contact, a group or a space) and has the screen of
     * the callback ask for a confirmation with it.
     */
    public void cleanUp(Object subject, CleanUpCallback callback) {
        this.executor.execute(() -> {
            Bitmap avatar = getImage(subject, 0);
            runOnUiThread(() -> callback.activity.showConfirmation(avatar));
        });
    }
}
