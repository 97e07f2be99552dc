package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.evroren.twinme.ui.contacts.ConversationNotificationsActivity;
import org.evroren.twinme.ui.premiumServicesActivity.PremiumServicesActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;

/**
 * The observer of a panel over a settings screen. Kind 3: the premium offer of the capabilities
 * screen, whose confirm opens the premium services; kind 14: the silent mode menu of the
 * conversation notifications, whose choice switches silent mode on for that long (0: until it is
 * switched off). The closed panel leaves the screen's layout and the bars get their colours back.
 */
public final class OverlayViewObserver implements CallActionCallbacks, PlayerEventListener {

    public final BaseCallActivity activity;
    public final View panel;
    public final ViewGroup layout;
    public final byte kind;

    public OverlayViewObserver(BaseCallActivity activity, View panel, ViewGroup layout, byte kind) {
        this.activity = activity;
        this.panel = panel;
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void start() {
        this.activity.startActivity(new Intent(this.activity, PremiumServicesActivity.class));
        ((ActionFrameView) this.panel).dismiss();
    }

    @Override
    public void dispatchFinish(boolean removable) {
        onFinished();
    }

    @Override
    public void onEventReceived(SpaceTimeoutInfo info) {
        ((MenuSelectValueView) this.panel).closeMenu();
        ConversationNotificationsActivity notificationsActivity = (ConversationNotificationsActivity) this.activity;
        notificationsActivity.silentMode = true;
        notificationsActivity.silentModeExpiration = info.value > 0 ? System.currentTimeMillis() / 1000L + info.value : -1L;
        notificationsActivity.shouldSave = true;
        notificationsActivity.adapter.updateNotifications();
    }

    @Override
    public void onFinished() {
        this.layout.removeView(this.panel);
        this.activity.resetStatusBar();
    }

    @Override
    public void setMode(int mode) {
        // The silent mode menu chooses a duration, not a mode: a mode choice only closes it.
        ((MenuSelectValueView) this.panel).closeMenu();
    }
}
