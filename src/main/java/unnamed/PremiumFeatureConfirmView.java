package unnamed;

import android.content.Context;

/**
 * The panel that tells of a premium feature and offers the subscription.
 */
public class PremiumFeatureConfirmView extends PanelLayout {

    public PremiumFeatureConfirmView(Context context) {
        super(context);
    }
}
