package unnamed;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

/**
 * Ends the fade-out of a finished action mode: the bar is hidden and emptied, its popup closed,
 * and the fade is forgotten. The helper holds the delegate in extra.
 */
public final class FadeListener extends ViewPropertyAnimatorListenerAdapter {
    public final ProtocolHelper helper;
    public final byte kind;

    public FadeListener(ProtocolHelper helper, byte kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(View view) {
        CompatDelegate delegate = (CompatDelegate) this.helper.extra;
        delegate.actionModeView.setVisibility(View.GONE);
        if (delegate.actionModePopup != null) {
            delegate.actionModePopup.dismiss();
        } else {
            ViewParent parent = delegate.actionModeView.getParent();
            if (parent instanceof View) {
                ((View) parent).requestApplyInsets();
            }
        }
        delegate.actionModeView.killMode();
        delegate.fadeAnim.setListener(null);
        delegate.fadeAnim = null;
        delegate.subDecor.requestApplyInsets();
    }
}
