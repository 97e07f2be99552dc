/*
 * A container that clips its children to a rounded rectangle of radius cornerRadius, so child
 * drawing stays inside the rounded corners.
 */
package org.evroren.twinme.ui.conversationActivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MenuReactionContentView extends RelativeLayout {

    //
    // Fields
    //

    public float cornerRadius;

    //
    // Constructors
    //

    public MenuReactionContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //
    // Override View methods
    //
    @Override
    public final void dispatchDraw(Canvas canvas) {
        // A zero or negative radius draws the children without clipping.
        if (cornerRadius <= 0.0f) {
            super.dispatchDraw(canvas);
            return;
        }

        // Saving and restoring around the clip keeps it from affecting anything drawn on the
        // canvas after the children.
        int save = canvas.save();

        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);

        super.dispatchDraw(canvas);

        canvas.restoreToCount(save);
    }

    //
    // Public methods
    //

    public void setCornerRadius(float cornerRadius) {

        this.cornerRadius = cornerRadius;

        // Invalidates so the new radius applies on the next draw.
        invalidate();
    }
}
