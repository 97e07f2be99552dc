/*
 * Plays a repeating pulse of three coloured rings that grow from nothing while fading out, one
 * after another. The constructor inflates the ring views and hides them at scale zero. startPulse
 * builds an AnimatorSet that restarts itself whenever it ends, and stopPulse breaks that loop by
 * clearing the field that the restart checks before it ends the set.
 */
package org.evroren.twinme.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.percentlayout.widget.PercentRelativeLayout;

import unnamed.Theme;
import mobi.skred.app.R;

public class CallAnimationView extends PercentRelativeLayout {

    private static final int redColor = Color.argb(255, 255, 30, 92);
    private static final int greenColor = Color.argb(255, 105, 221, 198);
    private static final int blueColor = Color.argb(255, 14, 178, 254);

    //
    // Private Fields
    //

    private AnimatorSet animatorSet;
    private RoundedView redView;
    private RoundedView greenView;
    private RoundedView blueView;

    //
    // Constructors
    //

    public CallAnimationView(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // getParent() is still null inside the constructor, so the inflated root comes back
            // unattached and is added to this layout by addView.
            View contentView = inflater.inflate(R.layout.abstract_call_activity_animation_view, (ViewGroup) getParent());
            contentView.setLayoutParams(new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(contentView);
            contentView.setBackgroundColor(Color.TRANSPARENT);
        }

        // All three rings share the Theme.size width and height, and scale 0 keeps them invisible
        // until a pulse grows them.
        final int size =  Theme.size;
        redView = findViewById(R.id.abstract_call_activity_red_rounded_view);
        ViewGroup.LayoutParams layoutParams = redView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        redView.setBorder(2, redColor);
        redView.setColor(Color.TRANSPARENT);
        redView.setScaleX(0);
        redView.setScaleY(0);

        greenView = findViewById(R.id.abstract_call_activity_green_rounded_view);
        layoutParams = greenView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        greenView.setBorder(2, greenColor);
        greenView.setColor(Color.TRANSPARENT);
        greenView.setScaleX(0);
        greenView.setScaleY(0);

        blueView = findViewById(R.id.abstract_call_activity_blue_rounded_view);
        layoutParams = blueView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        blueView.setBorder(2, blueColor);
        blueView.setColor(Color.TRANSPARENT);
        blueView.setScaleX(0);
        blueView.setScaleY(0);
    }

    //
    // Public Methods
    //

    public void startPulse() {

        // The same holders drive all three animators, so each ring scales from 0 to twice its size
        // while its alpha falls from 1 to 0.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 2.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 2.0f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0);

        ObjectAnimator redAnimator = ObjectAnimator.ofPropertyValuesHolder(redView, scaleX, scaleY, alpha);
        redAnimator.setDuration(1000);
        redAnimator.setRepeatCount(0);
        redAnimator.setInterpolator(new DecelerateInterpolator());
        redAnimator.setStartDelay(800);

        ObjectAnimator greenAnimator = ObjectAnimator.ofPropertyValuesHolder(greenView, scaleX, scaleY, alpha);
        greenAnimator.setDuration(1000);
        greenAnimator.setRepeatCount(0);
        greenAnimator.setInterpolator(new DecelerateInterpolator());
        greenAnimator.setStartDelay(1000);

        ObjectAnimator blueAnimator = ObjectAnimator.ofPropertyValuesHolder(blueView, scaleX, scaleY, alpha);
        blueAnimator.setDuration(1000);
        blueAnimator.setRepeatCount(0);
        blueAnimator.setInterpolator(new DecelerateInterpolator());
        // The staggered delays start the rings at 800, 1000 and 1100 ms, so within a cycle the set
        // ends when blue finishes at 2100 ms.
        blueAnimator.setStartDelay(1100);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(redAnimator, greenAnimator, blueAnimator);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                if (animatorSet != null) {

                    // Each restart adds a 1100 ms set delay before the child delays. The rings
                    // then start 1900, 2100 and 2200 ms after the previous end, and a repeated
                    // cycle lasts 3200 ms.
                    animatorSet.setStartDelay(1100);
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void stopPulse() {

        if (animatorSet != null) {

            // The field is cleared before end() because end() fires onAnimationEnd, which would
            // otherwise start the set again.
            AnimatorSet set = animatorSet;
            animatorSet = null;
            set.end();
            set.cancel();

            redView.clearAnimation();
            greenView.clearAnimation();
            blueView.clearAnimation();

            // GONE removes the rings from layout as well as from view.
            redView.setVisibility(GONE);
            greenView.setVisibility(GONE);
            blueView.setVisibility(GONE);
        }
    }
}
