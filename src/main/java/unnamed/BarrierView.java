/*
 * Exposes a barrier's margin and gone-widget flag as view properties that live on the barrier
 * object, so the barrier field must be set before those accessors run; the type is stored on this
 * view.
 */
package unnamed;

import android.content.Context;
import androidx.constraintlayout.widget.ConstraintHelper;

public final class BarrierView extends ConstraintHelper {
    public BarrierWidget barrier;
    public int type;

    public boolean getAllowsGoneWidget() {
        return this.barrier.allowsGoneWidget;
    }

    public int getMargin() {
        return this.barrier.margin;
    }

    public int getType() {
        return this.type;
    }

    public void setAllowsGoneWidget(boolean allowed) {
        this.barrier.allowsGoneWidget = allowed;
    }

    public void setDpMargin(int margin) {
        float density = this.getResources().getDisplayMetrics().density;
        // Converts dp to pixels rounding to nearest: margin 8 at density 2.75 gives 8*2.75+0.5 =
        // 22.5, cast to 22.
        this.barrier.margin = (int) (margin * density + 0.5f);
    }

    public void setMargin(int margin) {
        this.barrier.margin = margin;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BarrierView(Context cxt) {
        super(cxt);
    }
}
