/*
 * Supplies the ConstantState for two drawable types, chosen by the kind byte. With kind 0 the
 * delegate is another ConstantState: each newDrawable overload builds a WrappedDrawable around a
 * fresh drawable from the delegate, and configuration and theme queries go to the delegate. Any
 * other kind produces a StateDrawable built from this state, reports no changing configurations
 * and keeps the base-class theme behaviour.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class DelegatingConstantState extends Drawable.ConstantState {

    public final byte kind;
    public final Object delegate;

    public DelegatingConstantState(Object delegate, byte kind) {
        super();
        this.kind = kind;

        this.delegate = delegate;
    }

    @Override
    public final Drawable newDrawable() {
        switch (this.kind) {
            case 0:
                WrappedDrawable wrapper = new WrappedDrawable(null, 0);
                wrapper.delegateDrawable = ((Drawable.ConstantState) this.delegate).newDrawable();
                // Pointing the inner drawable's callback at the wrapper's callback sends its
                // invalidate and scheduling requests through the wrapper.
                wrapper.delegateDrawable.setCallback(wrapper.callback);
                return wrapper;
            default:
                return new StateDrawable(this);
        }
    }

    @Override
    public final Drawable newDrawable(Resources res) {
        switch (this.kind) {
            case 0:
                WrappedDrawable wrapper = new WrappedDrawable(null, 0);
                wrapper.delegateDrawable = ((Drawable.ConstantState) this.delegate).newDrawable(res);
                wrapper.delegateDrawable.setCallback(wrapper.callback);
                return wrapper;
            default:
                return new StateDrawable(this);
        }
    }

    @Override
    public Drawable newDrawable(Resources res, Resources.Theme theme) {
        switch (this.kind) {
            case 0:
                WrappedDrawable wrapper = new WrappedDrawable(null, 0);
                wrapper.delegateDrawable = ((Drawable.ConstantState) this.delegate).newDrawable(res, theme);
                wrapper.delegateDrawable.setCallback(wrapper.callback);
                return wrapper;
            default:
                // The base implementation calls newDrawable(res), so for non-zero kinds this path
                // also ends in a new StateDrawable.
                return super.newDrawable(res, theme);
        }
    }

    @Override
    public final int getChangingConfigurations() {
        switch (this.kind) {
            case 0:
                return ((Drawable.ConstantState) this.delegate).getChangingConfigurations();
            default:
                // Zero tells the framework that no configuration change makes this state stale.
                return 0;
        }
    }

    @Override
    public boolean canApplyTheme() {
        switch (this.kind) {
            case 0:
                return ((Drawable.ConstantState) this.delegate).canApplyTheme();
            default:
                return super.canApplyTheme();
        }
    }
}
