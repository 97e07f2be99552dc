/*
 * Abstract holder that adds nothing of its own: both constructors pass their arguments unchanged
 * to AbstractHolder.
 */
package unnamed;

import android.view.View;

public abstract class BaseViewHolder extends AbstractHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder(View view, int contentId, int separatorId) {
        super(view, contentId, separatorId);
    }
}
