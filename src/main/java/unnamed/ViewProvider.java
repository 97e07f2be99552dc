/*
 * Abstract source of views looked up by an int, with a check for whether any views are available.
 */
package unnamed;

import android.view.View;

public abstract class ViewProvider {

    public abstract View getView(int i);

    public abstract boolean hasViews();
}
