/*
 * Callback mapping a view and a RectProvider to a RectProvider.
 */
package unnamed;

import android.view.View;

public interface WindowInsetsListener {
    RectProvider onApplyInsets(View view, RectProvider rectProvider);
}
