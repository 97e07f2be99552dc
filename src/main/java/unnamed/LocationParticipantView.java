package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

/**
 * A participant's view of the call screen that marks a participant sharing its location.
 */
public class LocationParticipantView extends CallParticipantView {

    public final ImageView locationView;

    public LocationParticipantView(@NonNull Context context) {
        super(context);
        locationView = new ImageView(context);
        locationView.setImageResource(R.drawable.call_location_icon);
        locationView.setVisibility(View.GONE);
        addView(locationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setController(CallController controller) {
        this.participant = controller;
    }

    /**
     * The location mark is shown while the participant shares its location.
     */
    public void refresh() {
        locationView.setVisibility(participant != null && participant.locationShared ? View.VISIBLE : View.GONE);
    }
}
