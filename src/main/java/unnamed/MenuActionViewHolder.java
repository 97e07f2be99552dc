package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.evroren.twinme.ui.profiles.MenuPhotoView;

/**
 * A row of an action menu: the menu it sits in, whose observer hears when the menu closes.
 */
public class MenuActionViewHolder extends RecyclerView.ViewHolder {
    public final Menu menuView;

    public MenuActionViewHolder(View view, Menu menuView) {
        super(view);
        this.menuView = menuView;
    }

    /**
     * The menu of the rows and the observer of its actions.
     */
    public static class Menu {
        public MenuPhotoView.Observer observer;
    }
}
