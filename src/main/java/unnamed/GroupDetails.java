package unnamed;

/**
 * The details of a group, loaded later: getValue is null until they arrive.
 */
public final class GroupDetails {
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
