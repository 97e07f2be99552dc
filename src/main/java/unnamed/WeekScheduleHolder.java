/*
 * Row holder that fixes its own height and sets up the inner RecyclerView as a seven-column grid
 * fed by a WeekdayAdapter, with no item animator and side margins scaled by the theme width.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class WeekScheduleHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    /**
     * Computed once when the class initialises, so later changes to Theme.heightScale are not
     * picked up; a scale of 1.5 gives 186.
     */
    public static final int ITEM_HEIGHT = (int) (124.0F * Theme.heightScale);

    public final WeekdayAdapter adapter;
    public final RecyclerView list;

    public WeekScheduleHolder(@NonNull View view) {
        super(view);

        // The view must already carry layout params, as it does when inflated against a parent;
        // otherwise setting the height throws.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ITEM_HEIGHT;
        view.setLayoutParams(layoutParams);

        adapter = new WeekdayAdapter();

        Object o = GridLayoutManager.DEFAULT_SPAN_COUNT;

        view.getContext();

        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 7);

        list = view.findViewById(R.id.create_external_call_activity_weekly_schedule_list_view);
        list.setLayoutManager(layoutManager);
        list.setItemViewCacheSize(32);

        list.setItemAnimator(null);
        list.setAdapter(adapter);

        // The list's params must be MarginLayoutParams for this cast, and both side margins get 34
        // scaled by Theme.widthScale.
        ViewGroup.MarginLayoutParams listLayoutParams = (ViewGroup.MarginLayoutParams) list.getLayoutParams();
        listLayoutParams.rightMargin = listLayoutParams.leftMargin = (int) (34.0F * Theme.widthScale);
    }
}
