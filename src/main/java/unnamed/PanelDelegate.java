package unnamed;

import android.view.KeyEvent;

/** The window delegate that owns the panels a decor frame shows: it sees keys first and closes panels. */
public interface PanelDelegate {

    boolean handleKey(KeyEvent event);

    Object getPanel(int featureId);

    void closePanel(Object panel, boolean animate);
}
