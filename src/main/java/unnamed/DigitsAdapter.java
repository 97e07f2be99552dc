package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The digit grid of the keypad: one cell per digit, 0 to 9, selected while the input holds the
 * digit. A tap goes to the screen held by the digit listener.
 */
public final class DigitsAdapter extends RecyclerView.Adapter {

    public final RecyclerView grid;
    public String input = "";
    public DispatchAdapter digitListener;

    public DigitsAdapter(RecyclerView grid) {
        this.grid = grid;
    }

    @Override
    public int getItemCount() {
        return 10;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Theme.updateTextFont(cell, Theme.titleFont);
        cell.setTextColor(Theme.textColor);
        return new RecyclerView.ViewHolder(cell) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView cell = (TextView) holder.itemView;
        String digit = String.valueOf(position);
        cell.setText(digit);
        cell.setTag(position);
        cell.setSelected(input.contains(digit));
        cell.setOnClickListener(new ClickDispatcher(this, cell, (byte) 8));
    }
}
