/*
 * Manages the drawables behind a MaterialCardView: a background shape, a foreground shape and, for
 * clickable cards, a layered foreground made of a ripple, the foreground shape and a checked icon.
 * The constructor reads card attributes, builds the shape model with an optional uniform corner
 * radius and resolves the check-animation timing from the theme. setShapeAppearanceModel pushes
 * one model into every shape drawable. The inset helpers combine getMaxShadowPadding with the
 * card's maximum elevation to leave room for compat-padding shadows. Changes to the check state
 * set the icon's alpha either at once or through a ValueAnimator whose length scales with the
 * distance left to travel.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.LayoutDirection;
import android.view.Gravity;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.motion.MotionUtils;

import mobi.skred.app.R;

public final class CardViewHelper {
    public final MaterialCardView card;
    /**
     * Content padding before adjustment; updateContentPadding adds the corner and shadow
     * correction to each of its sides.
     */
    public final Rect contentBounds = new Rect();
    public boolean checkable;
    public Drawable checkedIcon;
    public ColorStateList strokeColor;
    public int checkedIconSize;
    public int checkedIconGravity;
    public int checkedIconMargin;
    public AnimationTarget checkedLayerShape;
    public ColorStateList checkedIconTint;
    public ValueAnimator checkAnimator;
    public ShapeBuilder shapeAppearanceModel;
    public Drawable foreground;
    public final AnimationTarget backgroundShape;
    /**
     * Stays -1 unless the styled attribute at index 3 supplies a radius.
     */
    public float cornerRadius = -1.0f;
    public boolean checked = false;
    /**
     * Set to 1 or 0 on an instant change; a new animation starts from it and uses it to work out
     * how much of the full duration to run.
     */
    public float checkedProgress = 0.0f;
    public int checkedIconOffset;
    public RippleDrawable rippleDrawable;
    public LayerDrawable checkedLayer;
    public final AnimationTarget foregroundShape;
    public ColorStateList rippleColor;
    /**
     * Full durations in ms, resolved from the theme with 300 as the fallback; setCheckedAnimated
     * scales them by the fraction of the animation still to run.
     */
    public final int checkDurationIn;
    public final int checkDurationOut;
    public final TimeInterpolator interpolator;
    /**
     * (1 - COS_45) times a radius is the gap between a round corner's arc and the square corner it
     * replaces, about 0.293 of the radius.
     */
    public static final double COS_45 = Math.cos(Math.toRadians(45));
    /**
     * Used as the icon when setCheckedIcon receives null; it is created only on API 28 (P) and
     * below, and is null on newer releases.
     */
    public static final ColorDrawable transparentDrawable = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? new ColorDrawable() : null;

    public CardViewHelper(MaterialCardView card, AttributeSet attrs) {
        this.card = card;
        TypedArray attributes = card.getContext().obtainStyledAttributes(attrs, R.styleable.CardView, R.attr.materialCardViewStyle, R.style.CardView);
        backgroundShape = new AnimationTarget(ShapeModel.builder(card.getContext(), attrs, R.attr.materialCardViewStyle, R.style.Widget_MaterialComponents_CardView).build());
        backgroundShape.initializeElevationOverlay(card.getContext());
        backgroundShape.applyShadowDefaults();
        MutableShapeBuilder shapeAppearanceModelBuilder = backgroundShape.getShapeModel().toBuilder();
        // When index 3 of the CardView styleable is present, its dimension becomes the size of all
        // four corners, overriding the style's shape.
        if (attributes.hasValue(3)) {
            cornerRadius = attributes.getDimension(3, 0.0f);
            shapeAppearanceModelBuilder.setAllCornerSizes(cornerRadius);
        }
        // The foreground shape must exist before setShapeAppearanceModel runs, because that method
        // writes the model into it.
        foregroundShape = new AnimationTarget();
        setShapeAppearanceModel(shapeAppearanceModelBuilder.build());
        interpolator = ArgumentChecks.resolveInterpolator(card.getContext(), R.attr.motionEasingLinearInterpolator, AnimationUtils.LINEAR_INTERPOLATOR);
        checkDurationIn = MotionUtils.resolveThemeDuration(card.getContext(), R.attr.motionDurationShort2, 300);
        checkDurationOut = MotionUtils.resolveThemeDuration(card.getContext(), R.attr.motionDurationShort1, 300);
        attributes.recycle();
    }

    /**
     * Returns how far a corner treatment pulls the edge inward: a round corner of size 10 gives (1
     * - cos 45°) × 10 ≈ 2.93, a cut corner gives 10 / 2 = 5, and any other treatment gives 0.
     */
    public static float getCompensatedEdge(FileUtils cornerTreatment, float defaultEdge) {
        if (cornerTreatment instanceof RoundCornerShape) {
            return (float) ((1 - COS_45) * defaultEdge);
        } else if (cornerTreatment instanceof CutCornerShape) {
            return defaultEdge / 2;
        } else {
            return 0.0f;
        }
    }

    /**
     * Takes the largest compensated edge across all four corners of every non-null corner
     * candidate. Each size comes from the background shape's override array when one exists, and
     * otherwise from its shape model measured against the current bounds.
     */
    public final float getMaxShadowPadding() {
        ShapeModel[] cornerCandidates = shapeAppearanceModel.getCorners();
        float maxEdge = 0.0f;
        int i = 0;
        while (i < cornerCandidates.length) {
            if (cornerCandidates[i] != null) {
                // The override array is in a different order from the corners: index 3 is
                // top-left, 0 top-right, 1 bottom-right and 2 bottom-left.
                maxEdge = Math.max(maxEdge, getCompensatedEdge(cornerCandidates[i].topLeftCorner, backgroundShape.cornerSizeOverrides != null ? backgroundShape.cornerSizeOverrides[3] : backgroundShape.drawableState.shapeModel.build().topLeftCornerSize.getCornerSize(backgroundShape.getBoundsAsRectF())));
                maxEdge = Math.max(maxEdge, getCompensatedEdge(cornerCandidates[i].topRightCorner, backgroundShape.cornerSizeOverrides != null ? backgroundShape.cornerSizeOverrides[0] : backgroundShape.drawableState.shapeModel.build().topRightCornerSize.getCornerSize(backgroundShape.getBoundsAsRectF())));
                maxEdge = Math.max(maxEdge, getCompensatedEdge(cornerCandidates[i].bottomRightCorner, backgroundShape.cornerSizeOverrides != null ? backgroundShape.cornerSizeOverrides[1] : backgroundShape.drawableState.shapeModel.build().bottomRightCornerSize.getCornerSize(backgroundShape.getBoundsAsRectF())));
                maxEdge = Math.max(maxEdge, getCompensatedEdge(cornerCandidates[i].bottomLeftCorner, backgroundShape.cornerSizeOverrides != null ? backgroundShape.cornerSizeOverrides[2] : backgroundShape.drawableState.shapeModel.build().bottomLeftCornerSize.getCornerSize(backgroundShape.getBoundsAsRectF())));
            }
            i += 1;
        }
        return maxEdge;
    }

    /**
     * Builds the drawables lazily and caches them: first the ripple, masked by a shape that shares
     * the current model, then the three-layer drawable. Later calls return the same instance.
     */
    public final LayerDrawable getCheckedLayer() {
        if (rippleDrawable == null) {
            checkedLayerShape = new AnimationTarget(shapeAppearanceModel);
            rippleDrawable = new RippleDrawable(rippleColor, null, checkedLayerShape);
        }
        if (checkedLayer == null) {
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{rippleDrawable, foregroundShape, checkedIcon});
            // Giving the icon layer an id lets setCheckedIcon replace it by id;
            // updateCheckedLayerInset positions the same layer by its index, 2.
            layerDrawable.setId(2, R.id.mtrl_card_checked_layer_id);
            checkedLayer = layerDrawable;
        }
        return checkedLayer;
    }

    /**
     * With compat padding, each horizontal side is the max shadow padding (only when
     * shouldInsetCorners holds) plus the max elevation, and each vertical side uses 1.5 ×
     * elevation instead, both rounded up. For example, padding 2.93 and elevation 4 give 7
     * horizontally and ceil(8.93) = 9 vertically. Without compat padding every side is 0.
     */
    public final CardInsetDrawable wrapInInset(Drawable drawable) {
        int horizontalInset;
        int verticalInset;
        if (card.getUseCompatPadding()) {
            float maxShadowPadding = shouldInsetCorners() ? getMaxShadowPadding() : 0.0f;
            float radius = card.getMaxCardElevation();
            horizontalInset = (int) Math.ceil(maxShadowPadding + radius);
            verticalInset = (int) Math.ceil(maxShadowPadding + radius * 1.5f);
        } else {
            horizontalInset = 0;
            verticalInset = 0;
        }
        return new CardInsetDrawable(drawable, horizontalInset, verticalInset, horizontalInset, verticalInset);
    }

    /**
     * Places the checked icon inside a width × height card by insetting layer 2, so that an icon
     * of checkedIconSize sits checkedIconMargin from the edges its gravity picks. The
     * compat-padding room here is twice the per-side amount that wrapInInset uses. Does nothing
     * until getCheckedLayer has built the layer.
     */
    public final void updateCheckedLayerInset(int width, int height) {
        if (checkedLayer != null) {
            int horizontalInset;
            int verticalInset;
            if (card.getUseCompatPadding()) {
                float maxShadowPadding = shouldInsetCorners() ? getMaxShadowPadding() : 0.0f;
                float radius = card.getMaxCardElevation();
                horizontalInset = (int) Math.ceil((maxShadowPadding + radius) * 2.0f);
                verticalInset = (int) Math.ceil((maxShadowPadding + radius * 1.5f) * 2.0f);
            } else {
                horizontalInset = 0;
                verticalInset = 0;
            }
            int right;
            int left;
            int top;
            int bottom;
            // With END gravity the icon hugs the right edge and the left inset takes up the rest:
            // width 200, margin 8, size 24 and no compat padding give left 168 and right 8.
            if ((checkedIconGravity & Gravity.END) == GravityCompat.END) {
                right = checkedIconMargin;
                left = width - checkedIconMargin - checkedIconSize - horizontalInset;
            } else {
                left = checkedIconMargin;
                right = width - checkedIconMargin - checkedIconSize - horizontalInset;
            }
            if ((checkedIconGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                top = checkedIconMargin;
                bottom = height - checkedIconMargin - checkedIconSize - verticalInset;
            } else {
                bottom = checkedIconMargin;
                top = height - checkedIconMargin - checkedIconSize - verticalInset;
            }
            int layoutLeft;
            int layoutRight;
            // Under RTL the two horizontal insets swap, so the icon moves to the mirrored side.
            if (card.getLayoutDirection() == LayoutDirection.RTL) {
                layoutLeft = right;
                layoutRight = left;
            } else {
                layoutLeft = left;
                layoutRight = right;
            }
            // The variable named bottom fills the top-inset slot and the one named top fills the
            // bottom slot, so BOTTOM gravity gives a large top inset and a margin-sized bottom
            // inset.
            checkedLayer.setLayerInset(2, layoutLeft, bottom, layoutRight, top);
        }
    }

    /**
     * Does nothing when there is no icon.
     */
    public final void setCheckedAnimated(boolean isChecked, boolean shouldAnimate) {
        if (checkedIcon != null) {
            float initialProgress;
            float target;
            float animationDistanceFraction;
            if (shouldAnimate) {
                target = isChecked ? 1.0f : 0.0f;
                initialProgress = checkedProgress;
                // The duration covers only the distance left: checking from progress 0.25 runs
                // 0.75 of checkDurationIn, which is 225 ms of 300.
                animationDistanceFraction = isChecked ? 1.0f - initialProgress : initialProgress;
                // Cancels the earlier animator before the new one starts from the current
                // progress.
                if (checkAnimator != null) {
                    checkAnimator.cancel();
                    checkAnimator = null;
                }
                checkAnimator = ValueAnimator.ofFloat(checkedProgress, target);
                checkAnimator.addUpdateListener(new AnimatorUpdateDispatcher(this,(byte) 5));
                checkAnimator.setInterpolator(interpolator);
                checkAnimator.setDuration((long) ((isChecked ? checkDurationIn : checkDurationOut) * animationDistanceFraction));
                checkAnimator.start();
                return;
            }
            // Without animation the icon's alpha jumps straight to 255 or 0 and progress to 1 or
            // 0.
            target = isChecked ? 255 : 0;
            checkedIcon.setAlpha((int) target);
            checkedProgress = isChecked ? 1.0f : 0.0f;
        }
    }

    public final void setCheckedIcon(Drawable checkedIcon) {
        if (checkedIcon != null) {
            // mutate() gives this card its own drawable state, so tinting and alpha changes here
            // do not affect other users of the same icon resource.
            Drawable drawable = checkedIcon.mutate();
            this.checkedIcon = drawable;
            drawable.setTintList(checkedIconTint);
            // Applies the card's current check state at once, without animation.
            setCheckedAnimated(card.isChecked(), false);
        } else {
            this.checkedIcon = transparentDrawable;
        }
        // Updates the layer only if it is already built; otherwise getCheckedLayer picks up the
        // new icon when it first builds the layer.
        LayerDrawable layerDrawable = checkedLayer;
        if (layerDrawable != null) {
            layerDrawable.setDrawableByLayerId(R.id.mtrl_card_checked_layer_id, this.checkedIcon);
        }
    }

    public final void setShapeAppearanceModel(ShapeBuilder shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        backgroundShape.setShapeModel(shapeAppearanceModel);
        foregroundShape.setShapeModel(shapeAppearanceModel);
        // checkedLayerShape exists only after getCheckedLayer has built the ripple.
        AnimationTarget animationTarget = checkedLayerShape;
        if (animationTarget != null) {
            animationTarget.setShapeModel(shapeAppearanceModel);
        }
        backgroundShape.shadowBitmapDrawingEnabled = !backgroundShape.isRoundRect();
    }

    /**
     * True only when overlap prevention, a round-rect background and compat padding all hold; only
     * then do the inset helpers add the max shadow padding.
     */
    public final boolean shouldInsetCorners() {
        return card.getPreventCornerOverlap() && backgroundShape.isRoundRect() && card.getUseCompatPadding();
    }

    public final boolean isClickableCard() {
        View view = card;
        if (view.isClickable()) {
            return true;
        }
        // Walk up while the view mirrors its parent's state; the topmost such parent decides.
        while (view.isDuplicateParentStateEnabled() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view.isClickable();
    }

    /**
     * A clickable card gets the checked layer (ripple and icon), and any other card gets only the
     * foreground shape. The card's foreground changes only when that choice changes.
     */
    public final void updateForeground() {
        Drawable previousForeground = foreground;
        Drawable newForeground = isClickableCard() ? getCheckedLayer() : foregroundShape;
        foreground = newForeground;
        if (previousForeground != newForeground) {
            // Reuses an existing inset wrapper by swapping its inner drawable, so the insets
            // already in place stay the same.
            if (card.getForeground() instanceof InsetDrawable) {
                ((InsetDrawable) card.getForeground()).setDrawable(newForeground);
            } else {
                card.setForeground(wrapInInset(newForeground));
            }
        }
    }

    /**
     * Each side becomes its contentBounds value plus (background inset − content inset). The
     * background inset is the max shadow padding when, under overlap prevention, the shape is not
     * a round rect, or when shouldInsetCorners holds. The content inset is (1 − cos 45°) × radius
     * when overlap prevention and compat padding are both on. For example, four round corners of
     * size 10 on a card of radius 10 with both flags on give 2.93 − 2.93 = 0 extra.
     */
    public final void updateContentPadding() {
        float backgroundInset = 0;
        if (card.getPreventCornerOverlap() && !backgroundShape.isRoundRect() || shouldInsetCorners()) {
            backgroundInset = getMaxShadowPadding();
        }
        float contentInset = 0;
        if (card.getPreventCornerOverlap() && card.getUseCompatPadding()) {
            contentInset = (float) ((1 - COS_45) * card.getRadius());
        }
        // The (int) cast truncates toward zero, so a difference smaller than one pixel adds
        // nothing.
        int adjustedLeft = (int) (backgroundInset - contentInset) + contentBounds.left;
        int adjustedTop = (int) (backgroundInset - contentInset) + contentBounds.top;
        int adjustedRight = (int) (backgroundInset - contentInset) + contentBounds.right;
        int adjustedBottom = (int) (backgroundInset - contentInset) + contentBounds.bottom;
        // The card adds the shadow padding that compat padding needs itself.
        card.setContentPadding(adjustedLeft, adjustedTop, adjustedRight, adjustedBottom);
    }

    /**
     * The background is replaced only while checked is false; the foreground is wrapped again in
     * either case.
     */
    public final void updateBackground() {
        if (!checked) {
            card.setBackground(wrapInInset(backgroundShape));
        }
        card.setForeground(wrapInInset(foreground));
    }
}
