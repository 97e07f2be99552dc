/*
 * Sets up the wallet row once, when its holder is made: the card color and the row height come
 * from the theme, the title is fixed, and the balance and test-wallet views are kept for the code
 * that binds the row.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

/**
 * The wallet row of the side menu: its title, the balance and the mark of a test wallet.
 */
public final class WalletViewHolder extends RoundedCardHolder {

    public final TextView titleView;
    public final TextView balanceView;
    public final View mockView;

    public WalletViewHolder(@NonNull View itemView) {

        super(itemView, R.id.wallet_item_container_view, R.id.wallet_item_separator_view);
        setCardColor(Theme.backgroundColor);

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The height scales with the theme's ratio: a ratio of 1.5 gives 180 pixels, and the cast
        // to int drops any fraction.
        layoutParams.height = (int) (120f * Theme.heightRatio);
        itemView.setLayoutParams(layoutParams);

        titleView = itemView.findViewById(R.id.wallet_item_title_view);
        titleView.setText(R.string.application_kreds);
        balanceView = itemView.findViewById(R.id.wallet_item_balance_view);
        mockView = itemView.findViewById(R.id.wallet_item_mock_view);
    }
}
