package unnamed;

import android.view.View;

/**
 * What a bounds check asks of a list: its children, their outer edges and the list's own start.
 */
public interface ChildBoundsCallback {

    View getViewAt(int index);

    int getLeftOffset(View view);

    int getRightOffset(View view);

    int getOffset();

    int getCount();
}
