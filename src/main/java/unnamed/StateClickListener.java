/*
 * Click handler for CallQualityView's star rating: actions 0, 1 and 2 set one, two and three
 * stars, and any other action sets four. Each click then redraws the stars.
 */
package unnamed;

import android.view.View;

public final class StateClickListener implements View.OnClickListener {
    public final byte action;
    public final CallQualityView owner;

    public StateClickListener(final CallQualityView owner, byte action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        switch (action) {
        case 0:
            this.owner.starCount = 1;
            owner.updateStars();
            break;
        case 1:
            this.owner.starCount = 2;
            owner.updateStars();
            break;
        case 2:
            this.owner.starCount = 3;
            owner.updateStars();
            break;
        // Every action above 2 lands here, so for example action 3 also gives four stars.
        default:
            this.owner.starCount = 4;
            owner.updateStars();
            break;
        }
    }
}
