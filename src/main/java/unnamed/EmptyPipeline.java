package unnamed;

/** The pipeline with no element: folding gives the initial value and adding a pipeline gives that pipeline. */
public final class EmptyPipeline implements Pipeline {
    public static final EmptyPipeline INSTANCE = new EmptyPipeline();

    @Override
    public Pipeline bind(Decorator key) {
        return this;
    }

    @Override
    public Pipeline chain(Pipeline context) {
        return context;
    }

    @Override
    public Element create(Decorator key) {
        return null;
    }

    @Override
    public Object apply(Object initial, Operation operation) {
        return initial;
    }

    @Override
    public String toString() {
        return "EmptyPipeline";
    }
}
