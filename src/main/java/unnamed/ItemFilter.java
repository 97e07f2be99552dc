/*
 * Filters entries with a predicate chosen by the kind byte, and is registered with the parent
 * using the fixed code 27. accepts starts from false and sets true only when the chosen test
 * passes, so a value of the wrong type is rejected in every kind that checks instanceof. The tests
 * cover visible and enabled contacts, completed or pending call results, groups that are not
 * disabled, descriptor availability, peer infos with or without a live expiry, and contacts
 * holding an unexpired request.
 */
package unnamed;

import java.util.Calendar;

public final class ItemFilter extends ProtocolHelper {
    public final byte kind;

    public ItemFilter(ContactEntry key, byte value) {
        // The parent always receives 27, whatever the kind.
        super(key, (byte) 27);
        kind = value;
    }

    @Override
    public final boolean accepts(Object value) {
        boolean result = false;
        switch (kind) {
            case 0: {
                // Unlike kinds 5 and 8, there is no instanceof check here, so any value that is
                // not a Contact throws ClassCastException.
                Contact contact = (Contact) (ContactEntry) value;
                if (!contact.isHidden()) {
                    if (contact.isEnabled()) {
                        result = true;
                    }
                }
                break;
            }
            case 1: {
                ContactEntry peer = (ContactEntry) value;
                // Kind 1 accepts every call result, kind 2 only those not completed, and kind 9
                // only completed ones.
                if(peer instanceof CallResult){
                    result = true;
                }
                break;
            }
            case 2: {
                ContactEntry peer = (ContactEntry) value;
                if(peer instanceof CallResult){
                    CallResult callResult = (CallResult) peer;
                    if(!callResult.isCompleted()){
                        result = true;
                    }
                }
                break;
            }
            case 3: {
                ContactEntry peer = (ContactEntry) value;
                // Kinds 3 and 11 apply the same test.
                if(peer instanceof Group){
                    Group group = (Group) peer;
                    if(!group.disabled){
                        result = true;
                    }
                }
                break;
            }
            case 4: {
                Descriptor content = (Descriptor) value;
                int ordinal = content.getType().ordinal();
                // Only two content types need a check, every other type is accepted.
                result = true;
                if (ordinal == 5) {
                    // A descriptor of either type that reports itself unavailable is rejected.
                    result = ((MediaDescriptor) content).isAvailable();
                } else if (ordinal == 7) {
                    result = ((NamedFileDescriptor) content).isAvailable();
                }
                break;
            }
            case 5: {
                ContactEntry peer = (ContactEntry) value;
                if(peer instanceof Contact){
                    Contact contact = (Contact) peer;
                    if (!contact.isHidden()) {
                        if (contact.isEnabled()) {
                            result = true;
                        }
                    }
                }
               break;
            }
            case 6: {
                ContactEntry peer = (ContactEntry) value;
                // Kind 6 needs only an expiry to be present; kind 7 also requires that it has not
                // yet passed.
                if(peer instanceof PeerInfo){
                    PeerInfo groupInfo = (PeerInfo) peer;
                    if (groupInfo.expirationInfo != null) {
                        result = true;
                    }
                }
                break;
            }
            case 7: {
                ContactEntry peer = (ContactEntry) value;
                if (peer instanceof PeerInfo) {
                    PeerInfo groupInfo = (PeerInfo) peer;
                    if (groupInfo.expirationInfo != null) {
                        // Accepted while the creation time plus the expiry in hours lies in the future.
                        Calendar endCall = Calendar.getInstance();
                        // Milliseconds are cut down to whole seconds before the hours are added;
                        // for example a creation date of 1,000,500 ms with 2 hours gives (1000 +
                        // 7200) × 1000 = 8,200,000 ms, and the 500 ms is lost.
                        final long date = groupInfo.creationDate / 1000L;
                        endCall.setTimeInMillis((date + groupInfo.expirationInfo.validityPeriod * 3600L) * 1000L);
                        Calendar now = Calendar.getInstance();
                        result = endCall.after(now);
                    }
                }
                break;
            }
            case 8: {
                ContactEntry peer = (ContactEntry) value;
                if(peer instanceof Contact) {
                    Contact contact = (Contact) peer;
                    if (!contact.isHidden()) {
                        if (contact.isEnabled()) {
                            result = true;
                        }
                    }
                }
                break;
            }
            case 9: {
                ContactEntry peer = (ContactEntry) value;
                if(peer instanceof CallResult){
                    CallResult callResult = (CallResult) peer;
                    if(callResult.isCompleted()){
                        result = true;
                    }
                }
                break;
            }
            case 10: {
                ContactEntry peer = (ContactEntry) value;
                if(peer instanceof Contact) {
                    Contact contact = (Contact) peer;
                    // Kind 10 ignores the hidden flag and checks only isEnabled.
                    result = contact.isEnabled();
                }
                break;
            }
            case 11: {
                ContactEntry peer = (ContactEntry) value;
                if(peer instanceof Group){
                    Group group = (Group) peer;
                    if(!group.disabled){
                        result = true;
                    }
                }
                break;
            }
            default: {
                // Kind 12 and any other value outside 0 to 11, negative ones included, accept a
                // contact whose request is present and not expired.
                ContactEntry peer = (ContactEntry) value;
                if(peer instanceof Contact){
                    CallRequest callRequest = ((Contact) peer).request;
                    if (callRequest != null && !callRequest.isExpired()) {
                        result = true;
                    }
                }
                break;
            }
        }
        return result;
    }
}
