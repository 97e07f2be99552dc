package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

/**
 * A confirmation panel whose title may carry styled text, with a list above its buttons (the
 * restore screen shows there what a backup holds).
 */
public class ConfirmView extends ChildView {

    public ConfirmView(Context context) {

        super(context);

        RecyclerView contentView = new RecyclerView(context);
        contentView.setId(R.id.backup_content_confirm_view_content_view);
        LinearLayout panelView = (LinearLayout) actionView;
        panelView.addView(contentView, panelView.indexOfChild(buttonsView), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setSpannableTitle(CharSequence title) {

        titleView.setText(title);
    }
}
