package unnamed;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Backgrounds of the views drawn in code.
 */
public final class BackgroundUtils {

    private BackgroundUtils() {
    }

    /**
     * Paints the rounded shape in the colour and makes it the view's background; gives back the
     * view's layout parameters for the caller to size it.
     */
    public static ViewGroup.LayoutParams applyRoundedBackground(Paint paint, int color, View view, ShapeDrawable shapeDrawable) {

        paint.setColor(color);
        view.setBackground(shapeDrawable);
        return view.getLayoutParams();
    }
}
