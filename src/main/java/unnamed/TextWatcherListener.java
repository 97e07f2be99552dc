package unnamed;

import java.util.List;

/**
 * What the secret space screen hears from its service.
 */
public interface TextWatcherListener {

    void onSpaceListLoaded(List spaces);
}
