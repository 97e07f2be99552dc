/*
 * Wraps an st0 built on the given TextView and forwards the three p63 hooks to it only while et0.k
 * is non-null. Otherwise h returns the filters unchanged, v just stores the flag in the helper's f
 * field, and u does nothing.
 */
package unnamed;

import android.text.InputFilter;
import android.widget.TextView;

public final class EmojiTextViewHelper extends p63 {
   public final st0 viewHelper;

   public EmojiTextViewHelper(TextView textView) {
      this.viewHelper = new st0(textView);
   }

   // Each call only delegates once the shared emoji instance is available.
   @Override
   public final InputFilter[] h(InputFilter[] filters) {
      if (!(et0.k != null)) {
         return filters;
      }
      return this.viewHelper.h(filters);
   }

   @Override
   public final void v(boolean enabled) {
      if (!(et0.k != null)) {
         this.viewHelper.f = enabled;
      } else {
         this.viewHelper.v(enabled);
      }

   }

   @Override
   public final void u(boolean flag) {
      if ((et0.k != null)) {
         this.viewHelper.u(flag);
      }
   }
}
