package unnamed;

import android.os.Handler;

import java.util.ArrayList;

/**
 * A tab of the main screen with its items; a click asks its dispatcher for the content of the
 * drawer, answered on the handler of the screen it is shown in.
 */
public abstract class DrawerFragment extends AppFragment {
    public final ArrayList<Object> items = new ArrayList<>();
    public HostActivity host;
    public Dispatcher dispatcher;

    /**
     * Loads what the drawer shows and gives it to the callback on the handler's thread.
     */
    public interface Dispatcher {
        void dispatch(Handler handler, RequestResultCallback callback);
    }
}
