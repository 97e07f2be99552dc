/*
 * Builds the subscription sheet for the wallet screen. It inflates its layout into itself and
 * binds the shared action-sheet views of ActionFrameView, then lets initView set them up.
 * Afterwards it restyles the message with the theme's message style and a 30-unit bottom margin,
 * and gives the confirm button a rounded background in the confirm color and a click listener.
 * setSubscriptionObserver stores the observer separately, after construction.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import mobi.skred.app.R;

import org.evroren.kreds.ui.wallet.WalletActivity;

public final class SubscriptionView extends ActionFrameView {

    public WeekdayAdapter adapter;
    public Object selectedItem;
    public PriceInfo priceInfo;

    public SubscriptionObserver observer;

    public SubscriptionView(WalletActivity walletActivity) {

        super(walletActivity, null);

        LayoutInflater inflater = (LayoutInflater) walletActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views under this view, so the findViewById calls
        // below find them.
        inflater.inflate(R.layout.subscription_view, this, true);

        overlayView = findViewById(R.id.subscription_view_overlay_view);
        actionView = findViewById(R.id.subscription_view_action_view);
        slideMarkView = findViewById(R.id.subscription_view_slide_mark_view);
        titleView = findViewById(R.id.subscription_view_title_view);
        messageView = findViewById(R.id.subscription_view_message_view);

        confirmView = findViewById(R.id.subscription_view_confirm_view);
        confirmTextView = findViewById(R.id.subscription_view_confirm_text_view);

        cancelView = findViewById(R.id.subscription_view_cancel_view);
        cancelTextView = findViewById(R.id.subscription_view_cancel_text_view);

        // Every shared view field must be assigned before initView; message styling is applied
        // after it.
        initView();

        messageView.setTypeface(Theme.messageStyle.typeface);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.messageStyle.textSize);
        ((ViewGroup.MarginLayoutParams) messageView.getLayoutParams()).bottomMargin = (int) (30 * Theme.scale);

        // The radius of 11 is scaled by the system display density: at density 2 it is 22 pixels.
        float radius = 11 * Resources.getSystem().getDisplayMetrics().density;
        // RoundRectShape takes an x and a y radius for each of the four corners, so eight equal
        // values round every corner alike.
        float[] outerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        // Null inset and inner radii give a filled rounded rectangle with no inner cutout.
        ShapeDrawable confirmBackground = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        confirmBackground.getPaint().setColor(Theme.confirmColor);

        confirmView.setBackground(confirmBackground);
        // Clicks go to a RowClickListener of kind 6 bound to this view.
        confirmView.setOnClickListener(new RowClickListener(this, (byte) 6));
    }

    public void setSubscriptionObserver(SubscriptionObserver subscriptionObserver) {

        this.observer = subscriptionObserver;
    }
}
