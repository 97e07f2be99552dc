/*
 * Inflates the clean-up expiration layout into itself and wires an overlay and an action view for
 * the sliding panel. Its rows come from a RecyclerView whose adapter starts with an empty list.
 * computeActionViewHeight sizes the panel from the title plus one Theme.rowHeight per adapter
 * item. getCleanupExpiration falls back to expiration when no model is set, and getObserver
 * returns what setOnCleanUpExpirationListener stored.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;

import java.util.ArrayList;

import mobi.skred.app.R;

/**
 * The panel of the clean-up screen that picks how old the content to clean up is: a date row, or
 * one row per period; its height follows its rows.
 */
public final class ResizablePanel extends SlidingActionPanel {
    public final Context context;
    public final RecyclerView contentView;
    public final CleanupExpirationAdapter adapter;
    public CleanUpPeriod expiration;
    /** The expiration being edited; the date picker writes its date. */
    public CleanUpPeriod model;
    public boolean initialized;
    public boolean animating;

    private CleanUpActivity localCleanUpActivity;
    private ObserverContract observer;

    public ResizablePanel(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.menu_cleanup_expiration_view, this, true);
        overlayView = findViewById(R.id.menu_cleanup_expiration_view_overlay_view);
        actionView = findViewById(R.id.menu_cleanup_expiration_view_action_view);
        overlayView.setBackgroundColor(Theme.overlayColor);
        // The overlay starts fully transparent.
        overlayView.setAlpha(0f);
        // A tap on the overlay dismisses the panel.
        overlayView.setOnClickListener(v -> dismiss());
        actionView.setBackgroundColor(Theme.backgroundColor);
        contentView = findViewById(R.id.menu_cleanup_expiration_view_list_view);
        contentView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no rows and gets this panel; the DelegateAdapter is built with
        // this panel and kind 0.
        adapter = new CleanupExpirationAdapter(this, new ArrayList(), new DelegateAdapter(this, (byte) 0));
        contentView.setAdapter(adapter);
    }

    /**
     * The height of the panel: its title and its rows.
     */
    public static int computeActionViewHeight(ResizablePanel panel) {
        View titleView = panel.findViewById(R.id.menu_cleanup_expiration_view_title_view);
        // For example, a 48 px title and three rows of 56 px give 48 + 168 = 216. Before layout
        // getHeight is 0, so only the rows count.
        return titleView.getHeight() + Theme.rowHeight * panel.adapter.getItemCount();
    }

    public CleanUpPeriod getCleanupExpiration() {
        // The first call copies expiration into model; later calls return model even if expiration
        // changes.
        if (model == null) {
            model = expiration;
        }
        return model;
    }

    public void setOnCleanUpExpirationListener(ObserverContract observer) {
        this.observer = observer;
    }

    @Override
    public ObserverContract getObserver() {
        return observer;
    }

    public void setLocalCleanUpActivity(CleanUpActivity activity) {
        this.localCleanUpActivity = activity;
    }

    public CleanUpActivity getLocalCleanUpActivity() {
        return localCleanUpActivity;
    }
}
