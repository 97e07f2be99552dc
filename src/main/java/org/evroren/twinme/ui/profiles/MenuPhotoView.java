package org.evroren.twinme.ui.profiles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.skred.app.R;

import unnamed.Theme;
import unnamed.TwinmeActivity;

/**
 * Panel that slides up from the bottom to take a photo with the camera or pick one in the photo
 * gallery; the cancel row slides it down again.
 */
public class MenuPhotoView extends FrameLayout {

    private static final long ANIMATION_DURATION = 300;

    /**
     * Receives the chosen row; onCloseClick comes once the panel has slid down.
     */
    public interface Observer {
        void onCloseClick();

        void onCameraClick();

        void onPhotoGalleryClick();
    }

    private final LinearLayout mActionView;
    private Observer mObserver;

    public MenuPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mActionView = new LinearLayout(context);
        mActionView.setOrientation(LinearLayout.VERTICAL);
        // Only the top corners are rounded, the panel stands on the bottom edge.
        final float radius = 40f * Resources.getSystem().getDisplayMetrics().density;
        final float[] radii = new float[] {radius, radius, radius, radius, 0, 0, 0, 0};
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
        background.getPaint().setColor(Theme.POPUP_BACKGROUND_COLOR);
        mActionView.setBackground(background);
        addView(mActionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        addRow(context, R.string.application_camera, Theme.TEXT_COLOR).setOnClickListener(view -> {
            if (mObserver != null) {
                mObserver.onCameraClick();
            }
        });
        addRow(context, R.string.application_photo_gallery, Theme.TEXT_COLOR).setOnClickListener(view -> {
            if (mObserver != null) {
                mObserver.onPhotoGalleryClick();
            }
        });
        addRow(context, R.string.application_cancel, Theme.MAIN_COLOR).setOnClickListener(view -> closeMenu());
    }

    private TextView addRow(Context context, int text, int color) {
        TextView rowView = new TextView(context);
        rowView.setText(text);
        rowView.setTextColor(color);
        rowView.setTypeface(Theme.TITLE_FONT.typeface);
        rowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TITLE_FONT.size);
        rowView.setGravity(Gravity.CENTER);
        mActionView.addView(rowView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Theme.ROW_HEIGHT));
        return rowView;
    }

    public void setObserver(Observer observer) {

        mObserver = observer;
    }

    /**
     * The panel keeps clear of the activity's bottom system bar.
     */
    public void setActivity(TwinmeActivity activity) {

        int inset = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                inset = insets.getInsets(WindowInsets.Type.systemBars()).bottom;
            }
        }
        mActionView.setPadding(0, 0, 0, inset);
    }

    /**
     * Slides the panel up from below the bottom edge, or shows it at once.
     */
    public void openMenu(boolean animated) {

        mActionView.animate().setListener(null).cancel();
        // Before the first layout the panel has no height yet: the display height puts it below.
        float hidden = mActionView.getHeight() > 0 ? mActionView.getHeight() : Theme.DISPLAY_HEIGHT;
        if (!animated) {
            mActionView.setTranslationY(0);
            return;
        }
        mActionView.setTranslationY(hidden);
        mActionView.animate().translationY(0).setDuration(ANIMATION_DURATION).setListener(null).start();
    }

    /**
     * Slides the panel down, then tells the observer that the menu is closed.
     */
    public void closeMenu() {

        mActionView.animate().setListener(null).cancel();
        mActionView.animate().translationY(mActionView.getHeight()).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mActionView.animate().setListener(null);
                if (mObserver != null) {
                    mObserver.onCloseClick();
                }
            }
        }).start();
    }
}
