/*
 * Decides whether a list entry passes a search or match rule. The kind byte picks one of nine
 * rules in accepts, and target holds that rule's parameter, cast to the type that rule expects.
 * Text rules normalize a name with BaseService.normalize and test whether it contains a search
 * string. Identifier rules compare ids with equals. Both fields are final, so a filter's rule is
 * fixed once it is built.
 */
package unnamed;

public final class ItemFilter2 extends ProtocolHelper {

    /**
     * Kinds 0 to 8 each have a case; any other value, including a negative byte, uses the default
     * rule.
     */
    public final byte kind;
    public final Object target;

    public ItemFilter2(Object target, byte kind) {
        super((Object) null, (byte) 27);
        this.kind = kind;
        this.target = target;
    }

	@Override
	public final boolean accepts(Object entry) {
		byte kind = this.kind;
        boolean result = false;
        Object target = this.target;
        switch (kind) {
            case 0:
                result = ((PeerIdFilter) target).peerId.equals(((Contact) entry).peerId);
                break;
            case 1:
                if (entry instanceof Contact) {
                    Contact contact = (Contact) entry;
                    // The name is read through a Profile cast, so the entry must be both a Contact
                    // and a Profile.
                    String normalizedName = BaseService.normalize(((Profile) entry).getName());
                    result = !contact.isDeleted() && contact.isActive() && normalizedName.contains(((ContactListPresenter) target).searchText);
                }
                break;
            case 2:
                result = BaseService.normalize(((Conversation) entry).getContact().getName()).contains(((ConnectionOwner) target).searchText);
                break;
            case 3:
                if (entry instanceof Contact) {
                    result = BaseService.normalize(((Profile) entry).getName()).contains(((ContactListPresenter) target).searchText);
                }
                break;
            case 4:
                // Only PeerInfo entries whose peer twincode equals the record's twincodeId match.
                result = entry instanceof PeerInfo && ((ParticipantRecord) target).twincodeId.equals(((PeerInfo) entry).getPeerTwincodeId());
                break;
            case 5:
                result = entry instanceof Contact && ((CreateContactPhase2Job) target).twincode.uuid.equals(((Contact) entry).getTwincodeId());
                break;
            case 6:
                if (entry instanceof Contact) {
                    Contact contact = (Contact) entry;
                    String normalizedName = BaseService.normalize(contact.getName());
                    result = !contact.isDeleted() && contact.isActive() && normalizedName.contains(((SearchFilter) target).query);
                }
                break;
            case 7:
                if (entry instanceof Contact) {
                    Contact contact = (Contact) entry;
                    String normalizedName = BaseService.normalize(((Profile) entry).getName());
                    result = !contact.isDeleted() && contact.isActive() && normalizedName.contains(((InvitationRoomService) target).roomName);
                }
                break;
            case 8:
                if (entry instanceof Contact) {
                    Contact contact = (Contact) entry;
                    // The contact must also be paired; an unpaired contact with the same twincode
                    // is rejected.
                    result = contact.isPaired() && ((TwincodeFilter) target).twincodeId.equals(contact.getTwincodeId());
                }
                break;
            default:
                if (entry instanceof Contact) {
                    Contact contact = (Contact) entry;
                    String normalizedName = BaseService.normalize(contact.getName());
                    // A contact with no space never matches here, whatever its name.
                    Space space = contact.space;
                    result = normalizedName.contains(((SpaceService) target).name) && space != null && !space.isDeleted();
                }
        }
        return result;
    }

    /**
     * Passes the item to ProtocolHelper with the same fixed tag and stores the service as target,
     * which accepts still casts according to kind.
     */
    public ItemFilter2(BaseService service, Profile item, byte kind) {
        super(item, (byte) 27);
        this.kind = kind;
        this.target = service;
    }
}
