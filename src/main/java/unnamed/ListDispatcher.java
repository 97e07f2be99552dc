/*
 * Passes each item of a received list to the target's manager, with 0L as the first argument. Kind
 * 0 sends contacts to onUpdateContact, and any other kind sends ContactInfo groups to updateGroup.
 */
package unnamed;

import java.util.List;

public final class ListDispatcher implements ValueConsumer {

    public final byte kind;
    public final ExecutorTask target;

    public ListDispatcher(ExecutorTask target, byte kind) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object list) {

        switch (this.kind) {
            case 0:
                // getClass only forces a NullPointerException for a null target; an empty list
                // does nothing.
                target.getClass();
                for (Contact contact : (List<Contact>) list) {
                    target.manager.onUpdateContact(0L, contact);
                }
                break;
            default:
                target.getClass();
                for (ContactInfo group : (List<ContactInfo>) list) {
                    target.manager.updateGroup(0L, group);
                }
                break;
        }
    }
}
