package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

import mobi.skred.app.R;

/**
 * The menu of a backup, slid up from the bottom once laid out.
 */
public final class BackupMenuView extends SlidingActionPanel {

    public ObserverContract observer;

    public BackupMenuView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.menu_backup_view, this, true);
        overlayView = findViewById(R.id.menu_backup_view_overlay_view);
        actionView = findViewById(R.id.menu_backup_view_action_view);
        overlayView.setBackgroundColor(Theme.overlayColor);
        overlayView.setAlpha(0f);
        overlayView.setOnClickListener(v -> dismiss());
        actionView.setBackgroundColor(Theme.menuBackgroundColor);
        actionView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 11));
    }

    /**
     * The height of the menu: its action view, which holds its slide mark and its list.
     */
    public static int computeActionViewHeight(BackupMenuView menuView) {
        return menuView.actionView.getHeight();
    }

    public void setObserver(ObserverContract observer) {
        this.observer = observer;
    }

    @Override
    public ObserverContract getObserver() {
        return observer;
    }
}
