/*
 * Wraps a Drawable.ConstantState so each drawable it creates is a WrappedVectorDrawable. That
 * drawable's delegate is a VectorDrawable built by the wrapped state. Theme and configuration
 * queries pass straight through to the wrapped state.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

public final class WrappedConstantState extends Drawable.ConstantState {
    public final Drawable.ConstantState wrappedState;

    public WrappedConstantState(Drawable.ConstantState wrappedState) {
        this.wrappedState = wrappedState;
    }

    @Override
    public boolean canApplyTheme() {
        return this.wrappedState.canApplyTheme();
    }

    @Override
    public int getChangingConfigurations() {
        return this.wrappedState.getChangingConfigurations();
    }

    @Override
    public Drawable newDrawable() {
        DelegatingDrawable drawable = new WrappedVectorDrawable();
        // The cast requires the wrapped state to produce a VectorDrawable; any other drawable type
        // throws ClassCastException.
        drawable.delegate = (VectorDrawable) this.wrappedState.newDrawable();
        return drawable;
    }

    @Override
    public Drawable newDrawable(Resources res) {
        DelegatingDrawable drawable = new WrappedVectorDrawable();
        // Same as the no-argument overload, except that res is passed on to the wrapped state.
        drawable.delegate = (VectorDrawable) this.wrappedState.newDrawable(res);
        return drawable;
    }

    @Override
    public Drawable newDrawable(Resources res, Resources.Theme theme) {
        DelegatingDrawable drawable = new WrappedVectorDrawable();
        // Same again, except that both res and theme are passed on, so the wrapped state builds
        // the delegate with that theme.
        drawable.delegate = (VectorDrawable) this.wrappedState.newDrawable(res, theme);
        return drawable;
    }
}
