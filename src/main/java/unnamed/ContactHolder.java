package unnamed;

/**
 * A row of the conversations tab: the entry it stands for and the binding that draws it.
 */
public class ContactHolder {
    public final Entry entry;
    public final Binding binding = new Binding();
    public Object conversation;
    public Object lastDescriptor;

    public ContactHolder(Argument subject, ContactChange contact) {
        this.entry = new Entry(subject, contact);
    }

    /**
     * Takes the conversation and its last descriptor, either may be null, and tells the view
     * drawing the row.
     */
    public void bind(Object conversation, Object lastDescriptor) {
        this.conversation = conversation;
        this.lastDescriptor = lastDescriptor;
        Runnable listener = this.binding.listener;
        if (listener != null) {
            listener.run();
        }
    }

    /**
     * Whom the row is about: the subject of the conversation and its contact.
     */
    public static final class Entry {
        public final Argument subject;
        public final ContactChange contact;

        public Entry(Argument subject, ContactChange contact) {
            this.subject = subject;
            this.contact = contact;
        }
    }

    /**
     * The view side of the row; its listener redraws it, and is dropped when the row goes.
     */
    public static final class Binding {
        public Runnable listener;
    }
}
