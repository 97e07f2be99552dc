package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of the external call templates list; ActivityHolder binds its text and its click. */
public final class TemplateItemHolder extends RecyclerView.ViewHolder {

    public TemplateItemHolder(View view) {
        super(view);
    }
}
