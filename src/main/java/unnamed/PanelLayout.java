package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * A confirmation panel (a choice between confirm and cancel) that shows the avatar it is given,
 * else its icon, above the title.
 */
public class PanelLayout extends ChoiceView {
    public boolean iconVisible = true;
    public int iconId;

    public PanelLayout(Context context) {
        super(context);
    }

    public void setIcon(int iconId) {
        this.iconId = iconId;
    }

    @Override
    public void show() {
        if (avatar != null) {
            setImage(new BitmapDrawable(getResources(), avatar));
        } else if (iconVisible && iconId != 0) {
            setImage(AppCompatResources.getDrawable(getContext(), iconId));
        } else {
            setImage(null);
        }
        super.show();
    }

    /** Whether the panel shows its details; the value picked in it. */
    public boolean expanded;
    public Object selection;

    /** Shows the panel again in its current state. */
    public void update() {
        requestLayout();
        invalidate();
    }

    public void select(ValueSupplier supplier) {
        selection = supplier.produce();
        update();
    }
}
