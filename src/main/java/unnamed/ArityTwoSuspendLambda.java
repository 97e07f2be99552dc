/*
 * Base for suspend lambdas with a fixed arity of 2. When there is no completion it renders itself
 * through LambdaRenderer; otherwise it uses the continuation's own text.
 */
package unnamed;

public abstract class ArityTwoSuspendLambda extends ContinuationBase implements FunctionWithArity {
    private final int arity;

    public ArityTwoSuspendLambda(CoroutineContinuation completion) {
        super(completion);
        this.arity = 2;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        if (this.getCompletion() == null) {
            return LambdaRenderer.render(this);
        } else {
            return super.toString();
        }
    }
}
