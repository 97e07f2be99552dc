/*
 * Extends RadioButton so that tinting of its button, background and compound drawables goes
 * through three helpers, plus a text helper that is created lazily. The constructor builds each
 * helper and loads its attributes with the radioButtonStyle default. The tint setters store their
 * values in a helper and reapply the tint at once, and drawableStateChanged reapplies the
 * background and compound drawable tints whenever the view state changes. The helper fields are
 * final, yet the overridden setters still null-check them. In Java, the superclass constructor can
 * call these overrides before this class's fields are assigned.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.skred.app.R;

public class EmojiRadioButton extends RadioButton implements EmojiCompatView, CompoundDrawableTintable {

    @NonNull
    public final CompoundButtonHelper compoundButtonHelper;

    @NonNull
    public final BackgroundHelper backgroundHelper;

    @NonNull
    public final CompoundDrawableHelper compoundDrawableHelper;

    @Nullable
    public TextViewAutoSizeHelper textViewAutoSizeHelper;

    public EmojiRadioButton(Context context, AttributeSet attributeSet) {
        // Passing radioButtonStyle as the default style attribute lets theme styling apply when
        // the layout gives no explicit style.
        super(context, attributeSet, R.attr.radioButtonStyle);
        ThemeChecker.check(getContext(), this);

        compoundButtonHelper = new CompoundButtonHelper(this);
        // Each helper loads from the same attribute set and default style the superclass used, so
        // its values match the inflated view.
        compoundButtonHelper.loadFromAttributes(attributeSet, R.attr.radioButtonStyle);

        backgroundHelper = new BackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attributeSet, R.attr.radioButtonStyle);

        compoundDrawableHelper = new CompoundDrawableHelper(this);
        compoundDrawableHelper.loadFromAttributes(attributeSet, R.attr.radioButtonStyle);

        // Going through the lazy getter means the text helper exists once construction ends, and
        // any earlier call also gets an instance.
        getEmojiTextViewHelper().loadAttributes(attributeSet, R.attr.radioButtonStyle);
    }

    public void setEmojiCompatEnabled(final boolean z) {
        // Forwards the flag to the text helper and does nothing else.
        getEmojiTextViewHelper().setAutoSizeTextFlag(z);
    }

    private TextViewAutoSizeHelper getEmojiTextViewHelper() {
        // Created on first use; every later call returns the same instance.
        if (textViewAutoSizeHelper == null) {
            textViewAutoSizeHelper = new TextViewAutoSizeHelper(this);
        }

        return textViewAutoSizeHelper;
    }

    @Override
    public void setFilters(final InputFilter[] inputFilterArr) {
        // The filters pass through the text helper before the superclass stores them. The cast
        // requires the helper's inner object to be an InputFiltersHelper.
        super.setFilters(((InputFiltersHelper) getEmojiTextViewHelper().autoSizeHelper.helper).getFilters(inputFilterArr));
    }

    @Override
    public void setAllCaps(final boolean z) {
        // The superclass applies all caps first, then the text helper gets the same value.
        super.setAllCaps(z);
        getEmojiTextViewHelper().setAutoSizeTextEnabled(z);
    }

    @Override
    public void setButtonDrawable(@DrawableRes final int i) {
        // Resolves the resource id to a Drawable and delegates to the Drawable overload, so both
        // paths run the same tint logic.
        setButtonDrawable(DrawableResources.getDrawable(getContext(), i));
    }


    @Override
    public final void drawableStateChanged() {
        // Tint lists pick a color by drawable state, for example checked or pressed, so each tint
        // must be reapplied after the state changes.
        super.drawableStateChanged();
        // Local copies are null when this runs from inside the superclass constructor.
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.applyBackgroundTint();
        }
        CompoundDrawableHelper compoundDrawableHelper = this.compoundDrawableHelper;
        if (compoundDrawableHelper != null) {
            compoundDrawableHelper.applyCompoundDrawablesTint();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            // Tells the helper after the background is replaced, so its tint handling follows the
            // new drawable.
            backgroundHelper.onSetBackground();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            // The resource variant passes the id on to the helper as well.
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    public void setSupportBackgroundTintList(@Nullable ColorStateList list) {
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            // Stores the tint list in the helper. Before construction finishes this is a no-op,
            // and the getter below returns null.
            backgroundHelper.setBackgroundTintList(list);
        }
    }

    @Nullable
    public ColorStateList getSupportBackgroundTintList() {
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        return backgroundHelper != null ? backgroundHelper.getBackgroundTintList() : null;
    }

    public void setSupportBackgroundTintMode(@Nullable PorterDuff.Mode mode) {
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.setBackgroundTintMode(mode);
        }
    }

    @Nullable
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        return backgroundHelper != null ? backgroundHelper.getBackgroundTintMode() : null;
    }

    @Override
    public void setButtonDrawable(@Nullable Drawable drawable) {
        // The superclass stores the drawable first so that the tint step that follows acts on the
        // new drawable.
        super.setButtonDrawable(drawable);
        CompoundButtonHelper compoundButtonHelper = this.compoundButtonHelper;
        if (compoundButtonHelper != null) {
            // The flag alternates. A call that finds it set clears it and returns without tinting;
            // otherwise the call sets it and applies the tint. Starting from false, the first call
            // tints, the second skips and the third tints again.
            if (compoundButtonHelper.unusedFlag) {
                compoundButtonHelper.unusedFlag = false;
                return;
            }
            compoundButtonHelper.unusedFlag = true;
            compoundButtonHelper.applyButtonTint();
        }
    }

    @Override
    public void setSupportButtonTintList(@Nullable ColorStateList colorStateList) {
        CompoundButtonHelper compoundButtonHelper = this.compoundButtonHelper;
        if (compoundButtonHelper != null) {
            // The list is stored and marked as explicitly set, then the tint is applied straight
            // away.
            compoundButtonHelper.buttonTintList = colorStateList;
            compoundButtonHelper.hasButtonTintList = true;
            compoundButtonHelper.applyButtonTint();
        }
    }

    @Override
    @Nullable
    public ColorStateList getSupportButtonTintList() {
        CompoundButtonHelper compoundButtonHelper = this.compoundButtonHelper;
        return compoundButtonHelper != null ? compoundButtonHelper.buttonTintList : null;
    }

    @Override
    public void setSupportButtonTintMode(@Nullable PorterDuff.Mode mode) {
        CompoundButtonHelper compoundButtonHelper = this.compoundButtonHelper;
        if (compoundButtonHelper != null) {
            // The mode is stored and marked as explicitly set, then the tint is applied straight
            // away.
            compoundButtonHelper.buttonTintMode = mode;
            compoundButtonHelper.hasButtonTintMode = true;
            compoundButtonHelper.applyButtonTint();
        }
    }

    @Nullable
    public PorterDuff.Mode getSupportButtonTintMode() {
        CompoundButtonHelper compoundButtonHelper = this.compoundButtonHelper;
        return compoundButtonHelper != null ? compoundButtonHelper.buttonTintMode : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSupportCompoundDrawablesTintList(@Nullable ColorStateList tint) {
        // Stores the tint list and applies it at once to the compound drawables currently set.
        compoundDrawableHelper.setCompoundDrawablesTintList(tint);
        compoundDrawableHelper.applyCompoundDrawablesTint();
    }

    @Nullable
    public ColorStateList getSupportCompoundDrawablesTintList() {
        return compoundDrawableHelper.getCompoundDrawablesTintList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSupportCompoundDrawablesTintMode(@Nullable PorterDuff.Mode tintMode) {
        // Stores the mode and applies it at once to the compound drawables currently set.
        compoundDrawableHelper.setCompoundDrawablesTintMode(tintMode);
        compoundDrawableHelper.applyCompoundDrawablesTint();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return compoundDrawableHelper.getCompoundDrawablesTintMode();
    }

    @Override
    public final void setCompoundDrawables(
            Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The new drawables replace the old ones untinted, so the tint is applied again. The
        // helper is null during superclass construction.
        super.setCompoundDrawables(left, top, right, bottom);
        if (compoundDrawableHelper != null) {
            compoundDrawableHelper.applyCompoundDrawablesTint();
        }
    }

    @Override
    public final void setCompoundDrawablesRelative(
            Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        // Same reapplication for the start/end variant.
        if (compoundDrawableHelper != null) {
            compoundDrawableHelper.applyCompoundDrawablesTint();
        }
    }
}
