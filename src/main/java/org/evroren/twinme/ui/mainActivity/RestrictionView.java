/*
 * Custom PercentRelativeLayout that inflates restriction_view and styles it as a dark rounded
 * card. The card holds a header image, a title, a message, a low-usage label and a tappable
 * accessory row. The two-argument constructor inflates and styles the content; if anything there
 * throws, the exception is swallowed, leaving a possibly empty view with unset fields. The
 * one-argument constructor builds no children. Accessory clicks go to ClickDispatcher3 code 24,
 * and setObserver stores the listener.
 */
package org.evroren.twinme.ui.mainActivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import mobi.skred.app.R;

import unnamed.Theme;
import unnamed.RestrictionObserver;
import unnamed.ClickDispatcher3;

public class RestrictionView extends PercentRelativeLayout {

    /**
     * Opaque dark grey used as the card background.
     */
    public static final int backgroundColor = Color.argb(255, 56, 56, 56);
    /**
     * Lighter grey used for the accessory row background.
     */
    public static final int accessoryColor = Color.argb(255, 97, 97, 97);
    /**
     * Light grey used for the message text, softer than the white title.
     */
    public static final int messageColor = Color.argb(255, 195, 195, 195);

    public View restrictionView;
    public TextView lowUsageView;
    public TextView titleView;
    public TextView messageView;

    public RestrictionObserver observer;

    /**
     * Starts false.
     */
    public boolean active = false;

    public RestrictionView(Context context, AttributeSet attribute) {

        super(context, attribute);

        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inside a constructor getParent() is still null, so the layout is inflated without
            // being attached and is added explicitly below.
            View rootView = inflater.inflate(R.layout.restriction_view, (ViewGroup) getParent());
            // With no root given to the inflater, the layout params are set by hand so the content
            // fills this view.
            rootView.setLayoutParams(new PercentRelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(rootView);

            // Runs after addView so that findViewById can reach the inflated children.
            initViews();

        } catch (Exception exception) {
            // If we cannot create a RestrictionView, ignore it.
        }
    }

    public RestrictionView(Context context) {

        // Builds no children and does not call initViews; every view field stays null.
        super(context);
    }

    public final void initViews() {

        setBackgroundColor(Color.TRANSPARENT);

        View restrictionContentView = findViewById(R.id.restriction_content_view);

        // A 14 dp corner radius converted to pixels with the system display density.
        float radius = 14 * Resources.getSystem().getDisplayMetrics().density;
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable= new ShapeDrawable(rr);
        drawable.getPaint().setColor(backgroundColor);
        restrictionContentView.setBackground(drawable);

        restrictionView = findViewById(R.id.restriction_content_restriction_view);

        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) findViewById(R.id.restriction_header_view).getLayoutParams();
        // Vertical spacing scales with HEIGHT_RATIO; with a ratio of 1.5 the header's top margin
        // is 36 px.
        marginLayoutParams.topMargin = (int) (24 * Theme.HEIGHT_RATIO);

        ImageView imageView = findViewById(R.id.restriction_content_image_view);
        imageView.getLayoutParams().height = (int) (40 * Theme.HEIGHT_RATIO);

        titleView = findViewById(R.id.restriction_content_title_view);
        Theme.updateTextFont(titleView, Theme.FONT_BOLD34);
        titleView.setTextColor(Color.WHITE);

        messageView = findViewById(R.id.restriction_content_message_view);
        Theme.updateTextFont(messageView, Theme.FONT_REGULAR30);
        messageView.setTextColor(messageColor);

        lowUsageView = findViewById(R.id.restriction_low_usage_view);
        Theme.updateTextFont(lowUsageView, Theme.FONT_BOLD34);
        lowUsageView.setTextColor(Color.WHITE);

        marginLayoutParams = (MarginLayoutParams) lowUsageView.getLayoutParams();
        // The top and bottom margins are set equal around the low-usage label.
        marginLayoutParams.topMargin = marginLayoutParams.bottomMargin = (int) (24 * Theme.HEIGHT_RATIO);

        marginLayoutParams = (MarginLayoutParams) findViewById(R.id.restriction_footer_view).getLayoutParams();
        marginLayoutParams.topMargin = marginLayoutParams.bottomMargin = (int) (16 * Theme.HEIGHT_RATIO);

        View accessoryView = findViewById(R.id.restriction_accessory_view);
        // The radius variable is reused for the accessory row, at 8 dp instead of 14.
        radius = 8 * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRAccessory = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rrAccessory = new RoundRectShape(outerRAccessory, null, null);
        ShapeDrawable drawableAccessory= new ShapeDrawable(rrAccessory);
        drawableAccessory.getPaint().setColor(accessoryColor);
        accessoryView.setBackground(drawableAccessory);
        accessoryView.getLayoutParams().height = (int) (60 * Theme.HEIGHT_RATIO);
        // Taps on the accessory row go to ClickDispatcher3 with code 24.
        accessoryView.setOnClickListener(new ClickDispatcher3(this, (byte) 24));

        ImageView imageViewRestriction = findViewById(R.id.restriction_accessory_image_view);
        imageViewRestriction.setColorFilter(Color.WHITE);
        imageViewRestriction.getLayoutParams().height = (int) (40 * Theme.HEIGHT_RATIO);
    }

    //
    // Public Methods
    //

    public void setObserver(RestrictionObserver observer) {

        // Replaces any previously set observer.
        this.observer = observer;
    }
}
