/*
 * Holds the views of a storage chart card, fixes the card height and styles both text views with
 * the theme's item font and primary text colour.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class StorageChartViewHolder extends RoundedCardHolder {

    public final View chartView;
    public final View usedView;
    public final View appView;
    public final TextView titleView;
    public final TextView valueView;


    public StorageChartViewHolder(View view) {
        super(view, mobi.skred.app.R.id.cleanup_activity_storage_chart_item_container_view, 0);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // The height is 190 scaled by Theme.heightScale, so a scale of 1.5 gives 285. The view
        // must already have layout params here.
        layoutParams.height = (int) (190 * Theme.heightScale);

        view.setLayoutParams(layoutParams);

        this.chartView = view.findViewById(mobi.skred.app.R.id.cleanup_activity_storage_chart_item_chart_view);
        this.usedView = view.findViewById(mobi.skred.app.R.id.cleanup_activity_storage_chart_item_used_view);
        this.appView = view.findViewById(mobi.skred.app.R.id.cleanup_activity_storage_chart_item_app_view);

        this.titleView = view.findViewById(mobi.skred.app.R.id.cleanup_activity_storage_chart_item_title_view);
        Theme.applyFont(this.titleView, Theme.itemFont);
        this.titleView.setTextColor(Theme.textPrimaryColor);

        this.valueView = view.findViewById(mobi.skred.app.R.id.cleanup_activity_storage_chart_item_value_view);
        Theme.applyFont(this.valueView, Theme.itemFont);
        this.valueView.setTextColor(Theme.textPrimaryColor);
    }
}
