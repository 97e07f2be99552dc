/*
 * Reads one boolean style attribute of a TextView and passes it to the target of a DispatchWrapper
 * built on that view.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TextViewAutoSizeHelper {

    public final DispatchWrapper autoSizeHelper;
    public final TextView textView;

    public TextViewAutoSizeHelper(TextView textView) {
        this.textView = textView;
        this.autoSizeHelper = new DispatchWrapper(textView);
    }

    public final void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = this.textView.getContext();
        // Attribute 14 of ATTRS_GROUP_I defaults to true when absent. The TypedArray is recycled
        // in finally, so it is released even if reading throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.ATTRS_GROUP_I, defStyleAttr, 0);

        boolean textAutoSizeFlag;
        try {
            if (ta.hasValue(14)) {
                textAutoSizeFlag = ta.getBoolean(14, true);
            } else {
                textAutoSizeFlag = true;
            }
        } finally {
            ta.recycle();
        }
        this.setAutoSizeTextFlag(textAutoSizeFlag);
    }

    /**
     * Both setters cast the wrapper's target to ShortcutUtils, and any other type fails with
     * ClassCastException. This one calls setSpeakerOn; setAutoSizeTextFlag calls setMuted.
     */
    public final void setAutoSizeTextEnabled(boolean enabled) {
        ((ShortcutUtils) this.autoSizeHelper.target).setSpeakerOn(enabled);
    }

    public final void setAutoSizeTextFlag(boolean enabled) {
        ((ShortcutUtils) this.autoSizeHelper.target).setMuted(enabled);
    }
}
