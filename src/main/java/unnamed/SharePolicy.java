package unnamed;

/**
 * What is done with a contact that a peer shares: never taken, asked first, or taken at once.
 */
public enum SharePolicy implements SettingValue {
    NEVER(0),
    ASK(1),
    AUTOMATIC(2);

    private final int value;

    SharePolicy(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public Object fromValue(int value) {
        for (SharePolicy policy : values()) {
            if (policy.value == value) {
                return policy;
            }
        }
        return ASK;
    }
}
