/*
 * An appcompat ActionMode drawn through an ActionBarContextView over a MenuBuilder, passing its
 * events on to presenter. The menu's item selections go to the LoadState held as presenter's
 * target. invalidate and finish call the presenter's prepare and destroy hooks, while title,
 * subtitle and custom view read and write the context view directly. No code here assigns context,
 * contextView, menu or presenter, so they must be set before any method runs.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ContextActionMode extends androidx.appcompat.view.ActionMode implements MenuBuilder.Callback {
    public Context context;
    public ActionBarContextView contextView;
    /**
     * Held weakly so the mode does not keep a custom view alive; getCustomView returns null once
     * that view has been collected.
     */
    public WeakReference<View> customViewRef;
    /**
     * Makes finish run only once: onDestroyActionMode is called on the first call alone.
     */
    public boolean finished;
    public MenuBuilder menu;
    public ProtocolHelper presenter;

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

        // presenter.target must be a LoadState, or this cast throws ClassCastException.
        return ((LoadState) this.presenter.target).onMenuItemClicked(this, item);
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menu) {

        // Menu preparation through invalidate runs before the context view shows its overflow
        // menu; a context view without a menu presenter shows none.
        invalidate();
        this.contextView.showOverflowMenu();
    }

    @Override
    public final void finish() {
        if (!finished) {
            finished = true;
            this.presenter.onDestroyActionMode(this);
        }
    }

    @Override
    public final View getCustomView() {
        WeakReference<View> viewRef = this.customViewRef;
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public final MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // Creates a new inflater on each call, using the context view's context so inflated menus
        // follow its theme.
        return new androidx.appcompat.view.SupportMenuInflater(this.contextView.getContext());
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        this.presenter.onPrepareActionMode(this, this.menu);
    }

    @Override
    public final boolean isTitleOptional() {
        return this.contextView.isTitleOptional();
    }

    @Override
    public final void setCustomView(View view2) {

        this.contextView.setCustomView(view2);
        this.customViewRef = view2 != null ? new WeakReference<>(view2) : null;
    }

    @Override
    public final void setSubtitle(int resId) {
        setSubtitle(this.context.getString(resId));
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        this.contextView.setSubtitle(subtitle);
    }

    @Override
    public final void setTitle(int resId) {
        setTitle(this.context.getString(resId));
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.contextView.setTitle(title);
    }

    @Override
    public final void setTitleOptionalHint(boolean titleOptional) {
        // The hint is also stored in the base class, so the base state matches the view.
        super.setTitleOptionalHint(titleOptional);
        this.contextView.setTitleOptional(titleOptional);
    }
}
