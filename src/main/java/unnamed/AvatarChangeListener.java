/*
 * Callback given a new avatar image for an id, plus inherited error handling.
 */
package unnamed;

import java.util.UUID;

public interface AvatarChangeListener extends ErrorHandler {

    void notifyAvatarChanged(ImageRowId avatar, UUID id);
}
