package unnamed;

import android.view.View;

/**
 * What a bounds check asks of a list: its children, their edges and the list's own edges.
 */
public interface ViewController {

    View getChildAt(int index);

    int getChildStart(View view);

    int getChildEnd(View view);

    int getParentStart();

    int getParentEnd();
}
