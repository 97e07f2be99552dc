package unnamed;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * A screen as its services see it: its application, its service context, and a refresh when their data changed.
 */
public interface EvrorenContext {

    TwinmeApplicationImpl getTwinmeApplication();

    TwinmeContext getServiceContext();

    void onRefresh();
}
