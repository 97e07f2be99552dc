package unnamed;

import android.content.Intent;
import android.view.ViewGroup;

import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;

/**
 * The observer of the premium feature panel of a call screen (the last calls, a conversation):
 * confirming opens the subscription screen, closing removes the panel.
 */
public final class InfoViewObserver implements CallActionCallbacks {

    public final byte kind;
    public final BaseCallActivity activity;
    public final ActionFrameView featureView;
    public final ViewGroup view;

    public InfoViewObserver(BaseCallActivity activity, ActionFrameView featureView, ViewGroup view, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.featureView = featureView;
        this.view = view;
    }

    @Override
    public void start() {
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), InAppSubscriptionActivity.class);
        activity.startActivity(intent);
        featureView.dismiss();
    }

    @Override
    public void dispatchResume() {
        featureView.dismiss();
    }

    @Override
    public void onDetach(boolean removable) {
        view.removeView(featureView);
        activity.setBarColors(Theme.statusBarColor, Theme.navigationBarColor);
    }
}
