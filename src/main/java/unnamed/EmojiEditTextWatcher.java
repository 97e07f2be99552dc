/*
 * Watches an EditText and runs EmojiRegistry processing over newly typed text. When the registry
 * reports state 1, onTextChanged processes just the changed range. In states 0 and 3 it instead
 * registers a lazily created EmojiSpanWatcher as an init callback. reprocessText reruns processing
 * over the whole text of an attached field and puts the selection back afterwards.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EmojiEditTextWatcher implements TextWatcher {
   public final EditText editText;
   public EmojiSpanWatcher spanWatcher;
   public boolean enabled;

   public EmojiEditTextWatcher(EditText editText) {
      this.editText = editText;
      this.enabled = true;
   }

   public static void reprocessText(EditText editText, int state) {
      // Nothing happens unless state is 1 and the field is attached to a window. The selection
      // ends are read before processing and restored after, using whichever ends are non-negative.
      if (state == 1 && editText != null && editText.isAttachedToWindow()) {
         Editable editable = editText.getEditableText();
         int selStart = Selection.getSelectionStart(editable);
         int selEnd = Selection.getSelectionEnd(editable);
         EmojiRegistry manager = EmojiRegistry.get();
         int length;
         if (editable == null) {
            length = 0;
         } else {
            manager.getClass();
            length = editable.length();
         }

         manager.process(editable, 0, length);
         if (selStart >= 0 && selEnd >= 0) {
            Selection.setSelection(editable, selStart, selEnd);
         } else if (selStart >= 0) {
            Selection.setSelection(editable, selStart);
         } else if (selEnd >= 0) {
            Selection.setSelection(editable, selEnd);
         }

      }
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
   }

   @Override
   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
      EditText editText = this.editText;
      // Skips design-time previews, a disabled watcher, a registry that has not been created yet,
      // changes that removed more characters than they added, and text that is not Spannable.
      if (editText.isInEditMode() || !this.enabled || EmojiRegistry.instance == null || before > count || !(sequence instanceof Spannable)) {
         return;
      }

      int state = EmojiRegistry.get().getLoadState();
      switch (state) {
         case 0:
         case 3:
            // The span watcher is created on first need and the same one is reused for every later
            // registration.
            EmojiRegistry instance = EmojiRegistry.get();
            EmojiSpanWatcher spanWatcher = this.spanWatcher;
            if (spanWatcher == null) {
               spanWatcher = new EmojiSpanWatcher(editText);
               this.spanWatcher = spanWatcher;
            }
            instance.registerInitCallback(spanWatcher);
            break;
         case 1:
            Spannable spannable = (Spannable) sequence;
            // Processes only the inserted range, from start to start + count.
            EmojiRegistry.get().process(spannable, start, count + start);
            break;
      }
   }
}
