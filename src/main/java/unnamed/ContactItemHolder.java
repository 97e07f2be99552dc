/*
 * Sets up and fills one row of a contact list. The constructor looks up the optional child views
 * by id and sizes and spaces them from Theme values; an id of 0 leaves that view's field null, and
 * every later use checks for null. bindItem copies one ContactListRow into those views. It starts
 * the avatar load, sets the name, then shows or hides the badge, status, call and video icons and
 * the divider, and narrows the name's maximum width for each element that takes room on the row.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Pattern;

import org.evroren.twinme.utils.CircularImageView;

public class ContactItemHolder extends RoundedCardHolder {

    /**
     * Used only to start the avatar load in bindItem; it is also handed to the AvatarCallback
     * built there.
     */
    public final BaseService presenter;
    public final View labelView;
    public final TextView labelText;
    public final TextView nameView;
    public final CircularImageView avatarView;
    /**
     * One oval drawable per holder, set once as the avatar background; bindItem recolors it for
     * each contact instead of replacing it.
     */
    public final GradientDrawable avatarBackground;

    public final int position;
    public final ImageView callIcon;
    public final ImageView videoIcon;
    public final ImageView statusIcon;
    public final View divider;
    public final TextStyle textStyle;

    /**
     * Each id from nameViewId onward may be 0 for a view the layout lacks, which leaves its field
     * null. avatarViewId is used without that check, and every nonzero id must name a view of the
     * type it is cast to.
     */
    public ContactItemHolder(BaseService presenter, View itemView, int position, int nameViewId, int avatarViewId,
                             int labelViewId, int labelTextId, int callIconId, int videoIconId, int statusIconId, int dividerId, TextStyle textStyle) {
        super(itemView,position,0);

        this.presenter=presenter;
        this.position = position;
        this.textStyle = textStyle;

        avatarView = (CircularImageView) itemView.findViewById(avatarViewId);
        this.avatarBackground = new GradientDrawable();
        this.avatarBackground.mutate();
        this.avatarBackground.setShape(GradientDrawable.OVAL);
        float radius = 0;
        this.avatarBackground.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        this.avatarBackground.setColor(Color.TRANSPARENT);
        this.avatarView.setBackground(this.avatarBackground);
        // Width and height both come from Theme.avatarSize, so the avatar is square; bindItem
        // subtracts this size and Theme.avatarMargin again when it caps the name width.
        ViewGroup.LayoutParams avatarLayoutParams = avatarView.getLayoutParams();
        avatarLayoutParams.height = Theme.avatarSize;
        avatarLayoutParams.width = Theme.avatarSize;
        ((ViewGroup.MarginLayoutParams) avatarView.getLayoutParams()).leftMargin = Theme.avatarMargin;

        // The name view also decides the card color: a row with a name gets Theme.backgroundColor,
        // and a row without one gets 0, which is fully transparent.
        if (nameViewId != 0) {
            setCardColor(Theme.backgroundColor);
            nameView = itemView.findViewById(nameViewId);
            nameView.setTypeface(textStyle.font);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.size);
            nameView.setTextColor(Theme.fontColor);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
            layoutParams.leftMargin = Theme.itemMargin;
            layoutParams.rightMargin = Theme.itemMargin;
            layoutParams.setMarginStart(Theme.itemMargin);
            layoutParams.setMarginEnd(Theme.itemMargin);

        } else {
            nameView = null;
            setCardColor(0);
        }

        if (labelViewId != 0) {
            labelView = itemView.findViewById(labelViewId);
            ViewGroup.LayoutParams layoutParams = labelView.getLayoutParams();
            // Sizes take a base of 46, scale it by Theme.heightRatio and truncate; a ratio of 1.5
            // gives 69 pixels.
            layoutParams.height = (int) (46f * Theme.heightRatio);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) labelView.getLayoutParams();
            marginLayoutParams.rightMargin = Theme.itemMargin;
            marginLayoutParams.setMarginEnd(Theme.itemMargin);
        } else {
            labelView = null;
        }

        if (labelTextId != 0) {
            labelText = itemView.findViewById(labelTextId);
            Theme.applyStyle(labelText, Theme.labelStyle);

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) labelText.getLayoutParams();
            marginLayoutParams.leftMargin = (int) (12f * Theme.widthRatio);
            marginLayoutParams.rightMargin = (int) (12f * Theme.widthRatio);
        } else {
            labelText = null;
        }

        if (callIconId != 0) {
            callIcon = (ImageView) itemView.findViewById(callIconId);
            ViewGroup.LayoutParams layoutParams = callIcon.getLayoutParams();
            layoutParams.height = (int) (46f * Theme.heightRatio);
            // The icon's width also uses heightRatio, which keeps it square; bindItem relies on
            // this when it subtracts the icon's height in place of its width.
            layoutParams.width = (int) (46f * Theme.heightRatio);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) callIcon.getLayoutParams();
            marginLayoutParams.rightMargin = Theme.itemMargin;
            marginLayoutParams.setMarginEnd(Theme.itemMargin);
        } else {
            callIcon = null;
        }

        if (videoIconId != 0) {
            videoIcon = (ImageView) itemView.findViewById(videoIconId);
            ViewGroup.LayoutParams layoutParams = videoIcon.getLayoutParams();
            layoutParams.height = (int) (46f * Theme.heightRatio);
            layoutParams.width = (int) (46f * Theme.heightRatio);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) videoIcon.getLayoutParams();
            marginLayoutParams.rightMargin = Theme.itemMargin;
            marginLayoutParams.setMarginEnd(Theme.itemMargin);
        } else {
            videoIcon = null;
        }

        if (statusIconId != 0) {
            statusIcon = (ImageView) itemView.findViewById(statusIconId);

            ViewGroup.LayoutParams layoutParams = statusIcon.getLayoutParams();
            layoutParams.height = Theme.statusIconSize;
            layoutParams.width = Theme.statusIconSize;
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) statusIcon.getLayoutParams();
            marginLayoutParams.rightMargin = Theme.itemMargin;
            marginLayoutParams.setMarginEnd(Theme.itemMargin);
        } else {
            statusIcon = null;
        }

        if (dividerId != 0) {
            divider = itemView.findViewById(dividerId);
            divider.setBackgroundColor(Theme.separatorColor);
        } else {
            divider = null;
        }
    }

    /**
     * Fills the row from contactEntry, and returns at once without changing anything if either it
     * or context is null. The name's maximum width is recomputed on every call in steps: a base
     * cap, then a cap that replaces it for a badge or status, then deductions for the call and
     * video icons.
     */
    public final void bindItem(Context context, ContactListRow contactEntry, String highlight, boolean isFirst) {

        if (contactEntry == null || context == null) {
            return;
        }
        this.target = contactEntry.contact;
        // The avatar is only requested here, through the presenter, with a callback that holds
        // this holder and the context; this method sets no image on avatarView.
        this.presenter.loadAvatar(contactEntry.contact, new AvatarCallback(this.presenter, contactEntry.contact, new MultiTaskCallback(this, context,(byte)15)));

        // A contact that asks for the placeholder tint and has no avatar id gets a white icon on a
        // fixed-color circle. Every other contact clears both to transparent, so colors from an
        // earlier bind of this holder do not remain.
        if (contactEntry.contact.usesPlaceholderTint() && contactEntry.contact.getAvatarId() == null) {
            this.avatarView.setColorFilter(Color.WHITE);
            this.avatarBackground.setColor(Color.parseColor("#FB1C5B"));
        } else {
            this.avatarView.setColorFilter(Color.TRANSPARENT);
            this.avatarBackground.setColor(Color.TRANSPARENT);
        }

        if (nameView != null) {
            // With a highlight, each case-insensitive match keeps its original case inside the
            // markers. For example, the name "Anna" with highlight "an" becomes "~An~na", which is
            // passed to formatHighlight with the highlight style size cast to int.
            if (highlight == null) {
                nameView.setText(contactEntry.name);
            } else {
                // Case-insensitive match of the literal search text, wrapped in ~ markers
                String msgToHighlight = contactEntry.name.replaceAll("(?i)" + Pattern.quote(highlight), "~$0~");
                nameView.setText(ClipboardHelper.formatHighlight((int) Theme.highlightStyle.size, msgToHighlight));
            }
            // The right and end margins go back to Theme.itemMargin because the badge and status
            // branches below widen them; without this reset, a holder would keep the wider margin
            // after showing such a row.
            ViewGroup.MarginLayoutParams nameViewLayoutParams = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
            nameViewLayoutParams.rightMargin = Theme.itemMargin;
            nameViewLayoutParams.setMarginEnd(Theme.itemMargin);

            // Base cap: the display width less both name margins and the avatar's size and margin.
            // With width 1080, both margins at itemMargin 40, avatarSize 120 and avatarMargin 30,
            // this gives 1080 - 40 - 40 - 120 - 30 = 850.
            int maxtNameViewWidth = Theme.displayWidth - nameViewLayoutParams.leftMargin - nameViewLayoutParams.rightMargin - Theme.avatarSize - Theme.avatarMargin;
            nameView.setMaxWidth(maxtNameViewWidth);
        }

        if (labelView != null) {
            if (contactEntry.getBadge() != null) {
                labelView.setVisibility(View.VISIBLE);
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(contactEntry.getBadge().backgroundColor);
                float dpBrut = 11;
                // The corner radius is 11 dp converted with the system display density, for
                // example 33 px at density 3.0; the stroke width of 2 is in pixels.
                float dpX = Resources.getSystem().getDisplayMetrics().density * dpBrut;
                gd.setCornerRadius(dpX);
                int ep = 2;
                gd.setStroke(ep, contactEntry.getBadge().color);
                labelView.setBackground(gd);
                // labelText is used here without a null check, so a layout that has a label view
                // must also supply labelTextId.
                labelText.setTextColor(contactEntry.getBadge().color);
                labelText.setText(contactEntry.getBadge().text);

                if (nameView != null) {
                    ViewGroup.MarginLayoutParams nameViewLayoutParams = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
                    nameViewLayoutParams.setMarginEnd((int) (20f * Theme.widthRatio));
                    nameViewLayoutParams.rightMargin = (int) (20f * Theme.widthRatio);
                }

                // The paint measures the badge text in the label font and size, which gives the
                // width the badge takes from the name.
                Paint paint = new Paint();
                paint.setTextSize(Theme.labelStyle.size);
                paint.setTypeface(Theme.labelStyle.font);
                paint.setStyle(Paint.Style.STROKE);
                if (nameView != null) {
                    // This cap replaces the base one rather than lowering it. Display width 1080
                    // gives a body width of 1080 - 106.488 = 973.512; with avatarSize 120,
                    // itemMargin 40, widthRatio 1.0 and badge text 60 wide, the cap is 973.512 -
                    // 120 - 40 - 44 - 60 = 709.512, cast to 709.
                    float bodyWidth = Theme.displayWidth - Theme.displayWidth * 0.0986f;
                    float labelSize = bodyWidth - Theme.avatarSize - Theme.itemMargin - 44 * Theme.widthRatio - paint.measureText(contactEntry.getBadge().text);
                    nameView.setMaxWidth((int) labelSize);
                }

            } else {
                labelView.setVisibility(View.GONE);
            }
        }

        // When a status is shown, it sets its own cap the same way and replaces any badge cap set
        // above. It uses the status icon size and 20 width-scaled units in place of the badge
        // width and 44 units.
        if (statusIcon != null) {
            if (contactEntry.hasStatus()) {
                statusIcon.setVisibility(View.VISIBLE);
                if (nameView != null) {
                    ViewGroup.MarginLayoutParams nameViewLayoutParams = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
                    nameViewLayoutParams.setMarginEnd((int) (20f * Theme.widthRatio));
                    nameViewLayoutParams.rightMargin = (int) (20f * Theme.widthRatio);
                    float bodyWidth = Theme.displayWidth - Theme.displayWidth * 0.0986f;
                    float statusSize = bodyWidth - Theme.avatarSize - Theme.itemMargin - 20 * Theme.widthRatio - Theme.statusIconSize;
                    nameView.setMaxWidth((int) statusSize);
                }
            } else {
                statusIcon.setVisibility(View.GONE);
            }
        }

        // The call icon's height and right margin come off the current cap whether the icon is
        // visible or gone. That cap was set fresh earlier in this call, so repeated binds do not
        // shrink it further.
        if (callIcon != null && nameView != null) {
            if (contactEntry.hasAudio()) {
                callIcon.setVisibility(View.VISIBLE);
            } else {
                callIcon.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams callIconLayoutParams = callIcon.getLayoutParams();
            ViewGroup.MarginLayoutParams callIconMarginLayoutParams = (ViewGroup.MarginLayoutParams) callIcon.getLayoutParams();
            nameView.setMaxWidth(nameView.getMaxWidth() - callIconLayoutParams.height - callIconMarginLayoutParams.rightMargin);
        }

        if (videoIcon != null && nameView != null) {
            if (contactEntry.hasVideo()) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
            ViewGroup.MarginLayoutParams videoIconLayoutParams = (ViewGroup.MarginLayoutParams) videoIcon.getLayoutParams();
            if (callIcon != null && callIcon.getVisibility() == View.VISIBLE) {
                videoIconLayoutParams.rightMargin = Theme.itemMargin;
                videoIconLayoutParams.setMarginEnd(Theme.itemMargin);
            } else {
                videoIconLayoutParams.rightMargin = 0;
                videoIconLayoutParams.setMarginEnd(0);
            }
            ViewGroup.LayoutParams videoIconViewLayoutParams = videoIcon.getLayoutParams();
            // The deduction uses Theme.itemMargin rather than the video icon's own margin, so the
            // result is the same whether that margin was just set to 0 or not.
            nameView.setMaxWidth(nameView.getMaxWidth() - videoIconViewLayoutParams.height - Theme.itemMargin);
        }

        if (divider != null) {
            // The first row shows no divider, and every other row shows it; this also undoes a
            // GONE left by an earlier bind of this holder.
            if (isFirst) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        if (nameView != null) {
            nameView.setTypeface(textStyle.font);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.size);
        }

        // Only position 0 has its card color reset here; other rows keep the color chosen in the
        // constructor.
        if (position == 0) {
            setCardColor(Theme.backgroundColor);
        }
        if (divider != null) {
            divider.setBackgroundColor(Theme.separatorColor);
        }

        if (nameView != null) {
            nameView.setTextColor(Theme.fontColor);
            nameView.setTypeface(textStyle.font);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.size);
        }
    }

    /**
     * Binds with no highlight, so the name is shown as plain text.
     */
    public void bind(Context context, ContactListRow contactEntry, boolean isFirst) {

        bindItem(context, contactEntry, null, isFirst);
    }

    // The contact, group or call receiver that the row shows.
    public ContactChange target;
}
