package unnamed;

import android.view.View;

/** An information row of a settings list: a text shown like a section title, in upper case when asked. */
public class InformationViewHolder extends SectionTitleViewHolder {

    public InformationViewHolder(View itemView) {
        super(itemView);
    }
}
