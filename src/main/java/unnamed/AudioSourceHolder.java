/*
 * Holds the text view of one audio source row, colored with the theme's text color when the holder
 * is created.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

/** A row of the call screen's audio source selector. */
public final class AudioSourceHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;

    public AudioSourceHolder(View view) {

        super(view);
        nameView = view.findViewById(R.id.call_activity_audio_source_item_text);
        nameView.setTextColor(Theme.textColor);
    }
}
