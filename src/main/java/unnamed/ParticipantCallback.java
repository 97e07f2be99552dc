/*
 * Delivers asynchronous results to a ContactListPresenter, and the mode byte chosen at
 * construction decides what a result means. Each path stores the space or the contact list on the
 * presenter, sets bits in its state mask and ends with onOperation, so the presenter can tell
 * which steps have finished.
 */
package unnamed;

import java.util.List;

public final class ParticipantCallback implements SubscriptionMarker, ValueConsumer, RequestResultCallback {

    public final byte mode;
    public final ContactListPresenter owner;

    public ParticipantCallback(ContactListPresenter viewPresenter, byte mode) {
        this.mode = mode;
        this.owner = viewPresenter;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        byte mode = this.mode;
        ContactListPresenter presenter = this.owner;
        switch (mode) {
            case 0:
                Space space = (Space) result;

                // Sets bit 128 and clears bits 4 and 8. For example, state 12 (0b1100) becomes
                // 128.
                presenter.state = (presenter.state | 128) & ~12;
                presenter.space = space;

                // A null space is still stored, but it is not pushed to the observer.
                if (!(space == null)) {
                    presenter.updateSpace(presenter.observer, space, null);
                }

                presenter.onOperation();
                break;
            case 1:
                List contacts = (List) result;

                // Clears the list before adding, so it holds only the latest result; a null result
                // leaves it empty.
                presenter.contacts.clear();
                if (contacts != null) {
                    presenter.contacts.addAll(contacts);
                }

                presenter.state |= 512;
                presenter.onOperation();
                break;
            default:
                Space space2 = (Space) result;
                presenter.state |= 2;

                presenter.space = space2;

                presenter.updateSpace(presenter.observer, space2, null);

                presenter.onOperation();
                break;
        }
    }

    @Override
    public void accept(Object param) {
        byte mode = this.mode;
        ContactListPresenter presenter = this.owner;
        switch (mode) {
            // Mode 3 sets bit 8 after the contacts are updated; every other mode sets bit 32.
            case 3:
                List list4 = (List) param;

                presenter.updateContacts((ListCallback) presenter.observer, list4);
                presenter.state |= 8;
                presenter.onOperation();
                break;
            default:
                List list5 = (List) param;

                presenter.updateContacts((ListCallback) presenter.observer, list5);
                presenter.state |= 32;
                presenter.onOperation();
                break;
        }
    }
}
