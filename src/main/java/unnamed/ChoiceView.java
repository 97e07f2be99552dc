package unnamed;

import android.content.Context;

/** A panel that lets the user choose between the confirm and the cancel action. */
public class ChoiceView extends ChildView {

    public ChoiceView(Context context) {

        super(context);
    }
}
