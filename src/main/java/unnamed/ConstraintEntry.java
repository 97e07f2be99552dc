package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.constraintlayout.widget.ConstraintAttribute;
import androidx.constraintlayout.widget.R;

import java.util.HashMap;

/**
 * One view's entry in a constraint set: the view id, the layout, motion, property and transform
 * attributes read from the XML, and the custom attributes.
 */
public final class ConstraintEntry {
    public int viewId = -1;
    /** Set for a ConstraintOverride element, which changes only the attributes it names. */
    public boolean override;
    public final LayoutPart layout = new LayoutPart();
    public final AttributePart motion = new AttributePart(R.styleable.Motion);
    public final AttributePart propertySet = new AttributePart(R.styleable.PropertySet);
    public final AttributePart transform = new AttributePart(R.styleable.Transform);
    public final HashMap<String, ConstraintAttribute> customAttributes = new HashMap<>();

    /**
     * The attribute values of one part, kept by their index in the part's styleable.
     */
    public static class AttributePart {
        public final int[] styleable;
        public final SparseArray<TypedValue> values = new SparseArray<>();

        public AttributePart(int[] styleable) {
            this.styleable = styleable;
        }

        /**
         * Reads every attribute of the styleable that the element sets; a later element with the
         * same attribute replaces the earlier value.
         */
        public void fill(Context context, AttributeSet attrs) {
            TypedArray array = context.obtainStyledAttributes(attrs, this.styleable);
            try {
                int count = array.getIndexCount();
                for (int i = 0; i < count; i++) {
                    int index = array.getIndex(i);
                    TypedValue value = new TypedValue();
                    if (array.getValue(index, value)) {
                        this.values.put(index, value);
                    }
                }
            } finally {
                array.recycle();
            }
        }
    }

    /**
     * The layout part, which also marks a guideline and the helper type (1 for a barrier).
     */
    public static final class LayoutPart extends AttributePart {
        public boolean isGuideline;
        public int helperType;

        public LayoutPart() {
            super(R.styleable.Layout);
        }
    }
}
