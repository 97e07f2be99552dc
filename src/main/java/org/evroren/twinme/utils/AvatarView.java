/*
 * Draws a bitmap as an oval that fills the bitmap's bounds, scaled to fit and centred in the view.
 * It can add a filled background oval when the bitmap has alpha, and an outline drawn with stroke
 * style. setBitmap builds the paints, onSizeChanged records the view size, and onDraw combines the
 * two. setColorFilter only stores a tint, which is used the next time setBitmap runs. getTarget
 * returns a new AvatarViewTargetHelper wrapping this view.
 */
package org.evroren.twinme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AvatarViewTarget;
import unnamed.AvatarViewTargetHelper;

public class AvatarView extends View {
    public Paint imagePaint;
    public Paint backgroundPaint;
    public Paint borderPaint;
    public float viewWidth;
    public float viewHeight;
    public float bitmapWidth;
    public float bitmapHeight;
    public RectF bitmapRect;
    /**
     * Zero means no tint is applied.
     */
    public int tintColor;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setBitmap(Bitmap bitmap, int backgroundColor, int borderColor) {
        // A null bitmap clears every paint, so onDraw then draws nothing.
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            bitmapRect = new RectF(0f, 0f, bitmapWidth, bitmapHeight);

            // The background is painted only behind bitmaps that have an alpha channel; an opaque
            // bitmap would cover it anyway.
            if (bitmap.hasAlpha()) {
                backgroundPaint = new Paint();
                backgroundPaint.setAntiAlias(true);
                backgroundPaint.setStyle(Paint.Style.FILL);
                backgroundPaint.setColor(backgroundColor);
            }
            else {
                backgroundPaint = null;
            }

            imagePaint = new Paint();
            imagePaint.setAntiAlias(true);
            imagePaint.setDither(true);
            // With a bitmap shader, the oval drawn over bitmapRect samples the bitmap in its own
            // coordinates, so the image shows inside that oval.
            imagePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // The tint is read here, so a later setColorFilter has no effect until the next
            // setBitmap.
            if (tintColor != 0) {
                imagePaint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
            }

            // A border colour of 0 means no border. The stroke width is left at the paint default.
            if (borderColor != 0) {
                borderPaint = new Paint();
                borderPaint.setAntiAlias(true);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(borderColor);
            } else {
                borderPaint = null;
            }
        } else {
            imagePaint = null;
            backgroundPaint = null;
            borderPaint = null;
        }
        invalidate();
    }

    public AvatarViewTarget getTarget() {
        return new AvatarViewTargetHelper(this);
    }

    /**
     * Only stores the value, without rebuilding the paint or invalidating.
     */
    public void setColorFilter(int tintColor) {
        this.tintColor = tintColor;
    }

    /**
     * Passes 0 for both colours: there is no border, and a bitmap with alpha gets a background
     * paint of colour 0.
     */
    public void setImageBitmap(Bitmap bitmap) {
        setBitmap(bitmap, 0, 0);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (imagePaint != null) {
            canvas.save();

            // Fit-inside scale, then centring. Example: a 100 × 80 view and a 200 × 200 bitmap
            // give scale min(0.5, 0.4) = 0.4, an 80 × 80 image and a translation of (10, 0).
            final float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            canvas.translate((viewWidth - (bitmapWidth * scale)) * 0.5f, (viewHeight - (bitmapHeight * scale)) * 0.5f);
            canvas.scale(scale, scale);

            if (backgroundPaint != null) {
                // Drawing order is background, then outline, then image, so the image is painted
                // over the outline.
                canvas.drawOval(bitmapRect, backgroundPaint);
            }
            if (borderPaint != null) {
                canvas.drawArc(bitmapRect, 360.0f, 360.0f, false, borderPaint);
            }
            canvas.drawOval(bitmapRect, imagePaint);

            canvas.restore();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the first size change both sizes are 0, giving a scale of 0.
        this.viewWidth = w;
        this.viewHeight = h;
    }
}
