/*
 * Abstract ConstraintLayout base that also implements LayoutCallbacks; subclasses are built from a
 * Context alone.
 */
package unnamed;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseConstraintLayout extends ConstraintLayout implements LayoutCallbacks {
    public static final int INITIAL_STATE = 0;

    protected BaseConstraintLayout(Context context) {
        super(context);
    }
}
