package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.media3.common.util.Consumer;

import java.util.concurrent.atomic.AtomicInteger;

import org.evroren.twinme.ui.groups.CreateGroupActivity;

/**
 * UI step on the group creation screen: kinds 0 and 1 scroll, any other kind closes the screen.
 * As a consumer (kind 18), it puts a selected contact with its avatar on the member strip.
 */
public final class CreateGroupTask implements Runnable, Consumer<Bitmap> {

    public final byte kind;
    public final CreateGroupActivity activity;

    public CreateGroupTask(@NonNull CreateGroupActivity activity, byte kind) {

        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (this.kind) {

            case 0:
                // getTop is read when the task runs, so the scroll uses the current layout
                // position.
                this.activity.scrollView.smoothScrollTo(0, this.activity.configurationTitleView.getTop());
                break;

            case 1:
                this.activity.scrollView.smoothScrollTo(0, this.activity.configurationTitleView.getTop());
                break;

            default:
                // The keyboard is hidden before finish.
                this.activity.hideKeyboard();
                this.activity.finish();
                break;
        }
    }

    public Contact contact;
    public AtomicInteger pendingCount;

    public CreateGroupTask(@NonNull CreateGroupActivity activity, Contact contact, AtomicInteger pendingCount, byte kind) {

        this(activity, kind);
        this.contact = contact;
        this.pendingCount = pendingCount;
    }

    /**
     * The strip is redrawn once, after the last avatar of the shared counter.
     */
    @Override
    public void accept(Bitmap avatar) {
        this.activity.membersAdapter.addMember(this.contact, avatar);
        if (this.pendingCount.decrementAndGet() == 0) {
            this.activity.membersAdapter.notifyDataSetChanged();
        }
    }
}
