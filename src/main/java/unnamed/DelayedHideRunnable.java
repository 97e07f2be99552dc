package unnamed;

import android.view.View;

/**
 * A step posted to run after a layout pass or a delay; kind says which: 1 lets the enlarged
 * content of a keyboard aware screen take its new height, 2 hides the hint of a scanner.
 */
public final class DelayedHideRunnable implements Runnable {
    public final Object target;
    public final byte kind;

    public DelayedHideRunnable(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((KeyboardAwareActivity) target).contentView.requestLayout();
                return;
            case 2:
                ((BaseScannerActivity) target).messageView.setVisibility(View.GONE);
                return;
            default:
        }
    }
}
