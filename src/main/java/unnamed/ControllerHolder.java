package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a call list; a click on it goes to the controller that its helper leads to.
 */
public class ControllerHolder extends RecyclerView.ViewHolder {
    public final ControllerHelper helper;

    public ControllerHolder(View view, ControllerHelper helper) {
        super(view);
        this.helper = helper;
    }
}
