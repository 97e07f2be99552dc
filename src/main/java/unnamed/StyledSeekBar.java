/*
 * SeekBar that draws extra marks through a SeekBarStyleHelper. The constructor checks the theme
 * first, then lets the helper read the style attributes. After that, the view forwards
 * drawable-state changes, state jumps and drawing to the helper. This keeps the mark drawable in
 * step with the bar's states and draws it over the bar.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import mobi.skred.app.R;

public final class StyledSeekBar extends SeekBar {

    public final SeekBarStyleHelper styleHelper;

    public StyledSeekBar(Context themedContext, @Nullable AttributeSet attrs) {
        super(themedContext, attrs, R.attr.seekBarStyle);
        ThemeChecker.checkTheme(getContext(), this);

        styleHelper = new SeekBarStyleHelper(this);
        styleHelper.applyAttributes(attrs, R.attr.seekBarStyle);

    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();

        final SeekBarStyleHelper helper = styleHelper;
        final View view = helper.view;
        final Drawable drawable = helper.markDrawable;

        // Only a stateful drawable needs new state. The view is invalidated only when setState
        // reports a change, which avoids redraws that would change nothing.
        if ((drawable != null) && (drawable.isStateful())) {

            if (drawable.setState(view.getDrawableState())) {
                view.invalidateDrawable(drawable);
            }

        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        Drawable markDrawable = styleHelper.markDrawable;
        if (markDrawable != null)
            markDrawable.jumpToCurrentState();
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The marks are drawn after super.onDraw, so they appear on top of the track and thumb.
        styleHelper.drawMarks(canvas);
    }
}
