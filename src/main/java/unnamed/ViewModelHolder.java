package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row bound to the controller of its actions: a click goes to the controller, and dismiss takes
 * the row off the screen.
 */
public class ViewModelHolder extends RecyclerView.ViewHolder {
    public Object controller;

    public ViewModelHolder(View view) {
        super(view);
    }

    /**
     * Hands the click on the row to its controller, when the controller takes clicks.
     */
    public void handleClick() {
        if (controller instanceof View.OnClickListener) {
            ((View.OnClickListener) controller).onClick(itemView);
        }
    }

    public void dismiss() {
        itemView.setVisibility(View.GONE);
    }
}
