package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of the space templates list. */
public final class TemplateSpaceHolder extends RecyclerView.ViewHolder {

    public TemplateSpaceHolder(View view) {
        super(view);
    }
}
