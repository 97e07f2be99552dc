package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import mobi.skred.app.R;

/**
 * The status line of the call screen: it tells while the key check runs and while the location
 * is shared with the peer.
 */
public class CallStatusView extends AppCompatTextView {
    private boolean certifyRunning;
    private boolean locationShared;

    public CallStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCertifyRunning(boolean certifyRunning) {
        this.certifyRunning = certifyRunning;
    }

    public void setIsLocationShared(boolean locationShared) {
        this.locationShared = locationShared;
    }

    /**
     * Shows the key check while it runs, else the shared location; without either the status
     * stays as it is.
     */
    public void refresh() {
        if (certifyRunning) {
            setText(R.string.authentified_relation_view_to_be_certified_title);
        } else if (locationShared) {
            setText(R.string.application_location);
        }
    }
}
