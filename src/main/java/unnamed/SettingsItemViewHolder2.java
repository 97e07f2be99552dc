/*
 * A settings list row that shows a title and a formatted date, styled from Theme values. The
 * constructor sets the row height and card color, then scales the margins and image size by
 * Theme's width and height ratios. bind fills in the title and date, shows the value and hides the
 * image, wires the click to the given Runnable, and collapses the row to zero height when display
 * is false.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

public final class SettingsItemViewHolder2 extends RoundedCardHolder {
	public final TextView titleView;
	public final TextView valueView;
	public final ImageView imageView;

	public SettingsItemViewHolder2(View itemView)
	{
		// The container and separator view ids are passed to RoundedCardHolder for its card
		// drawing.
		super(itemView, R.id.settings_activity_item_container_view, R.id.settings_activity_item_separator_view);

		ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
		layoutParams.height = Theme.ITEM_HEIGHT;
		itemView.setLayoutParams(layoutParams);

		setCardColor(Theme.ITEM_BACKGROUND_COLOR);

		this.titleView = itemView.findViewById(R.id.settings_activity_item_title_view);
		Theme.setFont(this.titleView, Theme.ITEM_FONT);
		this.titleView.setTextColor(Theme.TEXT_COLOR);

		ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) this.titleView.getLayoutParams();
		// This is 34 units scaled by WIDTH_RATIO. With a ratio of 2.0 it gives 68 px, and the int
		// cast truncates any fraction.
		titleLayoutParams.leftMargin = (int) (34.0f * Theme.WIDTH_RATIO);
		titleLayoutParams.rightMargin = (int) (34.0f * Theme.WIDTH_RATIO);
		this.titleView.setLayoutParams(titleLayoutParams);

		this.valueView = itemView.findViewById(R.id.settings_activity_item_value_view);
		Theme.setFont(this.valueView, Theme.ITEM_FONT);
		this.valueView.setTextColor(Theme.TEXT_COLOR);

		ViewGroup.MarginLayoutParams valueLayoutParams = (ViewGroup.MarginLayoutParams) this.valueView.getLayoutParams();
		valueLayoutParams.rightMargin = (int) (34.0f * Theme.WIDTH_RATIO);
		this.valueView.setLayoutParams(valueLayoutParams);

		this.imageView = itemView.findViewById(R.id.settings_activity_item_image_view);
		ViewGroup.LayoutParams imageLayoutParams = this.imageView.getLayoutParams();
		// The image is 21 by 34 units, with the width scaled by WIDTH_RATIO and the height by
		// HEIGHT_RATIO. With both ratios at 2.0 that is 42 by 68 px.
		imageLayoutParams.width = (int) (21.0f * Theme.WIDTH_RATIO);
		imageLayoutParams.height = (int) (34.0f * Theme.HEIGHT_RATIO);
		this.imageView.setLayoutParams(imageLayoutParams);

		// This reads the same params object again as margin params, to set the right margin.
		ViewGroup.MarginLayoutParams imageMarginLayoutParams = (ViewGroup.MarginLayoutParams) this.imageView.getLayoutParams();
		imageMarginLayoutParams.rightMargin = (int) (34.0f * Theme.WIDTH_RATIO);
		this.imageView.setLayoutParams(imageMarginLayoutParams);
	}

	public final void bind(String title, long date, boolean display, Runnable onClickListener)
	{
		this.titleView.setText(title);

		this.valueView.setVisibility(View.VISIBLE);
		this.imageView.setVisibility(View.GONE);

		// The date is formatted by ClipboardHelper using the value view's context.
		this.valueView.setText(ClipboardHelper.formatDate(this.valueView.getContext(), date));

		// RunnableClickListener kind 7 wraps the Runnable supplied by the caller.
		this.itemView.setOnClickListener(new RunnableClickListener(onClickListener, (byte) 7));

		ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
		// A height of 0 hides the row while it stays in the adapter. The params are changed in
		// place and take effect at the next layout.
		if (display) {
			layoutParams.height = Theme.ITEM_HEIGHT;
		} else {
			layoutParams.height = 0;
		}

		ViewGroup.LayoutParams titleLayoutParams = this.titleView.getLayoutParams();
		// The title gets 56% of the display width. For example, 1080 gives 604 px, since 604.8 is
		// truncated.
		float titleWidth = 0.56f * Theme.DISPLAY_WIDTH;
		titleLayoutParams.width = (int) titleWidth;

		// The font and color are applied again on each bind, with the same values the constructor
		// sets.
		Theme.setFont(this.titleView, Theme.ITEM_FONT);
		this.titleView.setTextColor(Theme.TEXT_COLOR);
	}
}
