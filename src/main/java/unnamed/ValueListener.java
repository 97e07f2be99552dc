package unnamed;

public interface ValueListener {

    void onIntChanged(int i);

    void onIndexChanged(int i);

    void onFloatChanged(int i, float f);

    /** A value that was waiting for the listener. */
    void onValue(Object value);
}
