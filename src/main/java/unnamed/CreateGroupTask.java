package unnamed;

import androidx.annotation.NonNull;

import org.evroren.twinme.ui.groups.CreateGroupActivity;

/**
 * UI step on the group creation screen: kinds 0 and 1 scroll, any other kind closes the screen.
 */
public final class CreateGroupTask implements Runnable {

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
}
