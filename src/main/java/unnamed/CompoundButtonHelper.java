/*
 * Reads a compound button's drawable and tint from its style attributes, and reapplies a stored
 * tint list and mode to a button or check mark drawable. Tint goes onto a mutated drawable only
 * when a tint list or mode is flagged, and that drawable gets the view's current state before it
 * is set back.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

public final class CompoundButtonHelper {
    public final TextView view;

    /**
     * Tint values are only read here. The has-flags, not nullness, decide whether each is applied,
     * so a flagged null list clears the tint.
     */
    public ColorStateList buttonTintList = null;
    public PorterDuff.Mode buttonTintMode = null;
    public boolean hasButtonTintList = false;
    public boolean hasButtonTintMode = false;
    public boolean unusedFlag;

    public CompoundButtonHelper(TextView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // The view must be a CompoundButton, or the cast throws ClassCastException.
        CompoundButton button = (CompoundButton)this.view;
        Context context = button.getContext();
        int[] styleable = StyleableAttrs.COMPOUND_BUTTON;
        ActionDispatcher tintArray = ActionDispatcher.obtain(context, attrs, styleable, defStyleAttr);
        TypedArray array = (TypedArray)tintArray.secondary;
        // Attributes are recorded for the view before being read, and the array is recycled in
        // finally whatever happens.
        AttributesHelper.recordAttributes(button, button.getContext(), styleable, attrs, (TypedArray)tintArray.secondary, defStyleAttr);

        try {
            buttonDrawable: {
                // Index 1 is tried first. If it has no value, a zero id, or a resource that is not
                // found, index 0 is used; a zero id there leaves the drawable unchanged.
                if (array.hasValue(1)) {
                    int resourceId = array.getResourceId(1, 0);
                    if (resourceId != 0) {
                        try {
                            button.setButtonDrawable(DrawableResources.getDrawable(button.getContext(), resourceId));
                            break buttonDrawable;
                        } catch (Resources.NotFoundException ignored) {
                            // fall back to attribute 0 below
                        }
                    }
                }

                if (array.hasValue(0)) {
                    int resourceId = array.getResourceId(0, 0);
                    if (resourceId != 0) {
                        button.setButtonDrawable(DrawableResources.getDrawable(button.getContext(), resourceId));
                    }
                }
            }

            if (array.hasValue(2)) {
                button.setButtonTintList(tintArray.getColorStateList(2));
            }

            if (array.hasValue(3)) {
                // The stored int, or -1 when missing, goes to TintModes.parse with null as its
                // default.
                button.setButtonTintMode(TintModes.parse(array.getInt(3, -1), (PorterDuff.Mode)null));
            }
        } finally {
            tintArray.recycleAttributes();
        }

    }

    public void applyButtonTint() {
        CompoundButton button = (CompoundButton)this.view;
        Drawable drawable = button.getButtonDrawable();
        if (drawable != null && (this.hasButtonTintList || this.hasButtonTintMode)) {
            // mutate keeps the tint from spreading to other drawables sharing the same constant
            // state.
            drawable = drawable.mutate();
            if (this.hasButtonTintList) {
                drawable.setTintList(this.buttonTintList);
            }

            if (this.hasButtonTintMode) {
                drawable.setTintMode(this.buttonTintMode);
            }

            if (drawable.isStateful()) {
                // Copying the view's drawable state lets a stateful tint list pick the color for
                // the current state straight away.
                drawable.setState(button.getDrawableState());
            }

            button.setButtonDrawable(drawable);
        }
    }

    public void applyCheckMarkTint() {
        // Same steps as applyButtonTint for a check mark; the view must be a CheckableTextView.
        CheckableTextView textView = (CheckableTextView)this.view;
        Drawable drawable = textView.getCheckMarkDrawable();
        if (drawable != null && (this.hasButtonTintList || this.hasButtonTintMode)) {
            drawable = drawable.mutate();
            if (this.hasButtonTintList) {
                drawable.setTintList(this.buttonTintList);
            }

            if (this.hasButtonTintMode) {
                drawable.setTintMode(this.buttonTintMode);
            }

            if (drawable.isStateful()) {
                drawable.setState(textView.getDrawableState());
            }

            textView.setCheckMarkDrawable(drawable);
        }

    }
}
