/*
 * Builds a card showing a contact's name, avatar, QR code, a code string and an information text
 * on a black background. The attribute-set constructor inflates the layout and gives each section
 * a rounded-rectangle background made of ShapeDrawables. It sizes margins from Theme's width and
 * height ratios and stores the text and image children in the public fields. setContact then fills
 * those fields. It needs that constructor to have run, because the single-argument constructor
 * leaves every field null.
 */
package org.evroren.twinme.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.percentlayout.widget.PercentRelativeLayout;

import mobi.skred.app.R;

import unnamed.RoundedBitmapTransform;
import unnamed.Theme;

public class ClickToCallView extends PercentRelativeLayout {
    @ColorInt
    public static final int darkGreyColor = Color.rgb(0x45, 0x45, 0x45);
    @ColorInt
    public static final int transparentGreyColor = Color.argb(120, 0x97, 0x97, 0x97);
    @ColorInt
    public static final int headerColor = Color.rgb(0x66, 0x66, 0x66);
    @ColorInt
    public static final int nameColor = Color.rgb(0x51, 0x4F, 0x4F);

    @ColorInt
    public static final int redColor = Color.rgb(0xBF, 0x3C, 0x34);
    @ColorInt
    public static final int yellowColor = Color.rgb(0xFF, 0xCF, 0x08);
    @ColorInt
    public static final int greenColor = Color.rgb(0x17, 0xC4, 0xA4);

    /**
     * These view fields are assigned only by the attribute-set constructor, and only when a layout
     * inflater was found; otherwise they stay null.
     */
    @Nullable
    public TextView nameView;
    @Nullable
    public CircularImageView avatarView;
    @Nullable
    public ImageView qrCodeView;
    @Nullable
    public TextView twincodeView;
    @Nullable
    public TextView informationView;

    @UiThread
    public ClickToCallView(Context context) {

        super(context);
    }

    @UiThread
    public ClickToCallView(Context context, AttributeSet attrs) {

        super(context, attrs);

        float arcRadius;

        // If no inflater is returned, nothing is inflated or styled, and the view stays an empty
        // black-less layout with null fields.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {

            // During construction the view has no parent yet, so the root passed here is null, and
            // inflate returns the inflated hierarchy unattached; addView then attaches it.
            View view = inflater.inflate(R.layout.click_to_call_view, (ViewGroup) getParent());
            view.setLayoutParams(new PercentRelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(view);

            setBackgroundColor(Color.BLACK);

            View invitationView = findViewById(R.id.click_to_call_view_invitation_view);
            // Converts 6 dp to pixels with the system display density; for example, density 2.0
            // gives a 12 px corner radius.
            arcRadius = 6.0f * Resources.getSystem().getDisplayMetrics().density;
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so all four corners are rounded.
            float[] outerRadiiImage = new float[] {arcRadius, arcRadius, arcRadius, arcRadius, arcRadius, arcRadius, arcRadius, arcRadius};
            ShapeDrawable backgroundShapeImage = new ShapeDrawable(new RoundRectShape(outerRadiiImage, null, null));
            backgroundShapeImage.getPaint().setColor(darkGreyColor);

            ShapeDrawable transparentShapeImage = new ShapeDrawable(new RoundRectShape(outerRadiiImage, null, null));
            transparentShapeImage.getPaint().setColor(transparentGreyColor);
            transparentShapeImage.getPaint().setStyle(Paint.Style.STROKE);
            // The stroke width is 3 raw pixels and is not scaled by density.
            transparentShapeImage.getPaint().setStrokeWidth(3);

            // LayerDrawable draws its layers in array order, so the translucent border is painted
            // over the dark fill.
            invitationView.setBackground(new LayerDrawable(new Drawable[]{backgroundShapeImage, transparentShapeImage}));

            View headerView = findViewById(R.id.click_to_call_view_header_view);
            arcRadius = 6 * Resources.getSystem().getDisplayMetrics().density;
            // Only the first four values are non-zero, so only the two top corners of the header
            // are rounded and its bottom edge is square.
            float[] outerRadii = new float[] {arcRadius, arcRadius, arcRadius, arcRadius, 0.0f, 0.0f, 0.0f, 0.0f};
            ShapeDrawable backgroundShape = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
            backgroundShape.getPaint().setColor(headerColor);

            ShapeDrawable borderShape = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
            borderShape.getPaint().setColor(transparentGreyColor);
            borderShape.getPaint().setStyle(Paint.Style.STROKE);
            borderShape.getPaint().setStrokeWidth(3);

            headerView.setBackground(new LayerDrawable(new Drawable[]{backgroundShape, borderShape}));
            // Scales a base height of 90 by the theme height ratio, and the cast truncates; for
            // example, a ratio of 1.5 gives 135 px.
            headerView.getLayoutParams().height = (int) (90.0f * Theme.heightRatio);

            RoundedView redRoundedView = findViewById(R.id.click_to_call_view_red_rounded_view);
            redRoundedView.setColor(redColor);

            ViewGroup.MarginLayoutParams layoutParamsRed = (ViewGroup.MarginLayoutParams)redRoundedView.getLayoutParams();
            // Both the absolute left margin and the start margin get the same value, so the indent
            // is the same whichever one the layout resolves. For example, a width ratio of 1.5
            // gives 30 px.
            layoutParamsRed.leftMargin = (int) (Theme.widthRatio * 20.0f);
            layoutParamsRed.setMarginStart((int) (Theme.widthRatio * 20.0f));

            RoundedView yellowRoundedView = findViewById(R.id.click_to_call_view_yellow_rounded_view);
            yellowRoundedView.setColor(yellowColor);

            ViewGroup.MarginLayoutParams layoutParamsYellow = (ViewGroup.MarginLayoutParams)yellowRoundedView.getLayoutParams();
            layoutParamsYellow.leftMargin = (int) (Theme.widthRatio * 20.0f);
            layoutParamsYellow.setMarginStart((int) (Theme.widthRatio * 20.0f));

            RoundedView greenRoundedView = findViewById(R.id.click_to_call_view_green_rounded_view);
            greenRoundedView.setColor(greenColor);

            ViewGroup.MarginLayoutParams layoutParamsGreen = (ViewGroup.MarginLayoutParams)greenRoundedView.getLayoutParams();
            layoutParamsGreen.leftMargin = (int) (Theme.widthRatio * 20.0f);
            layoutParamsGreen.setMarginStart((int) (Theme.widthRatio * 20.0f));

            View nameContainerView = findViewById(R.id.click_to_call_view_name_container_view);
            // A larger 26 dp radius on all four corners gives the name container much rounder ends
            // than the 6 dp card corners.
            arcRadius = 26 * Resources.getSystem().getDisplayMetrics().density;
            float[] outerRadiiName = new float[] {arcRadius, arcRadius, arcRadius, arcRadius, arcRadius, arcRadius, arcRadius, arcRadius};
            ShapeDrawable backgroundShapeName = new ShapeDrawable(new RoundRectShape(outerRadiiName, null, null));
            backgroundShapeName.getPaint().setColor(nameColor);
            nameContainerView.setBackground(backgroundShapeName);

            // The end margin mixes both ratios; for example, a height ratio of 1.5 and a width
            // ratio of 1.2 give 78 + 52.8 = 130.8, which truncates to 130 px.
            int marginEnd = (int) (52.0f * Theme.heightRatio + (Theme.widthRatio * 44.0f));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)nameContainerView.getLayoutParams();
            layoutParams.leftMargin = (int) (Theme.widthRatio * 20.0f);
            layoutParams.rightMargin = marginEnd;
            layoutParams.setMarginStart((int) (Theme.widthRatio * 20.0f));
            layoutParams.setMarginEnd(marginEnd);

            // The lookups and styling below assume the inflated layout contains each of these ids,
            // because the results are used without null checks.
            this.nameView = findViewById(R.id.click_to_call_view_name_view);
            Theme.applyFont(this.nameView, Theme.titleFont);
            this.nameView.setTextColor(Color.WHITE);

            this.avatarView = findViewById(R.id.click_to_call_view_avatar_view);

            ViewGroup.MarginLayoutParams layoutParamsAvatar = (ViewGroup.MarginLayoutParams)this.avatarView.getLayoutParams();
            // The avatar gets an end margin of 24 scaled by the width ratio, set both as right
            // margin and as end margin.
            layoutParamsAvatar.rightMargin = (int) (Theme.widthRatio * 24.0f);
            layoutParamsAvatar.setMarginEnd((int) (Theme.widthRatio * 24.0f));

            View qrCodeContainerView = findViewById(R.id.click_to_call_view_qrcode_container_view);
            arcRadius = 11 * Resources.getSystem().getDisplayMetrics().density;
            float[] outerRadiiQRCode = new float[] {arcRadius, arcRadius, arcRadius, arcRadius, arcRadius, arcRadius, arcRadius, arcRadius};
            ShapeDrawable backgroundShapeQRCode = new ShapeDrawable(new RoundRectShape(outerRadiiQRCode, null, null));
            backgroundShapeQRCode.getPaint().setColor(Color.WHITE);
            qrCodeContainerView.setBackground(backgroundShapeQRCode);

            this.qrCodeView = findViewById(R.id.click_to_call_view_qrcode_view);

            this.twincodeView = findViewById(R.id.click_to_call_view_twincode_view);
            Theme.applyFont(this.twincodeView, Theme.bodyFont);
            this.twincodeView.setTextColor(Color.WHITE);

            this.informationView = findViewById(R.id.click_to_call_view_information_view);
            Theme.applyFont(this.informationView, Theme.bodyFont);
            this.informationView.setTextColor(Color.WHITE);

        }
    }

    /**
     * Dereferences all five view fields without checks, so it must only be called on an instance
     * built by the attribute-set constructor. The avatar bitmap is not set directly; it is wrapped
     * in a RoundedBitmapTransform with 0.5f, which is then passed to the avatar view.
     */
    public final void setContact(@NonNull Context context, @NonNull String name, @NonNull Bitmap avatar, @NonNull Bitmap qrcode, @NonNull String twincode, @NonNull String information) {

        RoundedBitmapTransform transform = new RoundedBitmapTransform(avatar, 0.5f);
        this.avatarView.setImageData(context, null, transform);
        this.nameView.setText(name);
        this.qrCodeView.setImageBitmap(qrcode);
        this.twincodeView.setText(twincode);
        this.informationView.setText(information);
    }
}
