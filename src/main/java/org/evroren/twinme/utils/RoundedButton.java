/*
 * Button that paints a pill-shaped background behind its text, filled with either a vertical
 * gradient from Theme.GradientColors or a flat color. While pressed, it swaps both the fill and
 * the text color. The gradients span the view height, so setGradient and onSizeChanged both
 * rebuild them, and either may come first. setPressed then chooses between the normal and pressed
 * shader and text color.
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
import android.widget.Button;

import androidx.annotation.NonNull;

import unnamed.Theme;

@SuppressLint("AppCompatCustomView")
public class RoundedButton extends Button {

    private int viewWidth = 0;
    private int viewHeight = 0;
    private int backgroundColor;
    private int pressedBackgroundColor;
    private LinearGradient gradient;
    private LinearGradient pressedGradient;
    private Theme.GradientColors gradientColors;
    private int textColor;
    private int pressedTextColor;

    private final float inset = 0;
    private Paint fillPaint;
    private Paint strokePaint;
    private RectF bounds;

    public RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);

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
     * Without gradient colors, nothing changes and setPressed falls back to the flat colors.
     */
    private void updateGradients() {
        if (gradientColors == null) {
            return;
        }

        float end = viewHeight;
        gradient = new LinearGradient(0, 0, 0, end, gradientColors.startColor, gradientColors.endColor, Shader.TileMode.REPEAT);
        pressedGradient = new LinearGradient(0, 0, 0, end, gradientColors.pressedStartColor, gradientColors.pressedEndColor, Shader.TileMode.REPEAT);
        // Only the normal shader is installed here; setPressed swaps in the pressed one.
        fillPaint.setShader(gradient);
        invalidate();
    }

    /**
     * Both colors are kept for setPressed, and the normal one is shown at once.
     */
    public void applyTextColors(int textColor, int pressedTextColor) {
        this.textColor = textColor;
        this.pressedTextColor = pressedTextColor;
        setTextColor(textColor);
    }

    protected void onDraw(@NonNull Canvas canvas) {
        // A radius of half the height gives round ends; a height of 48 gives a radius of 24.
        // bounds comes from onSizeChanged, which must run before the first draw. The background is
        // drawn before super.onDraw so the text sits on top.
        canvas.drawRoundRect(bounds, viewHeight * 0.5f, viewHeight * 0.5f, fillPaint);
        super.onDraw(canvas);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // With an inset of 0, bounds covers the whole view.
        bounds = new RectF(inset, inset, viewWidth - inset, viewHeight - inset);

        updateGradients();

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setGradient(@NonNull Theme.GradientColors gradientColors) {
        this.gradientColors = gradientColors;
        updateGradients();
    }

    @Override
    public void setPressed(boolean pressed) {
        if (gradient != null) {
            // A set shader overrides the paint color, so the flat colors are used only when no
            // gradient was given.
            fillPaint.setShader(pressed ? pressedGradient : gradient);
        } else {
            fillPaint.setColor(pressed ? pressedBackgroundColor : backgroundColor);
        }

        setTextColor(pressed ? pressedTextColor : textColor);

        invalidate();
        super.setPressed(pressed);
    }
}
