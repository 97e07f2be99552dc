/*
 * Checks that a button given the main gradient and two text colours through applyTextColors shows
 * the second colour while pressed and the first once released. Theme.setup runs first because the
 * test reads Theme's gradient, colours, width ratio and button height.
 */
package org.evroren.twinme.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Theme;

/** A button with the design's main gradient shows its pressed text colour while pressed. */
@RunWith(RobolectricTestRunner.class)
public class RoundedButtonTest {

    @Test
    public void pressedButtonTakesPressedColours() {
        Context context = RuntimeEnvironment.getApplication();
        Theme.setup(context, null);
        RoundedButton button = new RoundedButton(context, null);
        button.setGradient(Theme.mainGradient);
        button.applyTextColors(Theme.textColor, Theme.greyColor);
        // Gives the button a real size before its state changes: 540 scaled by Theme.widthRatio
        // wide and Theme.BUTTON_HEIGHT high.
        button.layout(0, 0, (int) (540 * Theme.widthRatio), Theme.BUTTON_HEIGHT);

        // With applyTextColors(textColor, greyColor), the second argument is expected while
        // pressed, and the first comes back after setPressed(false).
        button.setPressed(true);
        assertEquals(Theme.greyColor, button.getCurrentTextColor());
        button.setPressed(false);
        assertEquals(Theme.textColor, button.getCurrentTextColor());
    }
}
