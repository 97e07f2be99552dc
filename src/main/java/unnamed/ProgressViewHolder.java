/*
 * Holder for a restore progress row. It shows a progress bar above a status text on a transparent
 * background, with font, color and margins taken from Theme.
 */
package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

public final class ProgressViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ProgressBar progressBar;
    public final TextView textView;

    public ProgressViewHolder(@NonNull View view) {
        super(view);
        view.setBackgroundColor(Color.TRANSPARENT);
        this.progressBar = (ProgressBar) view.findViewById(R.id.restore_activity_restore_state_progress_bar);
        ((ViewGroup.MarginLayoutParams) this.progressBar.getLayoutParams()).topMargin = (int) (Theme.SCALE * 20.0f);
        this.textView = (TextView) view.findViewById(R.id.restore_activity_restore_state_text_view);
        this.textView.setTypeface(Theme.TEXT_STYLE.typeface);
        // In pixels, textSize is applied as already scaled.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TEXT_STYLE.textSize);
        this.textView.setTextColor(Theme.FONT_COLOR);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.textView.getLayoutParams();
        // A scale of 1.5 gives 29 × 1.5 = 43.5, which truncates to 43 px.
        layoutParams.topMargin = (int) (29.0f * Theme.SCALE);
        // The side margins scale by HEIGHT_RATIO, not SCALE, so both sides get the same 34-unit
        // inset under that ratio.
        layoutParams.leftMargin = (int) (34.0f * Theme.HEIGHT_RATIO);
        layoutParams.rightMargin = (int) (34.0f * Theme.HEIGHT_RATIO);
    }
}
