/*
 * Holds the image of a subscription item and scales the item's height by the theme.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobi.skred.app.R;

public final class SubscriptionItemViewHolder extends RoundedCardHolder {
    public final ImageView image;
    public SubscriptionItemViewHolder(View view){
        super(view,0,0);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Scales 340 by the theme's height ratio; e.g. a ratio of 0.5 gives a height of 170
        // pixels.
        layoutParams.height=(int)(340.0f * Theme.heightRatio);
        view.setLayoutParams(layoutParams);
        image=view.findViewById(R.id.subscription_extern_item_image_view);

    }
}
