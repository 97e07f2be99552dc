/*
 * Abstract HorizontalScrollView that also listens for AdapterView item selection, constructed with
 * a null context.
 */
package unnamed;

import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class SelectableScrollView extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {

    protected SelectableScrollView() {
        super(null);
    }

}
