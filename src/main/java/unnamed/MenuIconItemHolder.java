/*
 * Holds one row of an icon menu. The constructor fixes the row height and applies the theme's
 * tint, font and colors once. bind() fills the recycled row with an entry's title, optional
 * subtitle and icon, and shows the separator on every row but the last.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class MenuIconItemHolder extends RecyclerView.ViewHolder {

    public static final int ITEM_HEIGHT;

    static {
        // Computed once when the class loads, so a later Theme.scale change does not resize rows;
        // at scale 2 the height is 248 px.
        ITEM_HEIGHT = (int) (124 * Theme.scale);
    }

    public final View separator;
    public final ImageView icon;
    public final TextView title;

    public MenuIconItemHolder(View view) {
        super(view);

        // Initialize the item size.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ITEM_HEIGHT;
        view.setLayoutParams(layoutParams);

        icon = view.findViewById(R.id.menu_icon_item_image_view);
        icon.setColorFilter(Theme.iconTintColor);

        title = view.findViewById(R.id.menu_icon_item_title_view);
        Theme.applyFont(title, Theme.titleFont);
       title.setTextColor(Theme.textColor);
        separator = view.findViewById(R.id.menu_icon_item_separator_view);
        separator.setBackgroundColor(Theme.separatorColor);
    }

    @SuppressWarnings("deprecation")
    public final void bind(MenuEntry menuRecyclerItem, boolean is_last_item) {

        // Colors are set again on every bind, so a recycled row starts from the theme's colors.
        itemView.setBackgroundColor(Theme.itemBackgroundColor);

        int mainColor = Theme.textColor;
        this.title.setTextColor(mainColor);

        String menuTargetSubtitle = menuRecyclerItem.subtitle;
        String menuTargetTitle = menuRecyclerItem.title;
        // An empty subtitle counts as none, so no blank second line is added.
        boolean hasSubtitle = menuTargetSubtitle != null && !menuTargetSubtitle.isEmpty();
        if (hasSubtitle) {
            // The subtitle goes on a second, smaller line with its own color.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(menuTargetTitle);
            stringBuilder.append('\n');

            // Index just after the newline, e.g. 5 for the title Help, so both spans cover only
            // the subtitle.
            int subtitleStart = stringBuilder.length();
            stringBuilder.append(menuTargetSubtitle);
            stringBuilder.setSpan(new RelativeSizeSpan(0.87f), subtitleStart, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(Theme.subtitleColor), subtitleStart, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(stringBuilder);

        } else {
            title.setText(menuTargetTitle);
        }

            // The entry's icon is a drawable resource id, loaded without a theme.
            Drawable drawable = itemView.getResources().getDrawable(menuRecyclerItem.icon, null);
            icon.setImageDrawable(drawable);

            // Both states are set so a recycled row does not keep the other one.
            if (is_last_item) {
                separator.setVisibility(View.GONE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }

    }
}
