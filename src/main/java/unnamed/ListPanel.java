package unnamed;

import android.content.Intent;

import java.util.ArrayList;

/**
 * A tab that lists items and, after them, sections of group members; its controller opens an
 * item and refreshes a member.
 */
public class ListPanel extends BaseFragment {
    public final ArrayList sections = new ArrayList();
    public final ListModel model = new ListModel();
    public Controller controller;

    /**
     * Starts the screen of the given class with the intent's extras.
     */
    public void launch(Intent intent, Class<?> activityClass) {
        if (activity != null) {
            intent.setClass(activity, activityClass);
            activity.startActivity(intent);
        }
    }

    /**
     * Does the work behind a list panel's rows.
     */
    public interface Controller {

        /** Opens the item's contact; the consumer gets its image. */
        void open(ContactChange contact, ValueConsumer consumer);

        void refresh(Participant participant);
    }
}
