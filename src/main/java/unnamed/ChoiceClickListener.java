package unnamed;

import android.view.View;

/**
 * A click on a row of a poll's choices: the poll's listener gets the choice.
 */
public final class ChoiceClickListener implements View.OnClickListener {

    public final PollChoiceAdapter adapter;
    public final ChoiceItem choice;
    public final PollChoiceViewHolder holder;
    public final byte kind;

    public ChoiceClickListener(PollChoiceAdapter adapter, ChoiceItem choice, PollChoiceViewHolder holder, byte kind) {
        this.adapter = adapter;
        this.choice = choice;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        TaskCallback listener = this.adapter.choiceListener;
        if (listener != null) {
            listener.accept(this.choice);
        }
    }
}
