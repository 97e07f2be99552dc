/*
 * A text view that, after applying a text appearance, also applies that appearance's line height
 * when the theme's textAppearanceLineHeightEnabled check passes. resolveDimensionPixelSize tries
 * attribute indexes in order and follows theme references, and setTextAppearance asks it for
 * indexes 2 and 4 of AttrIds.listAttrs.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import mobi.skred.app.R;

public final class LineHeightTextView extends ih {
   public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public static int resolveDimensionPixelSize(Context context, TypedArray a, int... index) {
      int resolvedValue = -1;

      // The loop stops at the first index that yields a non-negative size, and -1 means none was
      // found. For example, if index 2 is unset and index 4 is 18 px, the result is 18.
      for(int i = 0; i < index.length && resolvedValue < 0; ++i) {
         int currentIndex = index[i];
         TypedValue value = new TypedValue();
         // Type 2 is a theme attribute reference that has to be resolved first.
         if (a.getValue(currentIndex, value) && value.type == 2) {
            // The referenced attribute is looked up in the context's current theme, and the
            // one-entry array is recycled right away.
            TypedArray resolvedAttribute = context.getTheme().obtainStyledAttributes(new int[]{value.data});
            resolvedValue = resolvedAttribute.getDimensionPixelSize(0, -1);
            resolvedAttribute.recycle();
         } else {
            resolvedValue = a.getDimensionPixelSize(currentIndex, -1);
         }
      }

      return resolvedValue;
   }

   @Override
   public final void setTextAppearance(Context context, int resourceId) {
      super.setTextAppearance(context, resourceId);
      if (p51.u(context.getTheme(), R.attr.textAppearanceLineHeightEnabled, true)) {
         TypedArray ta = context.getTheme().obtainStyledAttributes(resourceId, AttrIds.listAttrs);
         // The view's own context is used to resolve theme references, rather than the context
         // that was passed in.
         int lineHeight = resolveDimensionPixelSize(this.getContext(), ta, 2, 4);
         ta.recycle();
         // A negative result means neither attribute gave a size, so the existing line height is
         // kept.
         if (lineHeight >= 0) {
            this.setLineHeight(lineHeight);
         }
      }

   }
}
