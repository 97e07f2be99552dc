package unnamed;

/**
 * Loads a resource. As a model loader, it reads the files that its file loader opens, for a
 * decoder that takes its bitmaps and arrays from the given pools; its subclasses load a resource
 * that a screen shows, in the service context: the waveform of an audio file, a system service.
 */
public class ResourceLoader implements ModelLoader {

    public final ModelLoader fileLoader;
    public final Object bitmapPool;
    public final Object arrayPool;

    public ResourceLoader() {
        this(null, null, null);
    }

    public ResourceLoader(ModelLoader fileLoader, Object bitmapPool, Object arrayPool) {
        this.fileLoader = fileLoader;
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    /**
     * The resource once loaded; a model loader has none of its own, its data comes through
     * buildLoadData.
     */
    public Object load(BaseCallActivity activity, TwinmeContext serviceContext) {
        return null;
    }

    @Override
    public boolean handles(Object model) {
        return fileLoader != null && fileLoader.handles(model);
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        return fileLoader.buildLoadData(model, width, height, options);
    }
}
