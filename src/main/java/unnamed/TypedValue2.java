package unnamed;

public abstract class TypedValue2 {

    public final int code;

    public TypedValue2(int i) {
        this.code = i;
    }

    /**
     * Delegates to equals, which is identity unless a subclass overrides it.
     */
    public boolean isEqualTo(TypedValue2 typedValue) {
        return equals(typedValue);
    }
}
