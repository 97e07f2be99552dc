package unnamed;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * What the system picker is asked for: the kind of media (images only, videos, both).
 */
public final class LaunchRequest {
    public ActivityResultContracts.PickVisualMedia.VisualMediaType type = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
}
