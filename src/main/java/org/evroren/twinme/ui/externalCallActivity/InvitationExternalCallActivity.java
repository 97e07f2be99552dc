/*
 * Builds the click-to-call invitation screen: a dark card with a header, three coloured dots, a
 * name pill with an avatar, a QR code card, reset and save buttons, and a rounded accent button
 * below. Colours come from BaseInvitationActivity and its inherited fields. Each clickable view
 * gets an InvitationClickListener with its own tag, from 0 to 4. The views that later show data
 * are stored in the inherited fields nameView, avatarView, qrCodeView, twincodeView and
 * clickToCallView. The method only styles and sizes views; it loads no data.
 */
package org.evroren.twinme.ui.externalCallActivity;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

import unnamed.BaseInvitationActivity;
import unnamed.DrawableUtils;
import unnamed.InvitationClickListener;
import unnamed.Theme;

public class InvitationExternalCallActivity extends BaseInvitationActivity {

    //
    // Override Activity methods
    //

    @Override
    public void setupContentView() {

        applyTheme(application);

        setContentView(R.layout.invitation_external_call_activity);
        // The toolbar colour is read once and reused for the status bar, the toolbar and the
        // insets padding.
        final int toolbarColor = BaseInvitationActivity.toolbarColor;
        applyStatusBarColor(toolbarColor);
        setupToolbar(R.id.invitation_external_call_activity_tool_bar, toolbarColor);
        setLoadingVisible(true);
        setupBackButton(true);
        setBackgroundColorValue(Color.BLACK);
        setTitle(getString(R.string.premium_services_view_click_to_call_title));

        applyInsetsPadding(R.id.invitation_external_call_activity_layout, R.id.invitation_external_call_activity_tool_bar,
                R.id.invitation_external_call_activity_background, toolbarColor, false);

        View view = findViewById(R.id.invitation_external_call_activity_background);
        view.setBackgroundColor(Color.BLACK);

        view = findViewById(R.id.invitation_external_call_activity_invitation_view);
        // A 6 dp radius in pixels. The card is a LayerDrawable whose fill sits below a 3 px stroke
        // of the same shape, because later layers draw on top.
        float radius = 6f * Resources.getSystem().getDisplayMetrics().density;
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shapeDrawable.getPaint().setColor(cardColor);
        ShapeDrawable strokeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        strokeDrawable.getPaint().setColor(strokeColor);
        strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        strokeDrawable.getPaint().setStrokeWidth(3f);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable, strokeDrawable});
        view.setBackground(layerDrawable);

        view = findViewById(R.id.invitation_external_call_activity_header_view);
        // The first four values round the top-left and top-right corners. The bottom corners stay
        // square, so the header meets the card body with straight edges.
        float[] topRadii = {radius, radius, radius, radius, 0, 0, 0, 0};
        shapeDrawable = new ShapeDrawable(new RoundRectShape(topRadii, null, null));
        shapeDrawable.getPaint().setColor(headerColor);
        strokeDrawable = new ShapeDrawable(new RoundRectShape(topRadii, null, null));
        strokeDrawable.getPaint().setColor(strokeColor);
        strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        strokeDrawable.getPaint().setStrokeWidth(3f);
        layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable, strokeDrawable});
        view.setBackground(layerDrawable);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) (90f * Theme.verticalScale);

        RoundedView roundedView = findViewById(R.id.invitation_external_call_activity_red_rounded_view);
        roundedView.setColor(BaseInvitationActivity.redColor);
        ViewGroup.MarginLayoutParams layoutParamsBis = (ViewGroup.MarginLayoutParams) roundedView.getLayoutParams();
        // The assignment inside the call sets leftMargin and the start margin to the same value,
        // so left-to-right and right-to-left layouts agree. At a horizontal scale of 1.5, both are
        // 30 px.
        layoutParamsBis.setMarginStart(layoutParamsBis.leftMargin = (int) (20f * Theme.horizontalScale));

        roundedView = findViewById(R.id.invitation_external_call_activity_yellow_rounded_view);
        roundedView.setColor(BaseInvitationActivity.yellowColor);
        layoutParamsBis = (ViewGroup.MarginLayoutParams) roundedView.getLayoutParams();
        layoutParamsBis.setMarginStart(layoutParamsBis.leftMargin = (int) (20f * Theme.horizontalScale));

        roundedView = findViewById(R.id.invitation_external_call_activity_green_rounded_view);
        roundedView.setColor(BaseInvitationActivity.greenColor);
        layoutParamsBis = (ViewGroup.MarginLayoutParams) roundedView.getLayoutParams();
        layoutParamsBis.setMarginStart(layoutParamsBis.leftMargin = (int) (20f * Theme.horizontalScale));

        view = findViewById(R.id.invitation_external_call_activity_name_container_view);
        // A 26 dp radius gives the name container pill-shaped ends.
        float radius2 = 26f * Resources.getSystem().getDisplayMetrics().density;
        float[] radii3 = {radius2, radius2, radius2, radius2, radius2, radius2, radius2, radius2};
        shapeDrawable = new ShapeDrawable(new RoundRectShape(radii3, null, null));
        shapeDrawable.getPaint().setColor(nameColor);
        view.setBackground(shapeDrawable);
        float margin = 52f * Theme.verticalScale;
        // The end margin mixes both scales. At a horizontal scale of 1 and a vertical scale of 2,
        // it is 44 + 104 = 148 px.
        int endMargin = (int) (44f * Theme.horizontalScale + margin);
        layoutParamsBis = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParamsBis.setMarginStart(layoutParamsBis.leftMargin = (int) (20f * Theme.horizontalScale));
        layoutParamsBis.setMarginEnd(layoutParamsBis.rightMargin = endMargin);

        nameView = findViewById(R.id.invitation_external_call_activity_name_view);
        Theme.applyTextStyle(nameView, Theme.nameFont);
        nameView.setTextColor(Color.WHITE);

        avatarView = findViewById(R.id.invitation_external_call_activity_avatar_view);
        layoutParamsBis = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
        layoutParamsBis.setMarginEnd(layoutParamsBis.rightMargin = (int) (24f * Theme.horizontalScale));

        TextView textView = findViewById(R.id.invitation_external_call_activity_message_view);
        Theme.applyTextStyle(textView, Theme.messageFont);
        textView.setTextColor(Color.WHITE);

        view = findViewById(R.id.invitation_external_call_activity_qrcode_container_view);
        radius2 = 11f * Resources.getSystem().getDisplayMetrics().density;
        radii3 = new float[]{radius2, radius2, radius2, radius2, radius2, radius2, radius2, radius2};
        shapeDrawable = new ShapeDrawable(new RoundRectShape(radii3, null, null));
        shapeDrawable.getPaint().setColor(Color.WHITE);
        view.setBackground(shapeDrawable);

        // Tapping the QR card sends tag 0. The twincode text, reset, save and social views send
        // tags 1 to 4.
        view.setOnClickListener(new InvitationClickListener(this, (byte) 0));

        qrCodeView = findViewById(R.id.invitation_external_call_activity_qrcode_view);

        twincodeView = findViewById(R.id.invitation_external_call_activity_twincode_view);
        Theme.applyTextStyle(twincodeView, Theme.twincodeFont);
        twincodeView.setTextColor(Color.WHITE);
        twincodeView.setOnClickListener(new InvitationClickListener(this, (byte) 1));

        view = findViewById(R.id.invitation_external_call_activity_reset_clickable_view);
        view.setOnClickListener(new InvitationClickListener(this, (byte) 2));
        RoundedView softRoundedView = findViewById(R.id.invitation_external_call_activity_reset_rounded_view);
        // The reset and save buttons share one style: a black rounded view with a 1-unit border
        // colour and a white icon and label.
        softRoundedView.setBorder(1f, BaseInvitationActivity.borderColor);
        softRoundedView.setColor(Color.BLACK);
        ImageView imageView = findViewById(R.id.invitation_external_call_activity_reset_icon_view);
        imageView.setColorFilter(Color.WHITE);
        textView = findViewById(R.id.invitation_external_call_activity_reset_text_view);
        Theme.applyTextStyle(textView, Theme.twincodeFont);
        textView.setTextColor(Color.WHITE);

        view = findViewById(R.id.invitation_external_call_activity_save_clickable_view);
        view.setOnClickListener(new InvitationClickListener(this, (byte) 3));
        softRoundedView = findViewById(R.id.invitation_external_call_activity_save_rounded_view);
        softRoundedView.setBorder(1f, BaseInvitationActivity.borderColor);
        softRoundedView.setColor(Color.BLACK);
        imageView = findViewById(R.id.invitation_external_call_activity_save_icon_view);
        imageView.setColorFilter(Color.WHITE);
        textView = findViewById(R.id.invitation_external_call_activity_save_text_view);
        Theme.applyTextStyle(textView, Theme.twincodeFont);
        textView.setTextColor(Color.WHITE);

        view = findViewById(R.id.invitation_external_call_activity_social_view);
        view.setOnClickListener(new InvitationClickListener(this, (byte) 4));
        layoutParams = view.getLayoutParams();
        layoutParams.height = Theme.buttonHeight;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        // The negative bottom margin of half the button height lets the button reach into the
        // content below it. The subtitle's top margin of the same half height keeps its text
        // clear. With buttonHeight 100, these are -50 and 50.
        marginLayoutParams.bottomMargin = -(int) (Theme.buttonHeight * 0.5);
        // The corner radius is half the button height, truncated to an int and then multiplied by
        // the display density. With buttonHeight 101 it starts at 50.
        radius2 = (int) (Theme.buttonHeight * 0.5) * Resources.getSystem().getDisplayMetrics().density;
        radii3 = new float[]{radius2, radius2, radius2, radius2, radius2, radius2, radius2, radius2};
        shapeDrawable = new ShapeDrawable(new RoundRectShape(radii3, null, null));
        shapeDrawable.getPaint().setColor(Theme.accentColor);
        view.setBackground(shapeDrawable);

        imageView = findViewById(R.id.invitation_external_call_activity_social_icon_view);
        imageView.setColorFilter(Color.WHITE);
        layoutParams = imageView.getLayoutParams();
        // Both sides use the vertical scale, so the icon stays square.
        layoutParams.width = (int) (42f * Theme.verticalScale);
        layoutParams.height = (int) (42f * Theme.verticalScale);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        marginLayoutParams.setMarginStart(marginLayoutParams.leftMargin = (int) (36f * Theme.horizontalScale));

        textView = findViewById(R.id.invitation_external_call_activity_social_title_view);
        // DrawableUtils.applyTextStyle returns the text view's layout params. Both absolute and
        // relative side margins are set to the same 36-unit scaled value.
        marginLayoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.applyTextStyle(textView, Theme.nameFont,
                Color.WHITE);
        marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = (int) (36f * Theme.horizontalScale);
        marginLayoutParams.setMarginStart((int) (36f * Theme.horizontalScale));
        marginLayoutParams.setMarginEnd((int)(36f * Theme.horizontalScale));

        textView = findViewById(R.id.invitation_external_call_activity_social_subtitle_view);
        Theme.applyTextStyle(textView, Theme.subtitleFont);
        textView.setTextColor(Theme.hintColor);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.buttonHeight * 0.5);

        // Only stored here. No style or listener is applied to this view in this method.
        clickToCallView = findViewById(R.id.invitation_external_call_activity_save_click_to_call_view);
    }
}
