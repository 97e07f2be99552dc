/*
 * Lays out and fills one transaction row of the wallet list. The constructor sizes the row, the
 * circular icon badge, the icons and the margins from the theme's width and height ratios, and
 * sets fonts and colours once. bind then writes the transfer's label, amount text, creation date
 * and state name. A pending incoming amount is hidden by blurring it on Android 12 and later, and
 * replaced by three dots on older versions.
 */
package unnamed;

import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.skred.app.R;

public final class WalletTransactionViewHolder extends RoundedCardHolder {

    /**
     * This is 124 design units times the height ratio, truncated to pixels.
     */
    public static final int ITEM_HEIGHT = (int) (Theme.HEIGHT_RATIO * 124f);

    public final TextView titleView;
    public final TextView valueView;
    public final TextView dateView;
    public final TextView stateView;

    public WalletTransactionViewHolder(View itemView) {

        super(itemView, R.id.wallet_transaction_item_container_view, R.id.wallet_transaction_item_separator_view);

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = ITEM_HEIGHT;
        itemView.setLayoutParams(layoutParams);

        View typeView = itemView.findViewById(R.id.wallet_transaction_item_type_view);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) typeView.getLayoutParams();
        // Horizontal margins use the width ratio and vertical sizes use the height ratio, so each
        // follows the matching screen dimension.
        marginLayoutParams.leftMargin = (int) (34f * Theme.WIDTH_RATIO);
        typeView.setLayoutParams(marginLayoutParams);

        View roundedView = itemView.findViewById(R.id.wallet_transaction_item_rounded_view);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.mutate();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });
        gradientDrawable.setColor(Theme.ACCENT_COLOR);
        roundedView.setBackground(gradientDrawable);

        ViewGroup.LayoutParams layoutParams1 = roundedView.getLayoutParams();
        // Width and height both use the height ratio, so the oval stays a circle 80 scaled units
        // across.
        layoutParams1.width = (int) (80f * Theme.HEIGHT_RATIO);
        layoutParams1.height = (int) (80f * Theme.HEIGHT_RATIO);
        roundedView.setLayoutParams(layoutParams1);

        ImageView iconView = itemView.findViewById(R.id.wallet_transaction_item_icon_view);
        // An opaque white tint, drawn over the accent-coloured circle.
        iconView.setColorFilter(0xFFFFFFFF);

        ViewGroup.LayoutParams layoutParams2 = iconView.getLayoutParams();
        layoutParams2.width = (int) (30f * Theme.HEIGHT_RATIO);
        layoutParams2.height = (int) (30f * Theme.HEIGHT_RATIO);
        iconView.setLayoutParams(layoutParams2);

        View informationView = itemView.findViewById(R.id.wallet_transaction_item_information_view);
        ViewGroup.MarginLayoutParams marginLayoutParams1 = (ViewGroup.MarginLayoutParams) informationView.getLayoutParams();
        marginLayoutParams1.leftMargin = (int) (34f * Theme.WIDTH_RATIO);
        marginLayoutParams1.rightMargin = (int) (34f * Theme.WIDTH_RATIO);
        informationView.setLayoutParams(marginLayoutParams1);

        titleView = itemView.findViewById(R.id.wallet_transaction_item_title_view);
        Theme.applyFont(titleView, Theme.ITEM_TITLE_FONT);
        titleView.setTextColor(Theme.TITLE_TEXT_COLOR);
        // A placeholder title; bind replaces it with the transfer label.
        titleView.setText(itemView.getContext().getString(R.string.wallet_view_rewards));

        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        marginLayoutParams2.bottomMargin = (int) (4f * Theme.HEIGHT_RATIO);
        marginLayoutParams2.rightMargin = (int) (10f * Theme.WIDTH_RATIO);
        titleView.setLayoutParams(marginLayoutParams2);

        valueView = itemView.findViewById(R.id.wallet_transaction_item_value_view);
        Theme.applyFont(valueView, Theme.ITEM_TITLE_FONT);
        valueView.setTextColor(Theme.SECONDARY_TEXT_COLOR);

        ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) valueView.getLayoutParams();
        marginLayoutParams3.rightMargin = (int) (10f * Theme.WIDTH_RATIO);
        valueView.setLayoutParams(marginLayoutParams3);

        dateView = itemView.findViewById(R.id.wallet_transaction_item_date_view);
        Theme.applyFont(dateView, Theme.ITEM_DETAIL_FONT);
        dateView.setTextColor(Theme.SECONDARY_TEXT_COLOR);

        stateView = itemView.findViewById(R.id.wallet_transaction_item_state_view);
        Theme.applyFont(stateView, Theme.ITEM_DETAIL_FONT);
        stateView.setTextColor(Theme.SECONDARY_TEXT_COLOR);

        ImageView lastView = itemView.findViewById(R.id.wallet_transaction_item_kreds_icon_view);
        lastView.setColorFilter(Theme.SECONDARY_TEXT_COLOR);

        // The small icon beside the value is 24 scaled units square and tinted like the secondary
        // text.
        ViewGroup.LayoutParams layoutParams5 = lastView.getLayoutParams();
        layoutParams5.width = (int) (24f * Theme.HEIGHT_RATIO);
        layoutParams5.height = (int) (24f * Theme.HEIGHT_RATIO);
        lastView.setLayoutParams(layoutParams5);

        itemView.findViewById(R.id.wallet_transaction_item_separator_view).setBackgroundColor(Theme.SEPARATOR_COLOR);

    }

    public final void bind(TransferItemInfo transferItemInfo) {

        final String title = transferItemInfo.transfer.label;
        titleView.setText(title);

        // RenderEffect exists only from API 31, so the blur path is limited to that level, and
        // older devices mask the text instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final String text = transferItemInfo.getDisplayText();
            valueView.setText(text);

            // Blur the displayed value where RenderEffect is available.
            if (transferItemInfo.isPendingReceive()) {
                // Six density-independent pixels in pixels, with the same radius on both axes;
                // CLAMP repeats edge pixels, so the blur does not fade out at the view borders.
                float blurRadius = 6f * valueView.getResources().getDisplayMetrics().density;
                RenderEffect blurEffect = RenderEffect.createBlurEffect(blurRadius, blurRadius, Shader.TileMode.CLAMP);
                valueView.setRenderEffect(blurEffect);

            } else {
                // Clearing the effect is needed because holders are reused; without it, a blurred
                // value would stay blurred on a row that is no longer pending.
                valueView.setRenderEffect(null);
            }

        } else {
            if (transferItemInfo.isPendingReceive()) {
                // On this path the real value is never placed in the view, so no readable text
                // sits under the mask.
                valueView.setText("•••");
            } else {
                valueView.setText(transferItemInfo.getDisplayText());
            }
        }

        // creationDate is read as epoch milliseconds and formatted as year/month/day, with month
        // and day zero-padded, in the device's default time zone.
        final String localDateString = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(transferItemInfo.transfer.creationDate));
        dateView.setText(localDateString);

        final Context context = stateView.getContext();

        // States in declaration order: created, verified, pending, executed, canceled.
        switch (transferItemInfo.transfer.state.ordinal()) {
            case 0:
                stateView.setText(context.getString(R.string.wallet_view_transaction_created_state));
                break;

            case 1:
                stateView.setText(context.getString(R.string.wallet_view_transaction_verified_state));
                break;

            case 2:
                stateView.setText(context.getString(R.string.wallet_view_transaction_pending_state));
                break;

            case 3:
                stateView.setText(context.getString(R.string.wallet_view_transaction_executed_state));
                break;

            case 4:
                stateView.setText(context.getString(R.string.wallet_view_transaction_canceled_state));
                break;

            // Any other ordinal clears the text, so a recycled row does not keep the previous
            // state.
            default:
                stateView.setText("");
        }
    }
}
