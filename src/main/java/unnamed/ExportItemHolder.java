package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the export screen; its listener leads to the screen.
 */
public class ExportItemHolder extends RecyclerView.ViewHolder {
    public final TypedHolder listener;

    public ExportItemHolder(View view, TypedHolder listener) {
        super(view);
        this.listener = listener;
    }
}
