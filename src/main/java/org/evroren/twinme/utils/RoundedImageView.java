package org.evroren.twinme.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is clipped to a rectangle with rounded corners.
 */
@SuppressLint("AppCompatCustomView")
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float[] cornerRadii;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Eight values: the x and y radius of the top-left, top-right, bottom-right and bottom-left
     * corners. Null draws square corners.
     */
    public void setCornerRadii(float[] radii) {
        cornerRadii = radii == null ? null : radii.clone();
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Shows the bitmap with the given corner radii; a null bitmap clears the view and null radii
     * keep the current ones.
     */
    public void setImage(Bitmap bitmap, float[] radii) {
        if (radii != null) {
            setCornerRadii(radii);
        }
        setImageBitmap(bitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int width, int height) {
        clipPath.reset();
        if (cornerRadii != null && width > 0 && height > 0) {
            bounds.set(0, 0, width, height);
            clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
