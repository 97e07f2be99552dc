/*
 * Holds one annotation item: a pill-shaped container, tinted with the main colour, that holds an
 * icon and a count label. The constructor sets the sizes, draws the rounded background and sends
 * clicks on the container to a ClickDispatcher built with this holder, the activity and type 0.
 * bindImage then centres the icon inside the container and aligns the container to the end of its
 * parent unless hidden is set. It also hides the count. All sizes are static finals derived from
 * the Theme ratios.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class LocationAnnotationHolder extends RecyclerView.ViewHolder {
    /**
     * Like every size below, this is read once, at class initialisation, so later changes to the
     * Theme ratios do not reach it.
     */
    public static final int CONTAINER_HEIGHT = (int) (44.0F * Theme.heightRatio);
    public static final int CONTAINER_WIDTH = (int) (50.0F * Theme.widthRatio);
    public static final int IMAGE_MARGIN = (int) (8.0F * Theme.widthRatio);
    public static final int IMAGE_SIZE = (int) (28.0F * Theme.heightRatio);
    public static final int ITEM_HEIGHT = (int) (50.0F * Theme.heightRatio);
    public static final int ITEM_WIDTH = (int) (60.0F * Theme.widthRatio);
    public static final int TITLE_WIDTH = (int) (90.0F * Theme.widthRatio);
    public static final int WIDE_WIDTH = (int) (82.0F * Theme.widthRatio);
    public final ImageView imageView;
    public final View container;
    public DescriptorId item;
    public final TextView countView;

    public LocationAnnotationHolder(ConversationItemBase activity, View view) {
        super(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ITEM_WIDTH;
        layoutParams.height = ITEM_HEIGHT;
        this.container = DrawableUtils.setLayoutAndFindView(view, layoutParams, 0, R.id.base_item_activity_annotation_item_container_view);
        // Only the container, not the whole row, sends clicks to the dispatcher.
        this.container.setOnClickListener(new ClickDispatcher(this, activity, (byte) 0));
        ViewGroup.LayoutParams containerLayoutParams = this.container.getLayoutParams();
        containerLayoutParams.width = CONTAINER_WIDTH;
        // The assignment inside the expression also sets the container height. The radius is half
        // that height times the display density; for example, 44 px at density 2 gives 44.
        float radius = (containerLayoutParams.height = CONTAINER_HEIGHT) * 0.5F * Resources.getSystem().getDisplayMetrics().density;
        // RoundRectShape takes an x radius and a y radius for each of the four corners, hence
        // eight equal values.
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
        background.getPaint().setColor(Theme.mainColor);
        this.container.setBackground(background);
        this.imageView = (ImageView) view.findViewById(R.id.base_item_activity_annotation_item_image_view);
        this.countView = (TextView) view.findViewById(R.id.base_item_activity_annotation_item_count_view);
        Theme.updateTextFont(this.countView, Theme.smallFont);
        this.countView.setTextColor(Theme.textColor);
    }

    public final void bindImage(Drawable image, boolean hidden) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = ITEM_WIDTH;
        itemView.setLayoutParams(layoutParams);
        View container = this.container;
        ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
        // containerWidth keeps the value just assigned, CONTAINER_WIDTH, for the centring below.
        int containerWidth = containerLayoutParams.width = CONTAINER_WIDTH;
        container.setLayoutParams(containerLayoutParams);
        // hidden skips only the end alignment. The rules are added to the existing params, and the
        // cast needs the container's params to be RelativeLayout.LayoutParams.
        if (!hidden) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        int imageSize = IMAGE_SIZE;
        // This centres the icon: a 50 px container and a 28 px image give each side (50 − 28) ×
        // 0.5 = 11 px.
        int margin = (int) ((containerWidth - imageSize) * 0.5);
        ImageView imageView = this.imageView;
        ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        imageLayoutParams.leftMargin = margin;
        imageLayoutParams.rightMargin = margin;
        // Both the left/right margins and the start/end margins are set, so the centring holds in
        // left-to-right and right-to-left layouts.
        imageLayoutParams.setMarginStart(margin);
        imageLayoutParams.setMarginEnd(margin);
        ViewGroup.LayoutParams imageSizeParams = imageView.getLayoutParams();
        imageSizeParams.width = imageSize;
        imageSizeParams.height = imageSize;
        // SRC_IN keeps the icon's shape from its alpha and fills it with the tint colour. The
        // filter is set on the drawable passed in.
        image.setColorFilter(Theme.tintColor, PorterDuff.Mode.SRC_IN);
        imageView.setImageDrawable(image);
        View countView = this.countView;
        // In this binding the count is hidden and its end margin is zeroed.
        countView.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams countLayoutParams = (ViewGroup.MarginLayoutParams) countView.getLayoutParams();
        countLayoutParams.rightMargin = 0;
        countLayoutParams.setMarginEnd(0);
    }
}
