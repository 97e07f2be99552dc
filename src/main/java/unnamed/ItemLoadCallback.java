/*
 * Result callback for an item loader, where the byte type picks which lookup result it handles: 0
 * a space, 1 a contact info, anything else a contact. Each case sets its done bit in the loader's
 * state (8, 32 or 128), stores what it received on the loader and its list model, and ends with
 * onOperation() whether or not the lookup succeeded.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ItemLoadCallback implements SubscriptionMarker {
    public final ItemLoader owner;
    public final byte type;

    public ItemLoadCallback(ItemLoader itemLoader, byte b) {
        this.type = b;
        this.owner = itemLoader;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object obj) {
        byte b = this.type;
        ItemLoader itemLoader = this.owner;
        switch (b) {
            case 0:
                Space space = (Space) obj;
                itemLoader.state |= 8;
                itemLoader.space = space;
                // The space reaches the posted task and the model only while the loader has an
                // activity. A null space is still stored on the loader.
                if (itemLoader.activity != null && space != null) {
                    itemLoader.post(new TaskRunnable2(itemLoader, space, (byte) 5));
                    itemLoader.model.setSpace(space);
                }
                itemLoader.onOperation();
                return;
            case 1:
                ContactInfo contactInfo = (ContactInfo) obj;
                itemLoader.state |= 32;
                if (contactInfo != null) {
                    // Before anything is stored, the identifier that came back is compared with
                    // the one the loader expected, under ErrorReason.INVALID_ID.
                    itemLoader.context.assertEqual(ErrorReason.INVALID_ID, contactInfo.identifier, itemLoader.expectedIdentifier);
                    itemLoader.onGetContactInfo(itemLoader.activity, contactInfo, null);
                    // A conversation event is added only when the contact info has a target and
                    // the service returns an event for it.
                    if (contactInfo.getTarget() != null) {
                        ConversationEvent o = itemLoader.context.engine.services.conversationService.getEvent(contactInfo);
                        if (o != null) {
                            itemLoader.events.add(o);
                        }
                    }
                    // The one item becomes an immutable one-element list shared by the loader and
                    // the model. The change bits 0x12000 are set and only the 0x30000 flag bits
                    // are cleared before refresh().
                    List<ContactInfo> singletonList = Collections.singletonList(contactInfo);
                    itemLoader.contactInfoList = singletonList;
                    ListModel model = itemLoader.model;
                    model.contactInfos = singletonList;
                    model.changes |= 0x12000;
                    model.flags &= ~0x30000;
                    model.refresh();
                } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    itemLoader.onContactInfoNotFound(itemLoader.activity);
                } else {
                    itemLoader.onError(16, errorCode, null);
                }
                itemLoader.onOperation();
                return;
            default:
                Contact contact = (Contact) obj;
                itemLoader.state |= 128;
                if (contact != null) {
                    itemLoader.onGetContact(itemLoader.activity, contact, null);
                    if (contact.getTarget() != null) {
                        ConversationEvent o2 = itemLoader.context.engine.services.conversationService.getEvent(contact);
                        if (o2 != null) {
                            itemLoader.events.add(o2);
                        }
                    }
                    List<Contact> singletonList2 = Collections.singletonList(contact);
                    itemLoader.contactList = singletonList2;
                    ListModel model2 = itemLoader.model;
                    model2.contacts = singletonList2;
                    model2.changes |= 0x12000;
                    model2.flags &= ~0x30000;
                    model2.refresh();
                } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    itemLoader.onContactNotFound(itemLoader.activity);
                } else {
                    // Same handling as the contact info case, with bit 128 in state and 64 passed
                    // to onError.
                    itemLoader.onError(64, errorCode, null);
                }
                itemLoader.onOperation();
                return;
        }
    }
}
