package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.R;

import java.util.HashMap;

/**
 * The constraints of one ConstraintSet element, by view id.
 */
public final class ConstraintSetData {
    public final HashMap<Integer, ConstraintEntry> constraints = new HashMap<>();

    /**
     * Builds the entry of a constraint element from its own attributes: the view id and every
     * part that the element sets directly.
     */
    public static ConstraintEntry createConstraint(Context context, AttributeSet attrs, boolean override) {
        ConstraintEntry constraint = new ConstraintEntry();
        constraint.override = override;
        TypedArray array = context.obtainStyledAttributes(attrs, override ? R.styleable.ConstraintOverride : R.styleable.Constraint);
        try {
            constraint.viewId = array.getResourceId(override ? R.styleable.ConstraintOverride_android_id : R.styleable.Constraint_android_id, -1);
        } finally {
            array.recycle();
        }

        constraint.layout.fill(context, attrs);
        constraint.motion.fill(context, attrs);
        constraint.propertySet.fill(context, attrs);
        constraint.transform.fill(context, attrs);
        return constraint;
    }
}
