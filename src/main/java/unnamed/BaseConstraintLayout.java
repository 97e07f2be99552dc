package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseConstraintLayout extends ConstraintLayout implements LayoutCallbacks {
    public static final int INITIAL_STATE = 0;

    protected BaseConstraintLayout() {
        // ConstraintLayout is constructed with a null Context.
        super(null);
    }
}
