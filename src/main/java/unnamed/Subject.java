package unnamed;

/**
 * The contact or group that a share sends its items to.
 */
public interface Subject extends ContactChange {
}
