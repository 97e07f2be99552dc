package widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The peer's avatar shown over a call's video while it has none, pulsing while the call is set up.
 */
public class CallOverlayView extends AppCompatImageView {

    private static final long PULSE_DURATION = 1200;

    private ObjectAnimator pulseAnimator;

    public CallOverlayView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CallOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Places the overlay on the frame of the view it covers: its left and top, its width and height.
     */
    public void setOverlayFrame(int left, int top, int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
        setTranslationX(left);
        setTranslationY(top);
    }

    /**
     * Starts the pulse: the avatar grows to 1.1 times its size and back, until clearAnimation.
     */
    public void startAnimation() {
        if (pulseAnimator != null && pulseAnimator.isStarted()) {
            return;
        }
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f);
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY);
        pulseAnimator.setDuration(PULSE_DURATION);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.start();
    }

    @Override
    public void clearAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
            setScaleX(1f);
            setScaleY(1f);
        }
        super.clearAnimation();
    }
}
