package unnamed;

public final class DeferredCall implements Runnable {
   public final byte kind;
   public final ConversationController first;
   public final Conversation second;
   public final AttachmentRef third;

   /**
    * Always kind 2; the long argument is ignored.
    */
   public DeferredCall(ConversationController controller, long unused, Conversation conversation, AttachmentRef attachment) {
      this.kind = 2;
      this.first = controller;
      this.second = conversation;
      this.third = attachment;
   }

   public DeferredCall(ConversationController controller, Conversation conversation, AttachmentRef attachment, byte kind) {
      this.kind = kind;
      this.first = controller;
      this.second = conversation;
      this.third = attachment;
   }

   @Override
   public final void run() {
      // Kinds 0 and 1 behave the same, calling updateAttachment with mode 3. Kind 2 applies the
      // attachment, and any other kind refreshes it.
      switch (this.kind) {
         case 0:
            this.first.updateAttachment(0L, this.second, this.third, 3);
            break;
         case 1:
            this.first.updateAttachment(0L, this.second, this.third, 3);
            break;
         case 2:
            this.first.applyAttachment(this.second, this.third);
            break;
         default:
            this.first.refreshAttachment(0L, this.second, this.third);
      }
   }
}
