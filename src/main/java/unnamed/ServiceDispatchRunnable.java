package unnamed;

/**
 * Runs in the application's context for one chosen contact of the share screen: the contact's
 * conversation becomes the target, the shared files waiting are sent to it, then the screen sends
 * its files and text to the contact (ActionTask kind 10).
 */
public final class ServiceDispatchRunnable implements Runnable {
    public final ShareService service;
    public final ContactChange contact;
    public final byte kind;

    public ServiceDispatchRunnable(ShareService service, ContactChange contact, byte kind) {
        this.service = service;
        this.contact = contact;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.service.target = this.service.twinmeContext.evroren.conversationService.getConversation(this.contact);
        this.service.subject = this.contact;
        this.service.processSharedFiles();
        this.service.runOnUiThread(new ActionTask(this.service.activity, this.contact, (byte) 10));
    }
}
