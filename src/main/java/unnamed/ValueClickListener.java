package unnamed;

import android.view.View;

/**
 * Hears a tap on the value row of a clean-up list; kind 7 opens the panel that picks how old the
 * cleaned items are, as a tap on the screen's own row does.
 */
public final class ValueClickListener implements View.OnClickListener {
    public final CleanUpAdapter adapter;
    public final byte kind;

    public ValueClickListener(CleanUpAdapter adapter, byte kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        new ClickRouter2(new ActivityHolder(adapter.activity, null, null), kind).onClick(view);
    }
}
