package org.evroren.twinme.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The twincode card that the add contact screen draws into an image to save or share: its
 * children on a white background, whatever the appearance of the application.
 */
public class TwincodeView extends FrameLayout {

    public TwincodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(Color.WHITE);
    }
}
