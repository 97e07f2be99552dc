/*
 * Turns a RecyclerView row's container into a card whose corner rounding, side margins and
 * optional secondary view follow the row's place in a group. The constructor records the
 * container's original margins and the secondary view's starting visibility. It then gives the
 * container a GradientDrawable background that also clips its outline. applyState derives a mode
 * from position and the join flags, then applies color, mode and position in that order.
 * setPosition rebuilds margins from the saved originals, so repeated calls do not accumulate.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

public abstract class RoundedCardHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final View container;
    public final GradientDrawable background;
    public final View secondaryView;
    public final int startMargin;
    public final int topMargin;
    public final int endMargin;
    public final int bottomMargin;
    public final int extraMargin;
    public final int secondaryVisibility;
    public int position;
    public int mode;

    public RoundedCardHolder(View itemView, int containerId, int secondaryId) {
        super(itemView);
        this.position = 2;
        this.mode = 1;
        // An id of 0 means the item view itself is the card; likewise, a secondaryId of 0 means
        // there is no secondary view.
        this.container = containerId == 0 ? itemView : itemView.findViewById(containerId);
        itemView.setBackgroundColor(Color.TRANSPARENT);
        this.secondaryView = secondaryId == 0 ? null : itemView.findViewById(secondaryId);
        // Saved so that mode 1 can restore the visibility the layout gave the secondary view.
        this.secondaryVisibility = this.secondaryView == null ? View.GONE : this.secondaryView.getVisibility();
        // The container's layout params must be MarginLayoutParams; the margins read here are the
        // base that setPosition adds to.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.container.getLayoutParams();
        this.startMargin = params.getMarginStart();
        this.topMargin = params.topMargin;
        this.endMargin = params.getMarginEnd();
        this.bottomMargin = params.bottomMargin;
        // The inset added to both sides in position 1, scaled by Theme.density; for example, 48 at
        // density 2.
        this.extraMargin = (int) (Theme.density * 24.0f);
        this.background = new GradientDrawable();
        this.background.setShape(GradientDrawable.RECTANGLE);
        this.container.setBackground(this.background);
        // Taking the outline from the background and clipping to it makes the children follow the
        // rounded corners.
        this.container.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        this.container.setClipToOutline(true);
        this.setCardColor(Theme.cardBackgroundColor);
        this.setMode(1);
    }

    public final void applyState(int backgroundColor, int position, boolean joinTop, boolean joinBottom) {
        // Position 2 forces mode 1; otherwise the join flags decide: both true gives 3, only
        // joinTop gives 4, only joinBottom gives 2, and neither gives 5.
        int mode = position == 2 ? 1 : (!joinTop || !joinBottom ? (!joinTop ? (!joinBottom ? 5 : 2) : 4) : 3);
        this.setCardColor(backgroundColor);
        this.setMode(mode);
        this.setPosition(position);
    }

    public final void setCardColor(int color) {
        this.background.setColor(color);
    }

    public final void setMode(int mode) {
        this.mode = mode;
        // The radius is 16 dp from the container's own display metrics; for example, 32 px at
        // density 2.
        float radius = this.container.getResources().getDisplayMetrics().density * 16.0f;
        // Modes 2 and 5 round the top corners, modes 4 and 5 the bottom corners.
        float topRadius = this.mode != 2 && this.mode != 5 ? 0f : radius;
        float bottomRadius = this.mode != 4 && this.mode != 5 ? 0f : radius;
        // Radii come in pairs, clockwise from top-left, so the first four values set the top
        // corners and the last four the bottom ones.
        this.background.setCornerRadii(new float[]{topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius});
        if (this.secondaryView != null) {
            if (mode == 1) {
                this.secondaryView.setVisibility(this.secondaryVisibility);
            }
            else {
                // Outside mode 1, the secondary view shows only in modes 2 and 3, the modes
                // applyState picks when joinBottom is true.
                this.secondaryView.setVisibility(mode == 2 || mode == 3 ? View.VISIBLE : View.GONE);
            }
        }
    }

    public final void setPosition(int position) {
        this.position = position;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.container.getLayoutParams();
        // Only position 1 insets the card at the sides; the top and bottom margins are reset to
        // their saved values.
        int extra = this.position == 1 ? this.extraMargin : 0;
        lp.setMarginStart(extra + this.startMargin);
        lp.setMarginEnd(this.endMargin + extra);
        lp.topMargin = this.topMargin;
        lp.bottomMargin = this.bottomMargin;
        this.container.setLayoutParams(lp);
    }
}
