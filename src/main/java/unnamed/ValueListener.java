package unnamed;

public interface ValueListener {

    void onIntChanged(int i);

    void onIndexChanged(int i);

    void onFloatChanged(int i, float f);
}
