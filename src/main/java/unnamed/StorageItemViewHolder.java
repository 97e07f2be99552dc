/*
 * Row holder for the storage list: fixes the row height, finds the title, value and rounded views
 * by id, and styles both texts from Theme.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

public final class StorageItemViewHolder extends RoundedCardHolder {
    public final TextView titleView;
    public final TextView valueView;
    public final RoundedView roundedView;

    public StorageItemViewHolder(View view) {
        super(view, R.id.cleanup_activity_storage_item_container_view, 0);
        // The view must already carry layout params, as it does when inflated with a parent;
        // otherwise this returns null and the next line throws.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // 50 density-independent pixels: at density 2.0 this is 100 px, and the cast drops any
        // fraction.
        layoutParams.height = (int)(Theme.density * 50.0F);
        view.setLayoutParams(layoutParams);
        this.titleView = (TextView)view.findViewById(R.id.cleanup_activity_storage_item_title_view);
        Theme.setFont(this.titleView, Theme.bodyFont);
        this.titleView.setTextColor(Theme.textColor);
        this.valueView = (TextView)view.findViewById(R.id.cleanup_activity_storage_item_value_view);
        Theme.setFont(this.valueView, Theme.bodyFont);
        this.valueView.setTextColor(Theme.textColor);
        this.roundedView = (RoundedView)view.findViewById(R.id.cleanup_activity_storage_item_rounded_view);
    }
}
