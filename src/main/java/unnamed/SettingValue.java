package unnamed;

/**
 * A value of a setting that is stored as a number.
 */
public interface SettingValue {

    int getValue();

    /**
     * The value that the stored number stands for.
     */
    Object fromValue(int value);

    default int toValue() {
        return getValue();
    }

    default int toRaw() {
        return getValue();
    }

    default Object fromRaw(int value) {
        return fromValue(value);
    }
}
