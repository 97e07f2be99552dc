/*
 * Prepares one invitation-code row: it fixes the row's height, colours the card and styles the
 * code, expiration and separator views from Theme.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

/**
 * View holder for the InvitationCodes list of the InvitationCodesActivity.
 * see documentation on RoundedCardHolder
 */
public final class InvitationCodeViewHolder extends RoundedCardHolder {

    /**
     * 124 scaled by Theme.HEIGHT_SCALE and truncated, computed once at class load; for example, a
     * scale of 1.5 gives 186.
     */
    public static final int itemHeight = (int) (124 * Theme.HEIGHT_SCALE);

    @NonNull
    public final TextView codeView;
    @NonNull
    public final TextView expirationView;
    @NonNull
    public final View separatorView;

    public InvitationCodeViewHolder(@NonNull View view) {

        super(view, R.id.invitation_code_activity_code_item_container_view, R.id.invitation_code_activity_code_item_separator_view);

        // The row view must already carry layout params, as an item inflated with a parent does;
        // otherwise setting the height throws a NullPointerException.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = itemHeight;
        view.setLayoutParams(layoutParams);

        setCardColor(Theme.CARD_BACKGROUND_COLOR);

        codeView = view.findViewById(R.id.invitation_code_activity_code_item_code_view);
        Theme.updateTextFont(codeView, Theme.CODE_FONT);
        codeView.setTextColor(Theme.TEXT_COLOR);

        expirationView = view.findViewById(R.id.invitation_code_activity_code_item_expiration_view);
        Theme.updateTextFont(expirationView, Theme.DETAIL_FONT);
        expirationView.setTextColor(Theme.SECONDARY_TEXT_COLOR);

        // The super constructor also receives this separator id; here the view only gets its
        // colour.
        separatorView = view.findViewById(R.id.invitation_code_activity_code_item_separator_view);
        separatorView.setBackgroundColor(Theme.SEPARATOR_COLOR);
    }
}
