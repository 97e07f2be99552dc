/*
 * Sets the matching progress bit on DeleteAccountTask as each delete step completes, then hands
 * control back to the task.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import org.evroren.twinme.ui.accountActivity.DeleteAccountActivity;

/**
 * Completion callback for DeleteAccountTask. Each path sets one progress bit and then calls
 * onOperation, so the task moves on to its next step. switchingField chooses the path.
 */
public final class DeleteAccountCallback implements SubscriptionMarker, ValueConsumer {
   public final byte switchingField;
   public final DeleteAccountTask task;

   public DeleteAccountCallback(DeleteAccountTask task, byte switchingField) {
      this.switchingField = switchingField;
      this.task = task;
   }

   @Override
   public final void accept(Object value) {
      ErrorCode errorCode = (ErrorCode) value;
      // Case 1 sets bit 4, logs the result and blanks the Firebase push token with an empty
      // string. Any other value only sets bit 16. errorCode never changes the path.
      switch (this.switchingField) {
         case 1:
            DeleteAccountTask deleteTask = this.task;
            deleteTask.progress |= 4;
            Log.i("DeleteAccountService", "Firebase token deleted: " + errorCode);
            deleteTask.twinmeContext.evroren.eventListener.updatePushToken("Firebase", "");
            // The bit is set before onOperation runs, so the step is already marked when the task
            // continues.
            deleteTask.onOperation();
            return;
         default:
            deleteTask = this.task;
            deleteTask.progress |= 16;
            deleteTask.onOperation();
      }
   }

   @Override
   public void onResult(@NonNull ErrorCode errorCode, Object result) {
      Space space = (Space) result;
      DeleteAccountTask deleteTask = this.task;
      // Bit 256 marks a space deletion. The result must be a Space and the task's activity a
      // DeleteAccountActivity, or the casts throw.
      deleteTask.progress |= 256;
      deleteTask.onSpaceDeleted((DeleteAccountActivity) deleteTask.activity, space, null);
      deleteTask.onOperation();
   }
}
