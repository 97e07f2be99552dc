package unnamed;

import java.util.HashMap;

/** A view callback that is also told of a loaded map of values. */
public interface MapCallback extends ViewCallback {

    void onMap(HashMap map);
}
