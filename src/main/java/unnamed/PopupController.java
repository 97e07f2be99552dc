package unnamed;

import android.widget.ListAdapter;

/** The popup of a spinner: its hint, its offset, its items and how it is shown. */
public interface PopupController {

    CharSequence getHintText();

    void setHintText(CharSequence hintText);

    void setHorizontalOffset(int px);

    void setAdapter(ListAdapter adapter);

    void show(int textDirection, int textAlignment);
}
