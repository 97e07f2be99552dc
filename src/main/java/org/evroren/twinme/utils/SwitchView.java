package org.evroren.twinme.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import unnamed.Theme;

/**
 * The switch of the settings lists: the thumb and the track take the main colour when on and grey
 * when off.
 */
public class SwitchView extends SwitchCompat {

    private static final int[][] STATES = {{android.R.attr.state_checked}, {}};

    public SwitchView(Context context) {
        super(context);
        applyColors();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColors();
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyColors();
    }

    private void applyColors() {
        setThumbTintList(new ColorStateList(STATES, new int[]{Theme.mainColor, 0xFFF1F1F1}));
        setTrackTintList(new ColorStateList(STATES, new int[]{(Theme.mainColor & 0x00FFFFFF) | 0x80000000, Theme.greyColor}));
    }
}
