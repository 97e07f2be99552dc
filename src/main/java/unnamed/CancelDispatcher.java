/*
 * Sends a dialog cancel to one of two targets picked by kind: kind 0 runs target as a
 * TaskRunnable, and any other kind advances a WhatsNewDialog.
 */
package unnamed;

import android.content.DialogInterface;

public final class CancelDispatcher implements DialogInterface.OnCancelListener {
   public final byte kind;
   public final Object target;

   public CancelDispatcher(Object target, byte kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      switch (this.kind) {
         case 0:
            ((TaskRunnable)this.target).run();
            break;
         // Target must match the kind's expected type, or the cast throws ClassCastException.
         default:
            ((WhatsNewDialog)this.target).next();
      }
   }
}
