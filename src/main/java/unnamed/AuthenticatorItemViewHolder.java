/*
 * Sets up a list row for authenticator entries: it fixes the row height, colors the card, insets
 * the info area, and styles the service, date and separator views from the shared Theme values.
 * Every size is given in design units and scaled by Theme's width or height ratio, so the row
 * keeps its proportions across screens.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

public final class AuthenticatorItemViewHolder extends RoundedCardHolder {

    /**
     * Row height is 124 design units times the height ratio, so a ratio of 1.5 gives 186 pixels.
     * It is computed once when the class loads, so later changes to the ratio do not affect it.
     */
    public static final int itemHeight = (int) (124.0f * Theme.heightRatio);

    @NonNull
    public final TextView dateView;

    @NonNull
    public final TextView serviceView;

    @NonNull
    public final View separatorView;

    public AuthenticatorItemViewHolder(@NonNull View view) {
        super(view, R.id.authenticator_activity_item_container_view, R.id.authenticator_activity_item_separator_view);

        // The view must already have layout params, because the height is written straight into
        // them.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = itemHeight;
        view.setLayoutParams(layoutParams);

        setCardColor(Theme.backgroundColor);
        
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.authenticator_activity_item_info_view).getLayoutParams();
        // Both the left/right margins and the start/end margins are set, so the 32-unit inset
        // holds in left-to-right and right-to-left layouts alike.
        layoutParams2.leftMargin = (int) (Theme.widthRatio * 32.0f);
        layoutParams2.setMarginStart((int) (Theme.widthRatio * 32.0f));
        layoutParams2.rightMargin = (int) (Theme.widthRatio * 32.0f);
        layoutParams2.setMarginEnd((int) (Theme.widthRatio * 32.0f));

        TextView textView = (TextView) view.findViewById(R.id.authenticator_activity_item_service_view);
        serviceView = textView;
        Theme.updateFont(textView, Theme.titleFont);
        serviceView.setTextColor(Theme.titleColor);

        TextView textView2 = (TextView) view.findViewById(R.id.authenticator_activity_item_date_view);
        dateView = textView2;
        Theme.updateFont(textView2, Theme.subtitleFont);
        dateView.setTextColor(Theme.subtitleColor);

        View findViewById = view.findViewById(R.id.authenticator_activity_item_separator_view);
        separatorView = findViewById;
        findViewById.setBackgroundColor(Theme.separatorColor);
    }
}
