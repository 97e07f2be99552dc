/*
 * Rounds the corners of an image view by clipping its canvas to a rounded rectangle the size of
 * the view, rebuilt whenever the size changes.
 */
package org.evroren.twinme.ui.callActivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.appcompat.widget.AppCompatImageView;

public class ParticipantImageView extends AppCompatImageView {
    @NonNull
    public Path clipPath;
    @Nullable
    public RectF bounds;

    public ParticipantImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        clipPath = new Path();
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {

        // bounds stays null until the first onSizeChanged, so the image draws unclipped before
        // layout; the 24 corner radius is in raw pixels.
        if (bounds != null) {
            clipPath.addRoundRect(bounds, 24, 24, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // A fresh path drops the outline built for the previous size.
        clipPath = new Path();
        bounds = new RectF(0, 0, w, h);
    }

    public ParticipantImageView(@NonNull Context context) {
        super(context);

        clipPath = new Path();
    }
}
