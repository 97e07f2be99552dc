package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The call screen's tile that shows a participant's shared location on a map.
 */
public class MapCardView extends CallScreenView {

    @Nullable
    public CallController callInfo;

    public MapCardView(@NonNull Context context) {
        super(context);
    }

    public MapCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the given participant's location from now on.
     */
    public void bind(@NonNull CallController info) {
        callInfo = info;
        participant = info;
    }

    public void refresh() {
        refreshView();
    }

    /**
     * The name of the participant whose location is shown, or an empty one before any is bound.
     */
    public String getName() {
        CallController info = callInfo;
        return info != null && info.name != null ? info.name : "";
    }
}
