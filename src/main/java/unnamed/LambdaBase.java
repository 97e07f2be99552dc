/*
 * Base for serializable function objects; any nonzero constructor arity is reported as 1, and
 * toString delegates to LambdaRenderer.
 */
package unnamed;

import java.io.Serializable;

public abstract class LambdaBase implements FunctionWithArity, Serializable {
    public final boolean unary;

    public LambdaBase(int arity) {
        this.unary = arity != 0;
    }

    @Override
    public final int getArity() {
        return this.unary ? 1 : 0;
    }

    @Override
    public final String toString() {
        return LambdaRenderer.render(this);
    }
}
