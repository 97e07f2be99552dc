/*
 * View holder for one poll choice row. The constructor looks up each child view once, sizes it by
 * multiplying design units by Theme.heightRatio or widthRatio, and applies fonts, colours and
 * rounded drawables. bind then fills in the choice label, the selection mark, the vote count and
 * up to two voter avatars. It also posts a task that updates the result bar from the vote count
 * and maxCount.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.utils.CircularImageView;

public final class PollChoiceViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    /**
     * Fixed fill colour of the result bar, independent of Theme.
     */
    public static final int ACCENT_COLOR = Color.rgb(38, 209, 160);
    public final TextView choiceView;
    public final ImageView selectedImage;
    public final TextView counterView;
    public final CircularImageView avatarOne;
    public final CircularImageView avatarTwo;
    public final View trackView;
    public final View resultTrackView;

    public PollChoiceViewHolder(View itemView) {
        super(itemView);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Minimum height is 80 units scaled, so a ratio of 1.5 gives 120 px. The layout params are
        // read and set back unchanged.
        itemView.setMinimumHeight((int) (80 * Theme.heightRatio));
        itemView.setLayoutParams(layoutParams);
        itemView.setBackgroundColor(Color.TRANSPARENT);
        // Selection circle, 44 units square with 24-unit top and bottom margins and an oval
        // background in the theme selection colour.
        View boxView = itemView.findViewById(R.id.poll_choice_item_selected_view);
        layoutParams = boxView.getLayoutParams();
        layoutParams.width = (int) (44 * Theme.heightRatio);
        layoutParams.height = (int) (44 * Theme.heightRatio);
        boxView.setLayoutParams(layoutParams);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) boxView.getLayoutParams();
        params.topMargin = (int) (24 * Theme.heightRatio);
        params.bottomMargin = (int) (24 * Theme.heightRatio);
        boxView.setLayoutParams(params);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Theme.selectionColor);
        boxView.setBackground(drawable);
        this.selectedImage = itemView.findViewById(R.id.poll_choice_item_selected_image);
        this.selectedImage.setColorFilter(Color.BLACK);
        layoutParams = this.selectedImage.getLayoutParams();
        layoutParams.width = (int) (24 * Theme.heightRatio);
        layoutParams.height = (int) (24 * Theme.heightRatio);
        this.selectedImage.setLayoutParams(layoutParams);
        this.choiceView = itemView.findViewById(R.id.poll_choice_item_choice_view);
        Theme.applyFont(this.choiceView, Theme.itemFont);
        this.choiceView.setTextColor(Theme.textColor);
        // These margins are changed on the view's own params object without a following
        // setLayoutParams call, unlike the sized views above.
        params = (ViewGroup.MarginLayoutParams) this.choiceView.getLayoutParams();
        params.leftMargin = (int) (14 * Theme.widthRatio);
        params.rightMargin = (int) (14 * Theme.widthRatio);
        this.counterView = itemView.findViewById(R.id.poll_choice_item_counter_view);
        Theme.applyFont(this.counterView, Theme.itemFont);
        this.counterView.setTextColor(Theme.textColor);
        params = (ViewGroup.MarginLayoutParams) this.counterView.getLayoutParams();
        params.leftMargin = (int) (14 * Theme.widthRatio);
        this.avatarOne = itemView.findViewById(R.id.poll_choice_item_avatar_one_view);
        layoutParams = this.avatarOne.getLayoutParams();
        layoutParams.width = (int) (30 * Theme.heightRatio);
        layoutParams.height = (int) (30 * Theme.heightRatio);
        this.avatarOne.setLayoutParams(layoutParams);
        params = (ViewGroup.MarginLayoutParams) this.avatarOne.getLayoutParams();
        // A negative right margin of half the avatar size makes avatarOne overlap the next view.
        // At ratio 1.1 the avatar is 33 px and the margin is (int) -16.5 = -16, since the cast
        // rounds toward zero.
        params.rightMargin = (int) (-(30 * Theme.heightRatio) * 0.5f);
        this.avatarTwo = itemView.findViewById(R.id.poll_choice_item_avatar_two_view);
        layoutParams = this.avatarTwo.getLayoutParams();
        layoutParams.width = (int) (30 * Theme.heightRatio);
        layoutParams.height = (int) (30 * Theme.heightRatio);
        this.avatarTwo.setLayoutParams(layoutParams);
        this.trackView = itemView.findViewById(R.id.poll_choice_item_track_view);
        layoutParams = this.trackView.getLayoutParams();
        layoutParams.height = (int) (8 * Theme.heightRatio);
        this.trackView.setLayoutParams(layoutParams);
        params = (ViewGroup.MarginLayoutParams) this.trackView.getLayoutParams();
        params.topMargin = (int) (8 * Theme.heightRatio);
        params.bottomMargin = (int) (18 * Theme.heightRatio);
        this.trackView.setLayoutParams(params);
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Theme.trackColor);
        // A corner radius of half the 8-unit bar height rounds both ends fully, for example a
        // radius of 4 px at ratio 1.
        drawable.setCornerRadius((8 * Theme.heightRatio) * 0.5f);
        this.trackView.setBackground(drawable);
        this.resultTrackView = itemView.findViewById(R.id.poll_choice_item_result_track_view);
        layoutParams = this.resultTrackView.getLayoutParams();
        layoutParams.height = (int) (8 * Theme.heightRatio);
        this.resultTrackView.setLayoutParams(layoutParams);
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ACCENT_COLOR);
        drawable.setCornerRadius((8 * Theme.heightRatio) * 0.5f);
        this.resultTrackView.setBackground(drawable);
    }

    /**
     * textColor replaces the theme text colour on both labels at every bind. maxCount is handed
     * only to the posted task.
     */
    public final void bind(ChoiceItem items, int textColor, int maxCount) {
        Choice choice = items.choice;
        ArrayList avatars = items.avatars;
        this.choiceView.setText(choice.label);
        if (items.selected) {
            this.selectedImage.setVisibility(View.VISIBLE);
        } else {
            this.selectedImage.setVisibility(View.INVISIBLE);
        }

        this.counterView.setText(String.valueOf(items.voteCount));
        // Both avatars are hidden first, so a recycled holder does not keep the avatars of an
        // earlier choice.
        this.avatarOne.setVisibility(View.INVISIBLE);
        this.avatarTwo.setVisibility(View.INVISIBLE);
        // The second voter goes into avatarOne and the first into avatarTwo. With a single voter
        // only avatarTwo is shown.
        if (avatars.size() > 1) {
            Bitmap bitmap = ((AvatarItem) avatars.get(1)).bitmap;
            this.avatarOne.setVisibility(View.VISIBLE);
            this.avatarOne.setImageData(this.avatarOne.getContext(), null, new RoundedBitmapTransform(bitmap, 0.5f));
        }

        if (!avatars.isEmpty()) {
            Bitmap bitmap = ((AvatarItem) avatars.get(0)).bitmap;
            this.avatarTwo.setVisibility(View.VISIBLE);
            this.avatarTwo.setImageData(this.avatarTwo.getContext(), null, new RoundedBitmapTransform(bitmap, 0.5f));
        }

        // The update is posted through trackView and queued on the UI thread instead of running
        // inside bind. The task gets the holder, maxCount and the item.
        DispatchTask5 updateRatioTask = new DispatchTask5(this, maxCount, items, (byte) 10);
        this.trackView.post(updateRatioTask);
        this.choiceView.setTextColor(textColor);
        this.counterView.setTextColor(textColor);
    }
}
