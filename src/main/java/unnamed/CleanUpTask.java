package unnamed;

import android.widget.Toast;

import mobi.skred.app.R;

import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;

/**
 * Deletes the clean-up service's descriptors that precede a limit date: the media and files only
 * (modes 1 and 3) or the messages too (modes 2 and 4); the lower mode of each pair is the local
 * clean-up. Kind 2 runs the clean-up; the screen is then told that it is done.
 */
public final class CleanUpTask implements Runnable {

    public final CleanUpService service;
    public final long limit;
    public final int mode;
    public final byte kind;

    public CleanUpTask(CleanUpService service, long limit, int mode, byte kind) {
        this.service = service;
        this.limit = limit;
        this.mode = mode;
        this.kind = kind;
    }

    @Override
    public void run() {
        boolean withMessages = this.mode == 2 || this.mode == 4;
        java.util.ArrayList<Descriptor> deleted = new java.util.ArrayList<>();
        for (Descriptor descriptor : this.service.getDescriptorsBefore(this.limit)) {
            if (descriptor instanceof MediaDescriptor || (withMessages && descriptor instanceof ObjectDescriptor)) {
                long requestId = this.service.newRequestId(this.mode);
                this.service.twinmeContext.evroren.conversationService.deleteDescriptor(requestId, descriptor.id, false);
                deleted.add(descriptor);
            }
        }
        // On both sides, the peers are asked to clear them too: with the messages (mode 4) all that is
        // before the last deleted, media alone (mode 3) as the list of their items.
        if (this.mode >= 3 && !deleted.isEmpty()) {
            this.service.twinmeContext.evroren.conversationService.resetConversation(deleted, this.mode == 3);
        }
        // Done: the screen says so and closes.
        this.service.runOnUiThread(() -> {
            CleanUpActivity activity = this.service.activity;
            if (activity != null) {
                Toast.makeText(activity, R.string.cleanup_view_success, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
    }
}
