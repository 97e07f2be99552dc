package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A view of the call screen that shows one participant of the call.
 */
public class CallParticipantView extends FrameLayout {

    @Nullable
    public CallController participant;

    public CallParticipantView(@NonNull Context context) {
        super(context);
    }

    public CallParticipantView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the view is on the screen for a participant still in the call.
     */
    public boolean isActive() {
        return participant != null && !participant.ended && getParent() != null;
    }
}
