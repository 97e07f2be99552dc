/*
 * Sets up and fills one row of a list of people with their reaction or delivery state for an
 * annotated item. The constructor sizes and styles the child views once, scaling design sizes by
 * the Theme width and height ratios. bind then fills the views for each row from an InfoItem. A
 * LIKE with a reaction shows that reaction's icon, an ERROR with a positive timestamp shows a
 * not-sent icon and a red reason under the name, and any other row shows a date or a placeholder
 * in the date view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import mobi.skred.app.R;

import org.evroren.twinme.utils.CircularImageView;

public final class AnnotationInfoItemHolder extends RoundedCardHolder {

    /**
     * Fully opaque colour given to the date text in the constructor.
     */
    @ColorInt
    public static final int reactionColor = Color.argb(255, 119, 138, 159);

    public final CircularImageView avatarView;
    public final TextView nameView;
    public final TextView dateView;
    public final ImageView reactionImageView;
    public final View separatorView;

    public AnnotationInfoItemHolder(@NonNull View view) {

        // The base holder receives the container and separator ids; the separator is also looked
        // up below so it can be coloured and toggled here.
        super(view, R.id.annotation_info_item_container, R.id.annotation_info_item_separator_view);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Every row gets the same fixed theme height, written into the root view's existing layout
        // params.
        layoutParams.height = Theme.INFO_ITEM_HEIGHT;

        this.avatarView = (CircularImageView)DrawableUtils.setLayoutAndFindView(view, layoutParams, 0, R.id.annotation_info_item_avatar_view);
        layoutParams = this.avatarView.getLayoutParams();
        // Design sizes are multiplied by a screen ratio and truncated to int; with a height ratio
        // of 0.5, for example, the 84 unit avatar becomes 42 by 42 pixels. Both sides use the
        // height ratio, so the avatar stays square.
        layoutParams.width = (int)(84f * Theme.HEIGHT_RATIO);
        layoutParams.height = (int)(84f * Theme.HEIGHT_RATIO);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.avatarView.getLayoutParams();
        marginLayoutParams.leftMargin = (int)(32f * Theme.WIDTH_RATIO);

        this.nameView = view.findViewById(R.id.annotation_info_item_name_view);
        Theme.updateTextFont(this.nameView, Theme.FONT_REGULAR36);
        this.nameView.setTextColor(Theme.FONT_COLOR_DEFAULT);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) this.nameView.getLayoutParams();
        marginLayoutParams.leftMargin = (int)(32f * Theme.WIDTH_RATIO);

        this.dateView = view.findViewById(R.id.annotation_info_item_date_reaction_view);
        Theme.updateTextFont(this.dateView, Theme.FONT_REGULAR28);
        this.dateView.setTextColor(reactionColor);

        layoutParams = this.dateView.getLayoutParams();
        // The date column gets a fixed width, so its width does not follow the length of the date
        // text.
        layoutParams.width = (int)(200f * Theme.WIDTH_RATIO);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) this.dateView.getLayoutParams();
        marginLayoutParams.leftMargin = (int)(32f * Theme.WIDTH_RATIO);
        marginLayoutParams.rightMargin = (int)(32f * Theme.WIDTH_RATIO);

        this.reactionImageView = view.findViewById(R.id.annotation_info_item_reaction_image_view);
        layoutParams = this.reactionImageView.getLayoutParams();
        layoutParams.width = (int)(46f * Theme.WIDTH_RATIO);
        // The reaction icon is not square: its width uses the width ratio and its height the
        // height ratio.
        layoutParams.height = (int)(56f * Theme.HEIGHT_RATIO);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) this.reactionImageView.getLayoutParams();
        marginLayoutParams.leftMargin = (int)(32f * Theme.WIDTH_RATIO);
        marginLayoutParams.rightMargin = (int)(32f * Theme.WIDTH_RATIO);

        this.separatorView = view.findViewById(R.id.annotation_info_item_separator_view);
        this.separatorView.setBackgroundColor(Theme.SEPARATOR_COLOR);
    }

    /**
     * Each call sets every view that an earlier call may have changed (font, text, visibility,
     * drawable, tint), so a holder bound again shows nothing left over from a previous row. When
     * separatorViewVisibility is true the separator is hidden; otherwise it is shown.
     */
    public void bind(@NonNull Context context, @NonNull InfoItem infoItem, int position, boolean separatorViewVisibility) {

        setBackgroundColor(position);

        Bitmap avatar = infoItem.avatar;
        long deliveryTime = infoItem.timestamp;
        Reaction reaction = infoItem.reaction;
        RoundedBitmapTransform roundedBitmapTransform = new RoundedBitmapTransform(avatar, 0.5f);
        this.avatarView.setImageData(context, null, roundedBitmapTransform);
        String name = infoItem.name;
        this.nameView.setText(name);
        // The font is reset to regular because the error branch below switches the name to bold.
        Theme.updateTextFont(this.nameView, Theme.FONT_REGULAR36);

        // A LIKE row without a reaction falls through to the date branch.
        if (infoItem.type == ReactionType.LIKE && reaction != null) {

            this.reactionImageView.setVisibility(View.VISIBLE);
            this.dateView.setVisibility(View.GONE);
            this.reactionImageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), reaction.iconResId, null));
            this.reactionImageView.setColorFilter(reaction.color);

        } else if (infoItem.type == ReactionType.ERROR && deliveryTime > 0) {

            // In this branch the timestamp carries an error code, not a time; errorsSubtitles
            // turns it into the reason line.
            Theme.updateTextFont(this.nameView, Theme.FONT_BOLD36);

            SpannableStringBuilder ss = new SpannableStringBuilder();
            ss.append(name);
            // The default colour span covers only the name, because EXCLUSIVE_EXCLUSIVE keeps it
            // from spreading over text appended after it.
            ss.setSpan(new ForegroundColorSpan(Theme.FONT_COLOR_DEFAULT), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            errorsSubtitles(context, ss, deliveryTime);
            this.nameView.setText(ss);

            this.reactionImageView.setVisibility(View.VISIBLE);
            this.dateView.setVisibility(View.GONE);
            this.reactionImageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.not_sent_state, null));
            // A transparent filter lets the not-sent icon show its own colors.
            this.reactionImageView.setColorFilter(Color.TRANSPARENT);

        } else {

            this.reactionImageView.setVisibility(View.GONE);
            this.dateView.setVisibility(View.VISIBLE);
            // Zero or a negative value means there is no time: non-poll rows show a dash and poll
            // rows stay blank.
            if (deliveryTime > 0) {
                this.dateView.setText(ClipboardHelper.formatTimestamp(this.itemView.getContext(), deliveryTime));
            } else if (infoItem.type != ReactionType.POLL) {
                this.dateView.setText("-");
            } else {
                this.dateView.setText("");
            }
        }

        if (separatorViewVisibility) {
            this.separatorView.setVisibility(View.GONE);
        } else {
            this.separatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends a second line giving why the item was not delivered, for three error codes only. Any
     * other code leaves the builder unchanged, so the row shows just the bold name.
     */
    private static void errorsSubtitles(@NonNull Context context, SpannableStringBuilder ss, long deliveryTime) {

        String result = "";
        // The timestamp is narrowed to int before mapping, so a value outside the int range wraps.
        ErrorCode err = ErrorCode.toErrorCode((int) deliveryTime);
        if (err == ErrorCode.FEATURE_NOT_SUPPORTED_BY_PEER) {
            result = context.getString(R.string.info_item_view_not_delivered_update);
        } else if (err == ErrorCode.EXPIRED) {
            result = context.getString(R.string.info_item_view_not_delivered_expiration);
        } else if (err == ErrorCode.NO_STORAGE_SPACE) {
            result = context.getString(R.string.info_item_view_not_delivered_storage);
        }
        if (result.isEmpty()) {
            return;
        }

        ss.append("\n");
        // The spans start after the newline. For the name "Ann", the builder holds "Ann\n" here,
        // so start is 4, and the reason text from 4 to the end is shrunk to 87% and coloured red.
        int start = ss.length();
        ss.append(result);

        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.87f);
        ss.setSpan(relativeSizeSpan, start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Theme.DELETE_COLOR_RED);
        ss.setSpan(redSpan, start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The card colour; the list's first row rounds the top of the card, the others join the row
     * above.
     */
    private void setBackgroundColor(int position) {

        setCardColor(Theme.itemBackgroundColor);
        setMode(position == 0 ? 2 : 3);
    }
}
