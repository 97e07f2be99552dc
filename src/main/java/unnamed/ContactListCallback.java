/*
 * Receives loaded lists and single objects for CallService2, and the action byte fixed at
 * construction decides what to do with each. In accept, actions 1, 2 and 3 set a load bit in the
 * owner's stateFlags, drop the owner's subjects of one type, re-index each item in subjects by id
 * and in subjectIds by peer id, then report the list; any other action only counts the list. In
 * onResult, action 0 stores a space and every other action passes one updated subject to
 * onUpdateSubject. Each list branch and the space branch end with onOperation.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ContactListCallback implements RequestResultCallback, CompletionListener {
    public final byte action;
    public final CallService2 owner;

    public ContactListCallback(CallService2 owner, byte action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void accept(Object obj) {
        List list = (List) obj;
        switch (this.action) {
            case 1: {
                List contacts = list;

                CallService2 owner = this.owner;

                // Each list kind sets its own stateFlags bit: 0x20 for contacts, 0x800 for call
                // receivers, 0x2000 for groups and 0x80000 for the counted list.
                owner.stateFlags = owner.stateFlags | 0x20;

                owner.clearSubjects(SubjectType.CONTACT);

                HashSet subjectIds = owner.subjectIds;
                // Only the contact branch empties subjectIds first, so peer ids added earlier for
                // call receivers or groups are dropped too; the other branches only add.
                subjectIds.clear();
                Iterator iterator = contacts.iterator();
                while (iterator.hasNext()) {
                    Contact contact = (Contact) iterator.next();
                    // A repeated id replaces the earlier map entry, and a repeated peer id leaves
                    // the set unchanged.
                    owner.subjects.put(contact.id, contact);
                    subjectIds.add(contact.getPeerId());
                }

                owner.onGetContacts(owner.observer, contacts);
                owner.onOperation();
            }
              break;

            case 2: {
                List callReceivers = list;

                CallService2 owner = this.owner;

                owner.stateFlags = owner.stateFlags | 0x800;

                owner.clearSubjects(SubjectType.CALL_RECEIVER);
                Iterator iterator = callReceivers.iterator();
                while (iterator.hasNext()) {
                    CallReceiver callReceiver = (CallReceiver) iterator.next();
                    owner.subjects.put(callReceiver.id, callReceiver);
                    owner.subjectIds.add(callReceiver.getPeerId());
                }

                owner.post(new DispatchTask2(owner, callReceivers, (byte) 28));
                owner.onOperation();
            }
              break;

            case 3: {
                List groups = list;

                CallService2 owner = this.owner;

                owner.stateFlags = owner.stateFlags | 0x2000;

                owner.clearSubjects(SubjectType.GROUP);
                Iterator iterator = groups.iterator();
                while (iterator.hasNext()) {
                    ContactInfo group = (ContactInfo) iterator.next();
                    owner.subjects.put(group.id, group);
                    owner.subjectIds.add(group.getPeerId());
                }

                owner.onGetGroups(owner.observer, groups);
                owner.onOperation();
            }
             break;

            default: {
                // Only the size is kept; the items themselves are neither stored nor indexed.
                int size = list.size();

                CallService2 owner = this.owner;

                owner.stateFlags = owner.stateFlags | 0x80000;

                owner.workFlags &= ~0x40000;

                owner.post(new CountDispatchTask(owner, size, (byte) 5));
                owner.onOperation();
            }

             break;
        }
    }

    @Override
    public void onResult(ErrorCode errorCode, Object obj) {
        // No branch reads errorCode; the object is cast to the type the action expects, and a
        // mismatch throws ClassCastException.
        switch (this.action) {
            case 4: {
                Contact contact = (Contact) obj;
                this.owner.onUpdateSubject(contact);
            }
              break;

            case 5: {
                this.owner.onUpdateSubject((CallReceiver) obj);
            }
              break;


            case 0: {
                Space space = (Space) obj;

                CallService2 owner = this.owner;

                owner.stateFlags = owner.stateFlags | 0x2;

                owner.space = space;
                owner.onOperation();
            }
              break;

            default: {
                CallService2 owner = this.owner;
                ContactInfo info = (ContactInfo) obj;
                owner.onUpdateSubject(info);
            }

              break;
        }
    }
}
