/*
 * Styles a wallet section header row with a fixed, scaled height and the Theme section background.
 * Its title TextView gets the Theme font, size and colour, plus scaled margins.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class WalletSectionViewHolder extends RecyclerView.ViewHolder {

    /**
     * Computed once at class load from Theme.verticalScale; for example, scale 2 gives 220 px.
     */
    public static final int itemHeight = (int) (110 * Theme.verticalScale);
    public final TextView titleView;

    public WalletSectionViewHolder(View view) {
        super(view);
        android.view.ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        layoutparams.height = itemHeight;
        view.setLayoutParams(layoutparams);
        view.setBackgroundColor(Theme.sectionBackgroundColor);
        titleView = (TextView) view.findViewById(R.id.wallet_section_item_title_view);
        titleView.setTypeface(Theme.sectionTitleFont.typeface);
        // The size is set in raw pixels, so the system font-scale setting does not enlarge the
        // Theme size further.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.sectionTitleFont.size);
        titleView.setTextColor(Theme.primaryTextColor);
        ViewGroup.MarginLayoutParams marginparams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        marginparams.leftMargin = (int)(34 * Theme.horizontalScale);
        marginparams.rightMargin = (int)(32 * Theme.horizontalScale);
        marginparams.bottomMargin = (int)(14 * Theme.verticalScale);
    }
}
