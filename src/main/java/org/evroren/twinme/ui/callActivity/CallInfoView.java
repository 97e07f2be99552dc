/*
 * Shows a single text message in a dark rounded box whose size comes from Theme's ratios. The
 * two-argument constructor inflates the layout and styles the box and its text. Callers write the
 * text through messageView and take the box off screen with close(). The one-argument constructor
 * skips all of this, leaving messageView null.
 */
package org.evroren.twinme.ui.callActivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

import unnamed.Theme;

public class CallInfoView extends RelativeLayout {

    public static final int backgroundColor = Color.rgb(60, 60, 60);

    /**
     * With HEIGHT_RATIO 1 the box is 136 px high.
     */
    public static final int containerHeight = (int) (136 * Theme.HEIGHT_RATIO);

    /**
     * Used twice: as the gap between the box and each screen edge, and as the text's side inset.
     */
    public static final int messageMargin = (int) (34 * Theme.WIDTH_RATIO);

    public TextView messageView;

    public CallInfoView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.call_activity_info_view, this, true);

        View containerView = this.findViewById(R.id.call_activity_info_container_view);
        containerView.getLayoutParams().height = containerHeight;
        // Display width minus the margin on both sides; a 1080-pixel display at ratio 1 gives
        // 1012.
        containerView.getLayoutParams().width = Theme.DISPLAY_WIDTH - (messageMargin * 2);

        float radius = 14.0f * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        shapeDrawable.getPaint().setColor(backgroundColor);
        containerView.setBackground(shapeDrawable);

        this.messageView = this.findViewById(R.id.call_activity_info_message_view);
        Theme.updateTextFont(this.messageView, Theme.FONT_BOLD34);
        this.messageView.setTextColor(Color.WHITE);
        // Only left and right margins are set here, not start and end.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.messageView.getLayoutParams();
        marginLayoutParams.leftMargin = messageMargin;
        marginLayoutParams.rightMargin = messageMargin;
    }

    public CallInfoView(@NonNull Context context) {
        super(context);
    }

    /**
     * Closes the info: the view leaves the screen it was added to.
     */
    public void close() {

        // The parent is null when the view was never added or has already been removed; then
        // nothing happens, so repeated calls are harmless.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
