package unnamed;

/**
 * An owner of objects of the repository known by its identity: the twincode that stands for it
 * (a profile's or space's own twincode, a group member's twincode).
 */
public class IdentityOwner {
    public final Connection2 identity;

    public IdentityOwner(Connection2 identity) {
        this.identity = identity;
    }
}
