package unnamed;

/**
 * The value of a setting that is a plain number.
 */
public final class IntegerSettingValue implements SettingValue {
    public final int value;

    public IntegerSettingValue(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public Object fromValue(int value) {
        return new IntegerSettingValue(value);
    }

    public int getIntValue() {
        return value;
    }
}
