/*
 * A RatingBar that, once measured, widens itself to one helper bitmap per star when the helper
 * holds a bitmap; the measured height stays as it was.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import mobi.skred.app.R;

public final class StarRatingView extends RatingBar {

    public final ProtocolHelper starHelper;

    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.ratingBarStyle);

        androidx.appcompat.widget.ThemeUtils.checkAppCompatTheme(this, getContext());

        this.starHelper = new ProtocolHelper(this, (byte) 0);
        starHelper.loadAttributes(attrs, R.attr.ratingBarStyle);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Bitmap bitmap = (Bitmap) this.starHelper.extra;
        if (bitmap != null) {
            // Example: a 24-px bitmap and 5 stars ask for 120 px, which resolveSizeAndState limits
            // by the parent's width spec.
            setMeasuredDimension(View.resolveSizeAndState(bitmap.getWidth() * getNumStars(), widthMeasureSpec, 0), getMeasuredHeight());
        }
    }
}
