/*
 * Click listener that runs its clickCallback when the view is clicked.
 */
package unnamed;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {
    public final byte switchingField;
    public final Runnable clickCallback;

    public RunnableClickListener(Runnable clickCallback, byte switchingField) {
        this.switchingField = switchingField;
        this.clickCallback = clickCallback;
    }

    @Override
    public final void onClick(View view) {
        Runnable runnable;
        // Every case, default included, runs the same clickCallback and returns, so switchingField
        // never changes what a click does. A null callback throws on click.
        switch (this.switchingField) {
            case 0:
                runnable = this.clickCallback;
                runnable.run();
                return;
            case 1:
                runnable = this.clickCallback;
                runnable.run();
                return;
            case 2:
                runnable = this.clickCallback;
                runnable.run();
                return;
            case 3:
                runnable = this.clickCallback;
                runnable.run();
                return;
            case 4:
                runnable = this.clickCallback;
                runnable.run();
                return;
            case 5:
                runnable = this.clickCallback;
                runnable.run();
                return;
            case 6:
                runnable = this.clickCallback;
                runnable.run();
                return;
            default:
                runnable = this.clickCallback;
                runnable.run();
                return;
        }
    }
}
