/*
 * Draws a circular image that can sit over a scaled bubble-shadow bitmap and inside a stroked
 * ring. Its position comes from anchor fractions and a radius ratio of the view size. setImageData
 * uses a RoundedBitmapTransform's bitmap, ring settings and border ratio, and adds the shadow only
 * when a colour scheme is given; setAppearance draws a solid-colour circle over the shadow
 * instead. Both setters clamp anchors and ratios, set ready, and run computeLayout once the view
 * has a size, which onSizeChanged otherwise handles. computeLayout turns ratios into scale and
 * offset fields that onDraw applies through canvas translate and scale.
 */
package org.evroren.twinme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import mobi.skred.app.R;

import unnamed.ColorScheme;
import unnamed.DrawableUtils;
import unnamed.RoundedBitmapTransform;
import unnamed.Theme;

public class CircularImageView extends View {

    /**
     * Bounds of the decoded shadow bitmap, in its own pixels.
     */
    public RectF shadowRect;
    public Paint shadowPaint;
    /**
     * Fractions from 0 to 1 of the shadow bitmap; computeLayout lines this point up with the image
     * anchor point.
     */
    public float shadowAnchorX;
    public float shadowAnchorY;
    /**
     * Share of the shadow bitmap's width and height that is matched to the view size times
     * borderRatio; clamped to 0–0.5.
     */
    public float shadowFactor;
    public float shadowScale;
    public float shadowLeft;
    public float shadowTop;

    public Paint imagePaint;
    public RectF imageRect;
    public float imageScale;
    /**
     * The y value passed to translate before the image is drawn.
     */
    public float imageCenterY;
    public float imageLeft;
    public float imageAnchorX;
    public float imageAnchorY;
    /**
     * Circle radius as a fraction of the view, clamped to 0–0.5; at 0.5 the diameter fills the
     * limiting side.
     */
    public float borderRatio;

    public Paint ringPaint;
    public RectF ringRect;
    /**
     * Ring stroke width as a fraction of the view width.
     */
    public float ringInset;
    public float ringOffset;
    public float ringScale;
    public float ringTop;
    public float ringLeft;

    public boolean hasShadow = false;
    public boolean ready = false;
    public boolean hasRing = false;
    public int tintColor;

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With ready false, onDraw returns at once; one of the setters has to run again before
     * anything is drawn.
     */
    public final void reset() {
        shadowPaint = null;
        imagePaint = null;
        ringPaint = null;
        imageRect = null;
        ready = false;
    }

    public final void setImageData(Context context, ColorScheme colorScheme, RoundedBitmapTransform transform) {
        Bitmap bitmap = transform.bitmap;
        // Returns with all earlier state left unchanged.
        if (bitmap == null) {
            return;
        }

        if (colorScheme != null) {
            // These fixed values pass through the same clamps that setAppearance applies to
            // descriptor values.
            shadowAnchorX = Math.max(Math.min(0.5f, 1.0f), 0.0f);
            shadowAnchorY = Math.max(Math.min(0.4349776f, 1.0f), 0.0f);
            shadowFactor = Math.max(Math.min(0.42152467f, 0.5f), 0.0f);

            try {
                Bitmap shadowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_shadow);
                if (shadowBitmap != null) {
                    shadowRect = new RectF(0f, 0f, shadowBitmap.getWidth(), shadowBitmap.getHeight());
                    shadowPaint = new Paint();
                    shadowPaint.setAntiAlias(true);
                    shadowPaint.setDither(true);
                    shadowPaint.setShader(new BitmapShader(shadowBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    hasShadow = true;
                }
            } catch (OutOfMemoryError exception) {
                Log.w("CircularImageView", "Not enough memory for shadow");

                shadowRect = null;
                shadowPaint = null;
                hasShadow = false;
            }
        }
        else {
            shadowRect = null;
            shadowPaint = null;
            hasShadow = false;
        }

        imageAnchorX = Math.max(Math.min(0.5f, 1.0f), 0.0f);
        imageAnchorY = Math.max(Math.min(0.5f, 1.0f), 0.0f);
        // Example: 0.7 is clamped to 0.5 and −0.1 to 0.
        borderRatio = Math.max(Math.min(transform.borderRatio, 0.5f), 0.0f);
        imageRect = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setDither(true);
        imagePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The tint is read here, so a later setColorFilter has no effect until the next call.
        if (tintColor != 0) {
            imagePaint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        }

        ready = true;

        if (transform.hasRing) {
            // Limiting the ring width to borderRatio keeps the ring radius (borderRatio −
            // ringInset) from going negative.
            ringInset = Math.max(Math.min(transform.ringWidth, borderRatio), 0.0f);
            ringOffset = Math.max(Math.min(0f, borderRatio - ringInset), 0.0f);
            // The ring is drawn in a fixed 128-unit square that computeLayout scales, so its size
            // does not depend on the bitmap.
            ringRect = new RectF(0f, 0f, 128f, 128f);
            ringPaint = new Paint();
            ringPaint.setAntiAlias(true);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setColor(transform.ringColor);
            hasRing = true;
        }
        else {
            ringRect = null;
            ringPaint = null;
            hasRing = false;
        }

        // Before the first layout the width is 0; onSizeChanged then runs computeLayout, because
        // ready is already true.
        if (getWidth() > 0 && getHeight() > 0) {
            computeLayout();
        }

        invalidate();
    }

    /**
     * Shows a plain round button of the image's colour over the bubble shadow placed as the
     * shadow descriptor says.
     */
    public final void setAppearance(Context context, Theme.CircularImageDescriptor shadow, Theme.CircularImageDescriptor image) {
        shadowAnchorX = Math.max(Math.min(shadow.anchorX, 1.0f), 0.0f);
        shadowAnchorY = Math.max(Math.min(shadow.anchorY, 1.0f), 0.0f);
        shadowFactor = Math.max(Math.min(shadow.radius, 0.5f), 0.0f);
        Bitmap shadowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_shadow);
        // When decoding returns null, the earlier shadowRect and shadowPaint stay in place, but
        // onDraw skips them.
        hasShadow = shadowBitmap != null;
        if (hasShadow) {
            shadowRect = new RectF(0f, 0f, shadowBitmap.getWidth(), shadowBitmap.getHeight());
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            shadowPaint.setShader(new BitmapShader(shadowBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        imageAnchorX = Math.max(Math.min(image.anchorX, 1.0f), 0.0f);
        imageAnchorY = Math.max(Math.min(image.anchorY, 1.0f), 0.0f);
        borderRatio = Math.max(Math.min(image.radius, 0.5f), 0.0f);
        // A 128-unit square filled with image.color and no shader, so the result is a solid
        // circle.
        imageRect = new RectF(0f, 0f, 128f, 128f);
        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setColor(image.color);
        // Ring state is switched off; any earlier ringRect and ringPaint are left but not drawn.
        hasRing = false;
        ready = true;
        if (getWidth() > 0 && getHeight() > 0) {
            computeLayout();
        }
        invalidate();
    }

    /**
     * Needs a prepared imageRect, plus shadowRect or ringRect when their flags are set; the
     * callers check ready, or run this right after setting it.
     */
    public final void computeLayout() {
        if (hasShadow) {
            // Scales the shadow so that shadowFactor of its size equals the image radius. Example:
            // a 200 × 200 view, borderRatio 0.5, a 100 × 100 shadow and factor 0.25 give 200 × 0.5
            // / 25 = 4, and the left edge is 100 − 100 × 0.5 × 4 = −100.
            float scaleX = getWidth() * borderRatio / (shadowRect.width() * shadowFactor);
            float scaleY = getHeight() * borderRatio / (shadowRect.height() * shadowFactor);
            shadowScale = Math.min(scaleX, scaleY);
            shadowLeft = getWidth() * imageAnchorX - shadowRect.width() * shadowAnchorX * shadowScale;
            shadowTop = getHeight() * imageAnchorY - shadowRect.height() * shadowAnchorY * shadowScale;
            float hrm = Math.max(shadowLeft < 0.0f ? -shadowLeft : 0.0f, shadowLeft + shadowRect.width() * shadowScale - getWidth());
            float vrm = Math.max(shadowTop < 0.0f ? -shadowTop : 0.0f, shadowTop + shadowRect.height() * shadowScale - getHeight());
            hrm = (float) Math.ceil(hrm);
            vrm = (float) Math.ceil(vrm);
        }

        // With no ring, the image radius is borderRatio itself.
        float imageRatio = borderRatio;

        // Check for possible ring
        if (hasRing) {
            // The ring is drawn inside the border, reduced by its width,
            // and the image is shrunk by the ring offset to fit inside the ring.
            float ringRatio = borderRatio - ringInset;
            imageRatio = ringRatio - ringOffset;

            // Example: a 200-wide view with ringRatio 0.45 gives a 180 px diameter, so the scale
            // is 180 / 128 = 1.40625.
            ringScale = Math.min(
                    getWidth()  * ringRatio * 2.0f / ringRect.width(),
                    getHeight() * ringRatio * 2.0f / ringRect.height()
            );

            // The ring and the image get the same anchor point and the same 0.5 fraction, so they
            // are placed about the same point.
            ringLeft = DrawableUtils.computeCenteredOffset(ringRect.width(), ringScale, 0.5f, getWidth() * imageAnchorX);
            ringTop = DrawableUtils.computeCenteredOffset(ringRect.height(), ringScale, 0.5f, getHeight() * imageAnchorY);
        }

        // Fit-inside scale for the image diameter. Example: a 200 × 200 view, ratio 0.5 and a 400
        // × 300 bitmap give min(0.5, 0.667) = 0.5, so the oval is 200 × 150 px.
        imageScale = Math.min(
                getWidth()  * imageRatio * 2.0f / imageRect.width(),
                getHeight() * imageRatio * 2.0f / imageRect.height()
        );

        imageLeft = DrawableUtils.computeCenteredOffset(imageRect.width(), imageScale, 0.5f, getWidth() * imageAnchorX);
        imageCenterY = DrawableUtils.computeCenteredOffset(imageRect.height(), imageScale, 0.5f, getHeight() * imageAnchorY);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Nothing is drawn until a setter has run, or after reset.
        if (!this.ready) {
            return;
        }

        // The shadow is drawn first, so the image and ring are painted over it.
        if (hasShadow) {
            canvas.save();
            canvas.translate(shadowLeft, shadowTop);
            canvas.scale(shadowScale, shadowScale);
            canvas.drawRect(shadowRect, shadowPaint);
            canvas.restore();
        }

        if (hasRing) {
            canvas.save();
            // The image is drawn before the ring so the ring's stroke lies on top.
            canvas.translate(imageLeft, imageCenterY);
            canvas.scale(imageScale, imageScale);
            canvas.drawOval(imageRect, imagePaint);
            canvas.restore();

            canvas.save();
            canvas.translate(ringLeft, ringTop);
            canvas.scale(ringScale, ringScale);
            // The canvas is scaled, so the stroke width is divided by ringScale; on screen it
            // comes out as getWidth() × ringInset, for example 200 × 0.05 = 10 px.
            ringPaint.setStrokeWidth(getWidth() * ringInset / ringScale);
            canvas.drawArc(ringRect, 360.0f, 360.0f, false, ringPaint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.translate(imageLeft, imageCenterY);
            canvas.scale(imageScale, imageScale);
            canvas.drawOval(imageRect, imagePaint);
            canvas.restore();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout is recomputed only once a setter has prepared the rects, because before that
        // imageRect can be null.
        if (ready) {
            computeLayout();
        }
    }

    /**
     * Only stores the value; setImageData reads it on its next call.
     */
    public void setColorFilter(int tintColor) {
        this.tintColor = tintColor;
    }

}
