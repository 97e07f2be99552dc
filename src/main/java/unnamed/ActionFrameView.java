package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.function.Consumer;

/**
 * A confirmation panel that slides up from the bottom over a dimmed overlay. Subclasses inflate
 * their layout, assign the view fields that it has, and then call setupViews. The observer hears of
 * the confirm and second buttons, of a close by the overlay or the back key, and of the end of the
 * close animation.
 */
public class ActionFrameView extends FrameLayout {

    private static final long ANIMATION_DURATION = 300L;

    public View overlayView;
    public View actionView;
    public View slideMarkView;
    public ShapeableImageView avatarView;
    public View avatarBorderView;
    public View avatarContainerView;
    public View iconView;
    public ImageView iconImageView;
    public View bulletView;
    public TextView titleView;
    public TextView messageView;
    public View confirmView;
    public TextView confirmTextView;
    public View cancelView;
    public TextView cancelTextView;

    /** The avatar to show when the panel opens; defaultAvatar and isDefaultAvatar tell it is the default one. */
    public Bitmap avatar;
    public boolean defaultAvatar;
    public boolean isDefaultAvatar;
    public boolean hasAvatar;
    public boolean avatarPending;

    public int overlayHeight;
    public int actionViewHeight;
    public boolean closing;
    /** The panel was closed by its confirm button. */
    public boolean confirmed;

    /** The observer; listener and observer hold the same one. */
    public CallActionCallbacks listener;
    public CallActionCallbacks observer;

    public ActionFrameView(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
    }

    /**
     * Wires the views that the layout has: the overlay and the two buttons, and hides the panel
     * below the screen until it opens.
     */
    public void setupViews() {

        if (overlayView != null) {
            overlayView.setAlpha(0.0f);
            overlayView.setOnClickListener(view -> onClose());
        }
        if (actionView != null) {
            actionView.setY(getResources().getDisplayMetrics().heightPixels);
        }
        if (confirmView != null) {
            confirmView.setOnClickListener(view -> onConfirm());
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(view -> onCancel());
        }
    }

    public void setupLayout() {

        setupViews();
    }

    public void setup() {

        setupViews();
    }

    public void initView() {

        setupViews();
    }

    public void setObserver(CallActionCallbacks observer) {

        this.listener = observer;
        this.observer = observer;
    }

    /**
     * An observer that only hears of the end of the close, with true when the panel was not
     * confirmed. The buttons and the overlay close the panel.
     */
    public void setObserver(Consumer<Boolean> onRemoved) {

        setObserver(new CallActionCallbacks() {
            private boolean cancelled = true;

            @Override
            public void onConfirm() {
                cancelled = false;
                dismiss();
            }

            @Override
            public void onClose() {
                dismiss();
            }

            @Override
            public void onClosed(boolean removable) {
                onRemoved.accept(cancelled);
            }
        });
    }

    public void setTitle(String title) {

        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setMessage(String message) {

        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setConfirmTitle(String title) {

        if (confirmTextView != null) {
            confirmTextView.setText(title);
        }
    }

    /**
     * Opens the panel once it is laid out: the layout pass measures it and calls animateOpen.
     */
    public void show() {

        closing = false;
        confirmed = false;
        if (avatarView != null && avatar != null) {
            avatarView.setImageBitmap(avatar);
        }
        setVisibility(View.VISIBLE);
        actionView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 0));
        requestLayout();
    }

    public void open() {

        show();
    }

    /**
     * Fades the overlay in and slides the panel up by its height from the bottom of the overlay.
     */
    public void animateOpen() {

        if (closing) {
            return;
        }
        ObjectAnimator overlayAnimator = ObjectAnimator.ofFloat(overlayView, View.ALPHA, 0.0f, 1.0f);
        ObjectAnimator actionAnimator = ObjectAnimator.ofFloat(actionView, View.Y, overlayHeight, overlayHeight - actionViewHeight);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.playTogether(overlayAnimator, actionAnimator);
        animatorSet.start();
    }

    /**
     * Slides the panel down and fades the overlay out; the observer then hears that the panel can
     * be removed, and whether it was confirmed.
     */
    public void dismiss() {

        if (closing) {
            return;
        }
        closing = true;
        ObjectAnimator overlayAnimator = ObjectAnimator.ofFloat(overlayView, View.ALPHA, overlayView.getAlpha(), 0.0f);
        ObjectAnimator actionAnimator = ObjectAnimator.ofFloat(actionView, View.Y, actionView.getY(), overlayHeight);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.playTogether(overlayAnimator, actionAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                CallActionCallbacks callbacks = listener;
                if (callbacks != null) {
                    callbacks.onClosed(confirmed);
                }
            }
        });
        animatorSet.start();
    }

    public void onConfirm() {

        confirmed = true;
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public void onCancel() {

        if (listener != null) {
            listener.onSecond();
        } else {
            dismiss();
        }
    }

    public void onClose() {

        if (listener != null) {
            listener.onClose();
        } else {
            dismiss();
        }
    }

    public void setIconTintColor(int color) {

        if (iconImageView != null) {
            iconImageView.setColorFilter(color);
        }
    }

    /**
     * Closes the panel with its animation, as its close button does.
     */
    public void close() {

        dismiss();
    }

    /** Shows the second button, with the title. */
    public void setCancelTitle(String title) {

        if (cancelTextView != null) {
            cancelTextView.setText(title);
            cancelView.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the icon, with the drawable. */
    public void setIcon(int resourceId) {

        if (iconImageView != null) {
            iconImageView.setImageResource(resourceId);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A confirm observer hears the buttons and the close, then the end of the close animation
     * with whether the panel was confirmed.
     */
    public void setObserver(ConfirmObserver observer) {

        setObserver(new CallActionCallbacks() {
            private boolean confirmed;

            @Override
            public void onConfirm() {
                confirmed = true;
                observer.onConfirmClick();
            }

            @Override
            public void onSecond() {
                observer.onCancelClick();
            }

            @Override
            public void onClose() {
                observer.onDismissClick();
            }

            @Override
            public void onClosed(boolean removable) {
                observer.onCloseViewAnimationEnd(confirmed);
            }
        });
    }

    /** Colors the confirm button's background, e.g. with the delete color. */
    public void setConfirmColor(int color) {

        if (confirmView != null) {
            confirmView.setBackgroundColor(color);
        }
    }
}
