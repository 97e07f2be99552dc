/*
 * Holds the views of one color choice in a RecyclerView list. It sets the item to a fixed height
 * and a given or default width, then looks up the color swatch, two content views and a separator,
 * styling the swatch and the separator.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

public final class ColorViewHolder extends RecyclerView.ViewHolder {

    /**
     * Both sizes scale with the theme's factors and are read once when the class loads; at scale
     * 1.0 the height is 80 pixels.
     */
    public final static int ITEM_HEIGHT = (int) (80 * Theme.scale);

    /**
     * At a width scale of 1.5 this gives 105, and the int cast drops any fraction.
     */
    public final static int DEFAULT_ITEM_WIDTH = (int) (70 * Theme.widthScale);

    public final RoundedView colorView;
    public final ImageView noColorContentView;
    public final RoundedView contentView;
    public final View separatorView;

    public ColorViewHolder(View itemView, int itemWidth) {

        super(itemView);

        // Fix the item height and fall back to the default width when none is given
        if (itemWidth == 0) {

            itemWidth = DEFAULT_ITEM_WIDTH;
        }

        // itemView must already have layout params, as it does when inflated with a parent;
        // otherwise getLayoutParams returns null and the next line throws.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = ITEM_HEIGHT;
        layoutParams.width = itemWidth;
        itemView.setLayoutParams(layoutParams);

        this.colorView = itemView.findViewById(R.id.create_space_activity_color_view);
        // The swatch starts white with a black border of width 2.
        this.colorView.setBorder(2, Color.BLACK);
        this.colorView.setColor(Color.WHITE);

        this.contentView = itemView.findViewById(R.id.create_space_activity_color_content_view);
        this.noColorContentView = itemView.findViewById(R.id.create_space_activity_no_color_content_view);

        this.separatorView = itemView.findViewById(R.id.create_space_activity_separator_view);
        this.separatorView.setBackgroundColor(Color.argb(255, 35, 42, 69));
    }
}
