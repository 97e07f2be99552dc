/*
 * A view holder that adds nothing to BaseViewHolder and only wraps the given view.
 */
package unnamed;

import android.view.View;

public final class SimpleViewHolder extends BaseViewHolder {
    public SimpleViewHolder(View view) {
        super(view);
    }
}
