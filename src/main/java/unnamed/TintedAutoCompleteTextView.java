/*
 * Multi-value autocomplete text field that adds background and compound-drawable tinting and a
 * dropdown background read from popupBackground. A ProtocolHelper of kind 5 wraps the key listener
 * and input connection. The constructor loads style attributes into each helper in turn;
 * afterwards background setters, drawable-state changes and compound-drawable setters forward to
 * the helpers so tint is reapplied. Key listeners set later pass through the same helper.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.MultiAutoCompleteTextView;

import mobi.skred.app.R;

public final class TintedAutoCompleteTextView extends MultiAutoCompleteTextView
        implements CompoundDrawableTintable {
    /**
     * One-attribute set, so index 0 below is the popup background.
     */
    public static final int[] TINT_ATTRS = new int[]{android.R.attr.popupBackground};

    public final BackgroundTintHelper backgroundHelper;
    public final CompoundDrawableTintHelper compoundDrawableHelper;
    public final ProtocolHelper emojiHelper;

    public TintedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.autoCompleteTextViewStyle);
        TextViewInitializer.apply(this.getContext(), this);
        ActionDispatcher tintArray = ActionDispatcher.obtain(this.getContext(), attrs, TINT_ATTRS, R.attr.autoCompleteTextViewStyle);
        // The dropdown background is set only when the attribute has a value, and the array is
        // recycled right after.
        if (((TypedArray) tintArray.secondary).hasValue(0)) {
            this.setDropDownBackgroundDrawable(tintArray.getDrawable(0));
        }

        tintArray.recycleAttributes();
        // Helpers are assigned only after super's constructor. Overridden setters that super calls
        // before then see null fields, which is why those setters check for null.
        this.backgroundHelper = new BackgroundTintHelper(this);
        this.backgroundHelper.loadFromAttributes(attrs, R.attr.autoCompleteTextViewStyle);
        this.compoundDrawableHelper = new CompoundDrawableTintHelper(this);
        this.compoundDrawableHelper.loadFromAttributes(attrs, R.attr.autoCompleteTextViewStyle);
        // Tint is applied once straight away so compound drawables from XML receive it.
        this.compoundDrawableHelper.applyTint();
        this.emojiHelper = new ProtocolHelper(this, (byte) 5);
        this.emojiHelper.loadAttributes(attrs, R.attr.autoCompleteTextViewStyle);
        KeyListener keyListener = this.getKeyListener();
        // A NumberKeyListener is left unwrapped here.
        if (!(keyListener instanceof NumberKeyListener)) {
            // TextView.setKeyListener changes focusability and input type, so these are saved
            // first and restored only when wrapping produced a different listener.
            boolean focusable = this.isFocusable();
            boolean clickable = this.isClickable();
            boolean longClickable = this.isLongClickable();
            int inputType = this.getInputType();
            KeyListener wrappedListener = this.emojiHelper.wrapKeyListener(keyListener);
            if (wrappedListener != keyListener) {
                // Calls super directly so this class's override does not wrap the listener a
                // second time.
                super.setKeyListener(wrappedListener);
                this.setRawInputType(inputType);
                this.setFocusable(focusable);
                this.setClickable(clickable);
                this.setLongClickable(longClickable);
            }
        }

    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo info) {
        // The connection from super goes through EditorInfoUtils with the editor info, then the
        // helper returns the connection handed to the input method.
        InputConnection connection = super.onCreateInputConnection(info);
        EditorInfoUtils.applyEditorInfo(info, connection, this);
        return this.emojiHelper.onCreateInputConnection(connection, info);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (this.backgroundHelper != null) {
            this.backgroundHelper.onBackgroundResourceChanged(resId);
        }

    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        if (this.backgroundHelper != null) {
            this.backgroundHelper.onBackgroundChanged();
        }

    }

    /**
     * While the background helper is absent, these tint setters do nothing and the getters return
     * null.
     */
    public void setSupportBackgroundTintList(ColorStateList tintList) {
        if (this.backgroundHelper != null) {
            this.backgroundHelper.setTintList(tintList);
        }

    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (this.backgroundHelper != null) {
            this.backgroundHelper.setTintMode(tintMode);
        }

    }

    public ColorStateList getSupportBackgroundTintList() {
        return this.backgroundHelper != null ? this.backgroundHelper.getTintList() : null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return this.backgroundHelper != null ? this.backgroundHelper.getTintMode() : null;
    }

    @Override
    public final void drawableStateChanged() {
        // State changes reapply both tints so state-dependent tint colors follow the view's
        // current state.
        super.drawableStateChanged();
        if (this.backgroundHelper != null) {
            this.backgroundHelper.applyTint();
        }

        if (this.compoundDrawableHelper != null) {
            this.compoundDrawableHelper.applyTint();
        }

    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        // The new appearance is also forwarded to the compound-drawable helper.
        super.setTextAppearance(context, resId);
        if (this.compoundDrawableHelper != null) {
            this.compoundDrawableHelper.setTextAppearance(context, resId);
        }

    }

    @Override
    public final void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Newly set drawables are tinted right after they are installed.
        super.setCompoundDrawables(left, top, right, bottom);
        if (this.compoundDrawableHelper != null) {
            this.compoundDrawableHelper.applyTint();
        }

    }

    @Override
    public final void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        if (this.compoundDrawableHelper != null) {
            this.compoundDrawableHelper.applyTint();
        }

    }

    @Override
    public void setDropDownBackgroundResource(int resId) {
        // Loads the drawable through DrawableResources, then sets it as the dropdown background.
        this.setDropDownBackgroundDrawable(DrawableResources.getDrawable(this.getContext(), resId));
    }

    @Override
    public void setKeyListener(KeyListener listener) {
        // Every listener set here is wrapped, including number key listeners, unlike in the
        // constructor.
        super.setKeyListener(this.emojiHelper.wrapKeyListener(listener));
    }

    @Override
    public void setSupportCompoundDrawablesTintList(ColorStateList tintList) {
        // Setting a tint list or mode applies it at once. These compound tint methods assume the
        // helper exists, so they need a fully constructed view.
        this.compoundDrawableHelper.setTintList(tintList);
        this.compoundDrawableHelper.applyTint();
    }

    public ColorStateList getSupportCompoundDrawablesTintList() {
        return this.compoundDrawableHelper.getTintList();
    }

    @Override
    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode tintMode) {
        this.compoundDrawableHelper.setTintMode(tintMode);
        this.compoundDrawableHelper.applyTint();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return this.compoundDrawableHelper.getTintMode();
    }

    public void setEmojiCompatEnabled(boolean enabled) {
        // Passes the flag to the helper that wraps the key listener and input connection.
        this.emojiHelper.setEnabled(enabled);
    }
}
