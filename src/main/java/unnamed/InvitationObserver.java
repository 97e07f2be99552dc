package unnamed;

import android.view.ViewGroup;

import org.evroren.twinme.ui.contacts.EnterInvitationCodeActivity;

/**
 * The observer of the invitation panel of the code screen (kind 14): the confirm button accepts the
 * invitation of the code's twincode there; the panel is taken off the screen once it closed.
 */
public final class InvitationObserver implements CallActionCallbacks {
    public final EnterInvitationCodeActivity activity;
    public final Connection2 twincode;
    public final InvitationFrameView frameView;
    public final ViewGroup viewGroup;
    public final byte kind;

    public InvitationObserver(EnterInvitationCodeActivity activity, Connection2 twincode, InvitationFrameView frameView, ViewGroup viewGroup, byte kind) {
        this.activity = activity;
        this.twincode = twincode;
        this.frameView = frameView;
        this.viewGroup = viewGroup;
        this.kind = kind;
    }

    @Override
    public void start() {
        frameView.dismiss();
        activity.mPresenter.acceptInvitation(twincode);
    }

    @Override
    public void dispatchResume() {
        frameView.dismiss();
    }

    @Override
    public void dispatchRemoveTemplate() {
        viewGroup.removeView(frameView);
        activity.resetStatusBar();
    }
}
