/*
 * A ViewUtilsImpl that calls View and ViewGroup methods directly; these methods are public from
 * API 29. Alpha and visibility go through the transition-only properties, which the framework
 * keeps apart from the view's own alpha and visibility.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

public final class ViewTransitionProperties extends ViewUtilsImpl {

    @Override
    public final float getAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public final void setAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public final void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public final void transformMatrixToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public final void transformMatrixToLocal(ViewGroup viewGroup, Matrix matrix) {
        viewGroup.transformMatrixToLocal(matrix);
    }

    /**
     * The int is applied as transition visibility, so it takes View visibility constants such as
     * View.INVISIBLE.
     */
    @Override
    public final void setViewFlags(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }
}
