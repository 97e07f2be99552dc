package unnamed;

/** The loader of a model that is its own data: it handles every model and gives the model itself back. */
public final class PassThroughFactory implements ComponentRegistrar2, ModelLoader, DataFetchTask {
    public static final PassThroughFactory INSTANCE = new PassThroughFactory(null);

    /** The model that this fetcher gives back; null for the shared factory. */
    public final Object model;

    public PassThroughFactory(Object model) {
        this.model = model;
    }

    @Override
    public ModelLoader build(MultiHandler factory) {
        return INSTANCE;
    }

    @Override
    public boolean handles(Object model) {
        return true;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        return new LoadData(new ObjectKey(model), new PassThroughFactory(model));
    }

    @Override
    public Class getTaskClass() {
        return this.model.getClass();
    }

    @Override
    public void start() {
    }

    @Override
    public void enqueue(FetchContext context, ResultListener listener) {
        listener.onResult(this.model);
    }

    @Override
    public void cancel() {
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
