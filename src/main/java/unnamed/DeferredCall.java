/*
 * Holds a controller, a conversation and an attachment, so that one of the controller's callbacks
 * can run later as a Runnable on some executor or handler; kind picks the callback.
 */
package unnamed;

public final class DeferredCall implements Runnable {
   public final byte kind;
   public final EventListenerAdapter first;
   public final Conversation second;
   public final Descriptor third;

   /**
    * This constructor always sets kind 2, so run calls onAbort; the long argument is taken but not
    * stored.
    */
   public DeferredCall(EventListenerAdapter controller, long unused, Conversation conversation, Descriptor attachment) {
      this.kind = 2;
      this.first = controller;
      this.second = conversation;
      this.third = attachment;
   }

   public DeferredCall(EventListenerAdapter controller, Conversation conversation, Descriptor attachment, byte kind) {
      this.kind = kind;
      this.first = controller;
      this.second = conversation;
      this.third = attachment;
   }

   @Override
   public final void run() {
      // Kinds 0 and 1 behave the same, calling onTimeout with mode 3. Kind 2 reports the
      // attachment aborted, and any other kind paused.
      switch (this.kind) {
         case 0:
            // The time argument is always 0L here, whatever the caller had at hand when the call
            // was deferred.
            this.first.onTimeout(0L, this.second, this.third, 3);
            break;
         case 1:
            this.first.onTimeout(0L, this.second, this.third, 3);
            break;
         case 2:
            this.first.onAbort(this.second, this.third);
            break;
         default:
            // Like the timeout cases, the pause is reported with time 0L.
            this.first.onPause(0L, this.second, this.third);
      }
   }
}
