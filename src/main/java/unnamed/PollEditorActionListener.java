/*
 * Handles the keyboard Next action on poll option fields by moving the selection from the current
 * option to the next one, then refreshing the list, title and buttons. Any other action returns
 * false, so the editor's default handling runs.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.evroren.twinme.ui.conversationActivity.poll.CreatePollActivity;

public final class PollEditorActionListener implements TextView.OnEditorActionListener {
    public final CreatePollActivity activity;
    public final PollEditorPresenter presenter;

    public PollEditorActionListener(PollEditorPresenter presenter, CreatePollActivity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The "next" IME action moves the selection to the following option
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            PollOption option = this.presenter.selectedOption;
            if (option != null) {
                int index = option.index;
                CreatePollActivity activity = this.activity;
                // The current option is deselected first, so the selection moves rather than
                // adding a second selected option.
                activity.optionList.get(index).selected = false;
                int nextIndex = index + 1;
                if (nextIndex < activity.optionList.size()) {
                    activity.optionList.get(nextIndex).selected = true;
                } else if (nextIndex == activity.optionList.size()) {
                    activity.handler.post(new TaggedRunnable(activity, (byte) 14));
                }
                activity.adapter.update();
                activity.refreshTitle();
                activity.refreshButtons();
            }
            // Returns true even when no option is selected, so the Next key is consumed either
            // way.
            return true;
        }
        return false;
    }
}
