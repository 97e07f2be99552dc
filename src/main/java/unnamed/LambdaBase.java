package unnamed;

import java.io.Serializable;

public abstract class LambdaBase implements FunctionWithArity, Serializable {
    public final boolean unary;

    /**
     * Any nonzero arity is stored as unary, so an arity of 2 still reports 1.
     */
    public LambdaBase(int arity) {
        this.unary = arity != 0;
    }

    @Override
    public final int getArity() {
        return this.unary ? 1 : 0;
    }

    @Override
    public final String toString() {
        ReflectionSupport reflectionSupport = ReflectionSupport.INSTANCE;
        // getClass() throws NullPointerException here if INSTANCE is null, before rendering
        // starts.
        reflectionSupport.getClass();
        return LambdaRenderer.render(this);
    }
}
