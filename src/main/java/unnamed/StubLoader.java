package unnamed;

/** The loader given when every matching loader is being built already: it handles no model. */
public final class StubLoader implements ModelLoader {
    public final byte kind;

    public StubLoader(byte kind) {
        this.kind = kind;
    }

    @Override
    public boolean handles(Object model) {
        return false;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        return null;
    }
}
