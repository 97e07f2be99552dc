package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Slide-up prompt over the call screen that offers the subscription; its observer opens the
 * subscription screen or just lets it close.
 */
public class SubscriptionPromptView extends ActionFrameView {

    public SubscriptionPromptView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void close() {
        dismiss();
    }
}
