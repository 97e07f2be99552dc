/*
 * Draws an ImageButton on a pill-shaped background filled with a vertical gradient from
 * Theme.GradientColors, with a second gradient shown while pressed. setGradient stores the
 * colours, and updateGradients rebuilds both shaders for the current height whenever the size or
 * the colours change. setPressed swaps the shader on the shared fill paint. Nothing gradient-based
 * is drawn until setGradient has been called.
 */
package org.evroren.twinme.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageButton;

import unnamed.Theme;

@SuppressLint("AppCompatCustomView")
public class RoundedImageButton extends ImageButton {

    private RectF bounds;
    private Paint fillPaint;
    private Paint strokePaint;

    private Theme.GradientColors gradientColors;

    private LinearGradient normalGradient;
    private LinearGradient pressedGradient;

    /**
     * Width and height are kept from onSizeChanged because the gradients and the corner radius
     * depend on them.
     */
    private int width = 0;
    private int height = 0;

    public RoundedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundedImageButton(Context context) {
        super(context);

        initPaints();
    }

    private void initPaints() {

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
    }

    /**
     * Without colours this does nothing, so the fill paint keeps whatever shader it had, or none.
     */
    private void updateGradients() {

        if (gradientColors != null) {
            // Each gradient runs from the top edge to the bottom edge, so it must be rebuilt when
            // the height changes.
            normalGradient = new LinearGradient(0, 0, 0, height, gradientColors.startColor, gradientColors.endColor, Shader.TileMode.REPEAT);
            pressedGradient = new LinearGradient(0, 0, 0, height, gradientColors.pressedStartColor, gradientColors.pressedEndColor, Shader.TileMode.REPEAT);

            // Picks the shader from the current pressed state, so a rebuild while the button is
            // held keeps the pressed look.
            fillPaint.setShader(isPressed() ? pressedGradient : normalGradient);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A corner radius of half the height rounds the ends into semicircles; for a 48 px tall
        // button, each end has a 24 px radius.
        canvas.drawRoundRect(bounds, 0.5f * height, 0.5f * height, fillPaint);

        updateGradients();

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        width = w;
        height = h;

        bounds = new RectF(0f, 0f, width - 0f, height - 0f);

        updateGradients();

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setGradient(Theme.GradientColors gradient) {

        gradientColors = gradient;
        updateGradients();
    }

    @Override
    public void setPressed(boolean pressed) {

        // Before any gradient exists, only the redraw happens.
        if (normalGradient != null && pressedGradient != null) {
            fillPaint.setShader(pressed ? pressedGradient : normalGradient);
        }

        invalidate();

        super.setPressed(pressed);
    }
}
