/*
 * Runs one-off sizing and opening steps once a view tree has been laid out. The step is chosen by
 * the kind byte fixed at construction, and the target is cast to the type that step expects. Most
 * branches first unregister this listener from the view it was added to, then read measured
 * heights and write them back into the target's fields or layout parameters. Several bottom panels
 * are parked at the display height and slid up by a Y animation that ends at the overlay height
 * minus the panel height. Other branches size a conversation toolbar, a contact-invitation screen
 * and several menus, or re-show or dismiss popups whose anchor has gone.
 */
package unnamed;

import androidx.percentlayout.widget.PercentRelativeLayout;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.accountActivity.ConfirmDeleteAccountActivity;
import org.evroren.twinme.ui.conversationActivity.AnnotationsView;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.conversationActivity.MenuSendOptionView;
import org.evroren.twinme.ui.conversationActivity.VoiceRecorderMessageView;
import org.evroren.twinme.ui.externalCallActivity.MenuCallCapabilitiesView;
import org.evroren.twinme.ui.externalCallActivity.OnboardingExternalCallActivity;
import org.evroren.twinme.ui.groups.MenuGroupMemberView;
import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.mainActivity.RestrictionView;
import org.evroren.twinme.ui.rooms.MenuRoomMemberView;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.settingsActivity.QualityOfServiceActivity;
import org.evroren.twinme.ui.shareActivity.ShareActivity;
import org.evroren.twinme.ui.spaces.OnboardingSpaceActivity;

/**
 * Global layout listener shared by several views and activities.
 * The kind selects which layout handler runs for the target object.
 */
public final class GlobalLayoutDispatcher implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

    // Selects which layout handler runs.
    public final byte kind;
    // Object whose layout is handled.
    public final Object target;

    /**
     * The instance must be the same object that was passed to addOnGlobalLayoutListener, because
     * each branch unregisters with this. The target must be of the type its kind's branch casts
     * to, or a ClassCastException follows.
     */
    public GlobalLayoutDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        // Each case casts target to one type, so kind and target have to agree. The switch runs on
        // every layout pass while the listener stays registered. For kinds 6 and 8 and the default
        // branch that means every pass, because those branches never unregister.
        switch (this.kind) {
            case 0: {
                ActionFrameView frameView = (ActionFrameView) this.target;
                // Unregistering first makes this branch run only on the first completed layout
                // after registration. animateOpen then works from the two heights stored here.
                frameView.actionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                frameView.overlayHeight = frameView.overlayView.getHeight();
                frameView.actionViewHeight = frameView.actionView.getHeight();
                frameView.animateOpen();
                break;
            }
            case 1: {
                SlidingActionPanel panel = (SlidingActionPanel) this.target;
                panel.actionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                panel.overlayHeight = panel.overlayView.getHeight();
                // The panel's own getActionViewHeight supplies the height instead of the measured
                // action view.
                panel.actionViewHeight = panel.getActionViewHeight();
                // Parking the panel at the display height puts it below the visible area, so the
                // slide starts off screen rather than at its laid-out position.
                panel.actionView.setY(Theme.displayHeight);
                panel.actionView.invalidate();
                // If the panel was asked to close before its first layout, it stays parked off
                // screen and no opening animation runs.
                if (!panel.closing) {
                    panel.overlayView.setAlpha(1.0F);
                    // The slide ends with the panel's bottom edge on the overlay's bottom. With an
                    // overlay 1800 px tall and a panel 600 px tall, Y goes from 1800 to 1200.
                    int startY = panel.overlayHeight;
                    int endY = startY - panel.actionViewHeight;
                    PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(View.Y, startY, endY);
                    ArrayList<Animator> animators = new ArrayList<>();
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(panel.actionView, holder);
                    // createAnimatorSet gets the animator, the 300 ms duration and the list that
                    // playSequentially then orders.
                    AnimatorSet animatorSet = DrawableUtils.createAnimatorSet(animator, 300L, animators, animator);
                    animatorSet.playSequentially(animators);
                    animatorSet.start();
                    animatorSet.addListener(new PanelAnimationListener(panel, (byte) 0));
                }
                break;
            }
            case 2: {
                AddContactActivity activity = (AddContactActivity) this.target;
                activity.inviteMessageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // inviteOffset stays 0 in invite-only mode. In that mode the room is measured from
                // the invitation code view instead of the tabs and is already 40 scaled px
                // smaller. Every other mode reserves the default 148 scaled px.
                int inviteOffset = 0;
                int defaultOffset = (int) (Theme.heightScale * 148.0F);
                // The room runs down to the bottom of the screen's layout.
                View bottomView = activity.findViewById(R.id.add_contact_activity_layout);
                // With the layout root at Y 0 and 2000 px tall, the tabs at Y 400 and heightScale
                // 1, the room is 1600 px. The numbers below continue this example.
                float available = bottomView.getY() + bottomView.getHeight() - activity.tabView.getY();
                if (activity.invitationMode == InvitationKind.INVITE_ONLY) {
                    available = bottomView.getY() + bottomView.getHeight() - activity.invitationCodeView.getY() - Theme.heightScale * 40.0F;
                } else {
                    inviteOffset = defaultOffset;
                }

                // The invite message counts toward the header only when it is taller than 100
                // scaled px; a fixed 134 scaled px covers shorter messages. With itemHeight 100, a
                // 200 px profile and an 80 px message, the header is 134 + 50 + 200 = 384.
                float headerHeight;
                if (activity.inviteMessageView.getHeight() > Theme.heightScale * 100.0F) {
                    float headerViewHeight = Theme.itemHeight * 0.5F + activity.profileView.getHeight();
                    headerHeight = Theme.heightScale * 34.0F + headerViewHeight + activity.inviteMessageView.getHeight();
                } else {
                    float headerViewHeight = Theme.itemHeight * 0.5F + activity.profileView.getHeight();
                    headerHeight = Theme.heightScale * 134.0F + headerViewHeight;
                }

                // In the example the code container gets 1600 − 148 − 384 − 262 = 806 px.
                float containerHeight = available - inviteOffset - headerHeight - Theme.heightScale * 262.0F;
                // The chained assignment stores the truncated int in the container's params and
                // reuses it, so the scroll view gets exactly the same height.
                int height = activity.twincodeContainerView.getLayoutParams().height = (int) containerHeight;
                activity.scrollView.getLayoutParams().height = height;
                ViewGroup.MarginLayoutParams overlayLayoutParams = (ViewGroup.MarginLayoutParams) activity.overlayView.getLayoutParams();
                // The overlay's top sits 100 scaled px above the end of the header.
                overlayLayoutParams.topMargin = (int) (headerHeight - 100.0F * Theme.heightScale);

                // With a 50 px name view the code side is 806 − 230 − 50 − 100 = 426. Since 426
                // plus the 140 px of two 70 px buttons fits within 806, it is kept. When it does
                // not fit, the button height is subtracted.
                float codeSize = containerHeight - Theme.heightScale * 230.0F - activity.nameView.getHeight() - Theme.itemHeight;
                float buttonsHeight = Theme.heightScale * 70.0F * 2.0F;
                if (buttonsHeight + codeSize > containerHeight) {
                    codeSize -= buttonsHeight;
                }
                activity.qrcodeSize = codeSize;
                ViewGroup.LayoutParams codeLayoutParams = activity.qrcodeView.getLayoutParams();
                codeLayoutParams.width = codeLayoutParams.height = (int) codeSize;

                float usedHeight = Theme.heightScale * 170.0F + codeSize + activity.nameView.getHeight() + Theme.itemHeight;
                // The code is centred in the container's leftover height but kept at least 60
                // scaled px from the top. Here usedHeight is 170 + 426 + 50 + 100 = 746, and (806
                // − 746) / 2 = 30, so the margin becomes 60.
                activity.qrcodeTopMargin = Math.max(Theme.heightScale * 60.0F, (containerHeight - usedHeight) * 0.5F);
                ((ViewGroup.MarginLayoutParams) activity.qrcodeView.getLayoutParams()).topMargin = (int) activity.qrcodeTopMargin;

                // The zoomed size is derived from the display width and capped at the container
                // height less one item height, 706 px in the example.
                float zoomSize = DrawableUtils.computeCenteredOffset(Theme.widthScale, 30.0F, 2.0F, Theme.displayWidth);
                float maxZoomSize = containerHeight - Theme.itemHeight;
                activity.expandedQrcodeSize = zoomSize > maxZoomSize ? maxZoomSize : zoomSize;
                break;
            }
            case 3: {
                SlidingPanel panel = (SlidingPanel) this.target;
                panel.actionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                panel.overlayHeight = panel.overlayView.getHeight();
                // A nonzero fixedHeight replaces the measured overlay height as the slide's
                // reference, so the panel settles relative to that value. Zero keeps the
                // measurement.
                int fixedHeight = panel.fixedHeight;
                if (fixedHeight != 0) {
                    panel.overlayHeight = fixedHeight;
                }
                panel.actionViewHeight = panel.actionView.getHeight();
                // Both flags are reset before the open starts, so a close requested earlier does
                // not carry into this opening and the block below runs.
                panel.closing = false;
                panel.animating = false;
                panel.actionView.setY(Theme.displayHeight);
                panel.actionView.invalidate();
                if (!panel.closing) {
                    panel.overlayView.setAlpha(1.0F);
                    int startY = panel.overlayHeight;
                    int endY = startY - panel.actionViewHeight;
                    ArrayList<Animator> animators = new ArrayList<>();
                    PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(View.Y, startY, endY);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(panel.actionView, holder);
                    AnimatorSet animatorSet = DrawableUtils.createAnimatorSet(animator, 300L, animators, animator);
                    animatorSet.playTogether(animators);
                    animatorSet.start();
                    // Unlike kinds 1, 11 and 13, the end of this slide is reported to a
                    // SlidingPanelAnimationListener built from the panel alone.
                    animatorSet.addListener(new SlidingPanelAnimationListener(panel));
                }
                break;
            }
            case 4: {
                AnnotationsView annotationsView = (AnnotationsView) this.target;
                annotationsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The annotations view's full laid-out height is kept as its baseY, read once
                // after the first layout.
                annotationsView.baseY = annotationsView.getHeight();
                break;
            }
            case 6: {
                SpinnerPopupWindow popupWindow = (SpinnerPopupWindow) this.target;
                View anchorView = popupWindow.anchorSpinner;
                // getGlobalVisibleRect fills visibleRect and returns false when no part of the
                // anchor is visible. In that case, or when the anchor has left its window, the
                // popup is dismissed. Otherwise its content width is recomputed and show is called
                // again so it follows the anchor. This branch keeps the listener, so the check
                // repeats on each layout pass.
                if (anchorView.isAttachedToWindow() && anchorView.getGlobalVisibleRect(popupWindow.visibleRect)) {
                    popupWindow.updateContentWidth();
                    popupWindow.show();
                } else {
                    popupWindow.dismiss();
                }
                break;
            }
            case 7: {
                ActivityState state = (ActivityState) this.target;
                state.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Each item is placed relative to the view's bottom, 110 scaled px apart. With a
                // 1000 px view and heightScale 1, the top margins are 760, 650, 540 and 430, so
                // the first item sits lowest and the fourth highest.
                state.viewHeight = state.getHeight();
                ViewGroup.MarginLayoutParams firstLayoutParams = (ViewGroup.MarginLayoutParams) state.firstItemView.getLayoutParams();
                firstLayoutParams.topMargin = state.viewHeight - (int) (Theme.heightScale * 240.0F);
                // setLayoutParams is called after each margin change so that the new value is
                // picked up by a fresh layout request.
                state.firstItemView.setLayoutParams(firstLayoutParams);
                ViewGroup.MarginLayoutParams secondLayoutParams = (ViewGroup.MarginLayoutParams) state.secondItemView.getLayoutParams();
                secondLayoutParams.topMargin = state.viewHeight - (int) (Theme.heightScale * 350.0F);
                state.secondItemView.setLayoutParams(secondLayoutParams);
                ViewGroup.MarginLayoutParams thirdLayoutParams = (ViewGroup.MarginLayoutParams) state.thirdItemView.getLayoutParams();
                thirdLayoutParams.topMargin = state.viewHeight - (int) (Theme.heightScale * 460.0F);
                state.thirdItemView.setLayoutParams(thirdLayoutParams);
                ViewGroup.MarginLayoutParams fourthLayoutParams = (ViewGroup.MarginLayoutParams) state.fourthItemView.getLayoutParams();
                fourthLayoutParams.topMargin = state.viewHeight - (int) (Theme.heightScale * 570.0F);
                state.fourthItemView.setLayoutParams(fourthLayoutParams);
                break;
            }
            case 8: {
                AnnotationPopup popup = (AnnotationPopup) this.target;
                ArrayList showingMenus = popup.showingMenus;
                // Nothing happens unless the popup is showing, holds at least one menu, and the
                // first menu's window is not modal. The windows are then shown again in list order
                // to track the anchor. If the anchor is null or hidden, the whole popup is
                // dismissed instead. The listener stays registered for later passes.
                if (popup.isShowing() && showingMenus.size() > 0 && !((TrackInfo) showingMenus.get(0)).window.modal) {
                    View anchorView = popup.shownAnchorView;
                    if (anchorView != null && anchorView.isShown()) {
                        int size = showingMenus.size();
                        int index = 0;
                        while (index < size) {
                            Object menuInfo = showingMenus.get(index);
                            index++;
                            ((TrackInfo) menuInfo).window.show();
                        }
                    } else {
                        popup.dismiss();
                    }
                }
                break;
            }
            case 9: {
                ConversationActivity activity = (ConversationActivity) this.target;
                // Toolbar sizing depends on the edit text's measured height, so it runs once,
                // after the first layout of the conversation screen.
                activity.messageEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = activity.messageEditText.getHeight();
                // The edit text height, capped at 90 scaled px, becomes the side length of every
                // square toolbar and recorder button below. A 120 px edit text with heightScale 1
                // gives 90.
                int maxHeight = (int) (Theme.heightScale * 90.0F);
                if (height > maxHeight) {
                    height = maxHeight;
                }

                float buttonSize = height;
                // Using half the side as the corner radius turns each square button background
                // into a circle and rounds the ends of the edit text. A 90 px side gives a radius
                // of 45.
                float radius = buttonSize * 0.5F;
                float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
                // uiMode masked with 0x30 yields the system night flag, where 32 means night mode
                // is on. Dark styling applies when the system is in night mode and the display
                // setting is 0, or whenever the setting is 2. In dark styling the field also gets
                // a 3 px border.
                int nightMode = activity.getResources().getConfiguration().uiMode & 0x30;
                int displayMode = AppSettings.displayMode.getValue();
                boolean darkMode = nightMode == 32 && displayMode == 0 || displayMode == 2;
                GradientDrawable editTextBackground = new GradientDrawable();
                editTextBackground.setColor(Theme.fieldBackgroundColor);
                editTextBackground.setCornerRadius(radius);
                if (darkMode) {
                    editTextBackground.setStroke(3, ConversationActivity.editTextBorderColor);
                }
                activity.messageEditText.setBackground(editTextBackground);

                // The saved draft is loaded only into an empty field. It falls back to an empty
                // string when there is no preferences object, and focus is requested only when
                // requestFocusOnLayout is set.
                if (TextUtils.isEmpty(activity.messageEditText.getText())) {
                    TextView messageEditText = activity.messageEditText;
                    ConversationPreferences preferences = activity.conversationPreferences;
                    messageEditText.setText(preferences != null ? preferences.getString("MessageDraft", "") : "");
                    if (activity.requestFocusOnLayout) {
                        activity.messageEditText.requestFocus();
                    }
                }
                // The watcher is attached after the draft is restored, so that restore is not
                // reported to it, while the pending text set near the end of this branch is.
                activity.messageEditText.addTextChangedListener(new TextChangeListener(this, (byte) 8));

                ViewGroup.LayoutParams sendLayoutParams = activity.sendView.getLayoutParams();
                sendLayoutParams.height = height;
                sendLayoutParams.width = height;
                // The send, confirm-edit and menu rounded views each receive a new circular
                // drawable. The audio-record and camera rounded views only have their size changed
                // here.
                View sendRoundedView = activity.findViewById(R.id.conversation_activity_toolbar_send_rounded_view);
                ViewGroup.LayoutParams sendRoundedLayoutParams = sendRoundedView.getLayoutParams();
                sendRoundedLayoutParams.height = height;
                sendRoundedLayoutParams.width = height;
                sendRoundedView.setLayoutParams(sendRoundedLayoutParams);
                ShapeDrawable sendBackground = new ShapeDrawable(new RoundRectShape(radii, null, null));
                sendBackground.getPaint().setColor(Theme.accentColor);
                sendRoundedView.setBackground(sendBackground);

                View confirmEditRoundedView = activity.findViewById(R.id.conversation_activity_toolbar_confirm_edit_rounded_view);
                ViewGroup.LayoutParams confirmEditLayoutParams = confirmEditRoundedView.getLayoutParams();
                confirmEditLayoutParams.height = height;
                confirmEditLayoutParams.width = height;
                confirmEditRoundedView.setLayoutParams(confirmEditLayoutParams);
                ShapeDrawable confirmEditBackground = new ShapeDrawable(new RoundRectShape(radii, null, null));
                confirmEditBackground.getPaint().setColor(ConversationActivity.confirmEditColor);
                confirmEditRoundedView.setBackground(confirmEditBackground);

                ViewGroup.LayoutParams audioRecordLayoutParams = activity.audioRecordView.getLayoutParams();
                audioRecordLayoutParams.height = height;
                audioRecordLayoutParams.width = height;
                ViewGroup.LayoutParams audioRecordRoundedLayoutParams = activity.findViewById(R.id.conversation_activity_toolbar_audio_record_rounded_view)
                        .getLayoutParams();
                audioRecordRoundedLayoutParams.height = height;
                audioRecordRoundedLayoutParams.width = height;

                ViewGroup.LayoutParams menuLayoutParams = activity.menuView.getLayoutParams();
                menuLayoutParams.height = height;
                menuLayoutParams.width = height;
                View menuRoundedView = activity.findViewById(R.id.conversation_activity_toolbar_menu_rounded_view);
                ViewGroup.LayoutParams menuRoundedLayoutParams = menuRoundedView.getLayoutParams();
                menuRoundedLayoutParams.height = height;
                menuRoundedLayoutParams.width = height;
                menuRoundedView.setLayoutParams(menuRoundedLayoutParams);
                ShapeDrawable menuBackground = new ShapeDrawable(new RoundRectShape(radii, null, null));
                menuBackground.getPaint().setColor(Theme.accentColor);
                menuRoundedView.setBackground(menuBackground);

                // The cancel-edit icon is tinted with the theme icon color and sized like the
                // other buttons.
                ImageView cancelEditImageView = (ImageView) activity.findViewById(R.id.conversation_activity_toolbar_cancel_edit_image_view);
                cancelEditImageView.setColorFilter(Theme.iconColor);
                ViewGroup.LayoutParams cancelEditLayoutParams = cancelEditImageView.getLayoutParams();
                cancelEditLayoutParams.height = height;
                cancelEditLayoutParams.width = height;
                cancelEditImageView.setLayoutParams(cancelEditLayoutParams);

                ViewGroup.LayoutParams cameraLayoutParams = activity.attachmentsView.getLayoutParams();
                cameraLayoutParams.height = height;
                cameraLayoutParams.width = height;
                ViewGroup.LayoutParams cameraRoundedLayoutParams = activity.findViewById(R.id.conversation_activity_toolbar_camera_rounded_view)
                        .getLayoutParams();
                cameraRoundedLayoutParams.height = height;
                cameraRoundedLayoutParams.width = height;

                // The recorder strip adds the bottom inset to the button side, just as the footer
                // further down adds the same inset to its fixed height.
                activity.voiceRecorderView.getLayoutParams().height = activity.bottomInset + height;
                VoiceRecorderMessageView recorderView = activity.voiceRecorderView;
                int displayWidth = Theme.displayWidth;
                // marginPercent is half of what remains of a 0.1653-of-width slice after one
                // button, expressed as a fraction of the width. Width 1000 and a 90 px button give
                // (165.3 − 90) × 0.5 / 1000 ≈ 0.0377.
                float marginPercent = (float) ((displayWidth * 0.1653F - buttonSize) * 0.5 / displayWidth);

                PercentRelativeLayout.LayoutParams deleteLayoutParams = (PercentRelativeLayout.LayoutParams) recorderView.trashView.getLayoutParams();
                // In right-to-left layouts the right and start margins are set; otherwise the left
                // and start margins are set.
                if (ClipboardHelper.isRtl()) {
                    deleteLayoutParams.getPercentLayoutInfo().rightMarginPercent = marginPercent;
                    deleteLayoutParams.getPercentLayoutInfo().startMarginPercent = marginPercent;
                } else {
                    deleteLayoutParams.getPercentLayoutInfo().leftMarginPercent = marginPercent;
                    deleteLayoutParams.getPercentLayoutInfo().startMarginPercent = marginPercent;
                }
                recorderView.trashView.getLayoutParams().height = height;

                // The pause, play and audio bar views get the same margin rule as the trash view,
                // so all recorder controls share one spacing.
                PercentRelativeLayout.LayoutParams stopLayoutParams = (PercentRelativeLayout.LayoutParams) recorderView.pauseView.getLayoutParams();
                if (ClipboardHelper.isRtl()) {
                    stopLayoutParams.getPercentLayoutInfo().rightMarginPercent = marginPercent;
                    stopLayoutParams.getPercentLayoutInfo().startMarginPercent = marginPercent;
                } else {
                    stopLayoutParams.getPercentLayoutInfo().leftMarginPercent = marginPercent;
                    stopLayoutParams.getPercentLayoutInfo().startMarginPercent = marginPercent;
                }
                recorderView.pauseView.getLayoutParams().height = height;

                PercentRelativeLayout.LayoutParams playLayoutParams = (PercentRelativeLayout.LayoutParams) recorderView.playView.getLayoutParams();
                if (ClipboardHelper.isRtl()) {
                    playLayoutParams.getPercentLayoutInfo().rightMarginPercent = marginPercent;
                    playLayoutParams.getPercentLayoutInfo().startMarginPercent = marginPercent;
                } else {
                    playLayoutParams.getPercentLayoutInfo().leftMarginPercent = marginPercent;
                    playLayoutParams.getPercentLayoutInfo().startMarginPercent = marginPercent;
                }
                recorderView.playView.getLayoutParams().height = height;

                PercentRelativeLayout.LayoutParams barPercentLayoutParams = (PercentRelativeLayout.LayoutParams) recorderView.audioContainerView.getLayoutParams();
                if (ClipboardHelper.isRtl()) {
                    barPercentLayoutParams.getPercentLayoutInfo().rightMarginPercent = marginPercent;
                    barPercentLayoutParams.getPercentLayoutInfo().startMarginPercent = marginPercent;
                } else {
                    barPercentLayoutParams.getPercentLayoutInfo().leftMarginPercent = marginPercent;
                    barPercentLayoutParams.getPercentLayoutInfo().startMarginPercent = marginPercent;
                }
                float width = Theme.displayWidth;
                ViewGroup.LayoutParams barLayoutParams = recorderView.audioContainerView.getLayoutParams();
                barLayoutParams.height = height;
                // The audio bar takes the width left after three margins, the 0.1653 slice and two
                // button sides. In the example above that is 1000 − (112.95 + 165.3 + 180) ≈ 541
                // px.
                barLayoutParams.width = (int) (width - (marginPercent * width * 3.0F + (width * 0.1653F + height * 2)));
                // The recorder's drawables use their own radii array with the same values as the
                // toolbar's.
                float[] recorderRadii = {radius, radius, radius, radius, radius, radius, radius, radius};
                ShapeDrawable barBackground = new ShapeDrawable(new RoundRectShape(recorderRadii, null, null));
                barBackground.getPaint().setColor(Theme.accentColor);
                recorderView.audioContainerView.setBackground(barBackground);

                ViewGroup.LayoutParams actionButtonLayoutParams = recorderView.recordView.getLayoutParams();
                actionButtonLayoutParams.height = height;
                actionButtonLayoutParams.width = height;
                ViewGroup.LayoutParams recorderSendLayoutParams = recorderView.findViewById(R.id.conversation_activity_voice_recorder_send_view)
                        .getLayoutParams();
                recorderSendLayoutParams.height = height;
                recorderSendLayoutParams.width = height;
                View recorderSendRoundedView = recorderView.findViewById(R.id.conversation_activity_voice_recorder_send_rounded_view);
                ViewGroup.LayoutParams recorderSendRoundedLayoutParams = recorderSendRoundedView.getLayoutParams();
                recorderSendRoundedLayoutParams.height = height;
                recorderSendRoundedLayoutParams.width = height;
                ShapeDrawable recorderSendBackground = new ShapeDrawable(new RoundRectShape(recorderRadii, null, null));
                recorderSendBackground.getPaint().setColor(Theme.accentColor);
                recorderSendRoundedView.setBackground(recorderSendBackground);

                // The footer gets a fixed 128 scaled px plus the bottom inset.
                activity.footerView.getLayoutParams().height = (int) (Theme.heightScale * 128.0F) + activity.bottomInset;
                // layoutDone is set before pendingText is applied. The pending text replaces the
                // field's content and is saved as MessageDraft under draftContext when preferences
                // exist. It is then cleared, so it is applied only once.
                activity.layoutDone = true;
                CharSequence pendingText = activity.pendingText;
                if (pendingText != null) {
                    activity.messageEditText.setText(pendingText);
                    String text = activity.pendingText.toString();
                    ConversationPreferences draftPreferences = activity.conversationPreferences;
                    if (draftPreferences != null) {
                        draftPreferences.putString("MessageDraft", text, activity.draftContext);
                    }
                    activity.pendingText = null;
                }
                break;
            }
            case 10: {
                ConfirmDeleteAccountActivity activity = (ConfirmDeleteAccountActivity) this.target;
                activity.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // When the screen is not yet opened, a TaggedRunnable of kind 26 is posted on the
                // root view to run 300 ms later. Nothing more happens when it is already opened.
                if (!activity.opened) {
                    activity.rootView.postDelayed(new TaggedRunnable(this, (byte) 26), 300L);
                }
                break;
            }
            case 11: {
                BackupMenuView menuView = (BackupMenuView) this.target;
                menuView.actionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                menuView.overlayHeight = menuView.overlayView.getHeight();
                // The panel height comes from computeActionViewHeight rather than the measured
                // view; the slide otherwise follows the same 300 ms path as kind 1.
                menuView.actionViewHeight = BackupMenuView.computeActionViewHeight(menuView);
                menuView.actionView.setY(Theme.displayHeight);
                menuView.actionView.invalidate();
                if (!menuView.closing) {
                    menuView.overlayView.setAlpha(1.0F);
                    int startY = menuView.overlayHeight;
                    int endY = startY - menuView.actionViewHeight;
                    PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(View.Y, startY, endY);
                    ArrayList<Animator> animators = new ArrayList<>();
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuView.actionView, holder);
                    AnimatorSet animatorSet = DrawableUtils.createAnimatorSet(animator, 300L, animators, animator);
                    animatorSet.playSequentially(animators);
                    animatorSet.start();
                    animatorSet.addListener(new PanelAnimationListener(menuView, (byte) 0));
                }
                break;
            }
            case 12: {
                MenuCallCapabilitiesView menuView = (MenuCallCapabilitiesView) this.target;
                menuView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Stores the call-capabilities menu's laid-out height in viewHeight, once.
                menuView.viewHeight = menuView.getHeight();
                break;
            }
            case 13: {
                ResizablePanel panel = (ResizablePanel) this.target;
                panel.actionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                panel.overlayHeight = panel.overlayView.getHeight();
                // The computed height is also written into the action view's layout params, so the
                // view is resized to the distance it slides. An 1800 px overlay and a computed 500
                // px give a slide from 1800 to 1300.
                panel.actionViewHeight = ResizablePanel.computeActionViewHeight(panel);
                ViewGroup.LayoutParams layoutParams = panel.actionView.getLayoutParams();
                layoutParams.height = panel.actionViewHeight;
                panel.actionView.setLayoutParams(layoutParams);
                panel.actionView.setY(Theme.displayHeight);
                panel.actionView.invalidate();
                if (!panel.closing) {
                    panel.overlayView.setAlpha(1.0F);
                    int startY = panel.overlayHeight;
                    int endY = startY - panel.actionViewHeight;
                    PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(View.Y, startY, endY);
                    ArrayList<Animator> animators = new ArrayList<>();
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(panel.actionView, holder);
                    AnimatorSet animatorSet = DrawableUtils.createAnimatorSet(animator, 300L, animators, animator);
                    animatorSet.playSequentially(animators);
                    animatorSet.start();
                    animatorSet.addListener(new PanelAnimationListener(panel, (byte) 0));
                }
                break;
            }
            case 14: {
                MenuGroupMemberView menuView = (MenuGroupMemberView) this.target;
                menuView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Same one-time height capture as kind 12, for the group member menu.
                menuView.viewHeight = menuView.getHeight();
                break;
            }
            case 15: {
                MenuRoomMemberView menuView = (MenuRoomMemberView) this.target;
                menuView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Same one-time height capture, for the room member menu.
                menuView.viewHeight = menuView.getHeight();
                break;
            }
            case 16: {
                ColorMenuView menuView = (ColorMenuView) this.target;
                menuView.actionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                menuView.overlayHeight = menuView.overlayView.getHeight();
                menuView.actionViewHeight = menuView.actionView.getHeight();
                menuView.actionView.setY(Theme.displayHeight);
                menuView.actionView.invalidate();
                if (!menuView.closing) {
                    menuView.overlayView.setAlpha(1.0F);
                    int startY = menuView.overlayHeight;
                    int endY = startY - menuView.actionViewHeight;
                    PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(View.Y, startY, endY);
                    ArrayList<Animator> animators = new ArrayList<>();
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuView.actionView, holder);
                    // This menu slides in over 100 ms instead of 300 ms, and its end is reported
                    // to a SlidingPanelAnimationListener.
                    AnimatorSet animatorSet = DrawableUtils.createAnimatorSet(animator, 100L, animators, animator);
                    animatorSet.playSequentially(animators);
                    animatorSet.start();
                    animatorSet.addListener(new SlidingPanelAnimationListener(menuView));
                }
                break;
            }
            case 17: {
                MenuSelectValueView menuView = (MenuSelectValueView) this.target;
                menuView.actionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                menuView.overlayHeight = menuView.overlayView.getHeight();
                // The height comes from computeActionViewHeight, not the measured action view.
                menuView.actionViewHeight = MenuSelectValueView.computeActionViewHeight(menuView);
                menuView.actionView.setY(Theme.displayHeight);
                menuView.actionView.invalidate();
                if (!menuView.closing) {
                    // The background is rebuilt on each open. 40 dp is converted to pixels with
                    // the system density, and only the top-left and top-right corners are rounded,
                    // because the first four radii cover those corners and the last four are zero.
                    float radius = Resources.getSystem().getDisplayMetrics().density * 40.0F;
                    float[] radii = {radius, radius, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F};
                    ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
                    // In dark mode the sheet uses a fixed grey instead of the theme's menu
                    // background and text colors.
                    if (menuView.darkMode) {
                        background.getPaint().setColor(Color.rgb(72, 72, 72));
                        // White, for text on the fixed dark grey background.
                        menuView.titleView.setTextColor(Color.WHITE);
                    } else {
                        background.getPaint().setColor(Theme.menuBackgroundColor);
                        menuView.titleView.setTextColor(Theme.textColor);
                    }
                    menuView.actionView.setBackground(background);
                    menuView.overlayView.setAlpha(1.0F);
                    int startY = menuView.overlayHeight;
                    int endY = startY - menuView.actionViewHeight;
                    PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(View.Y, startY, endY);
                    ArrayList<Animator> animators = new ArrayList<>();
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuView.actionView, holder);
                    AnimatorSet animatorSet = DrawableUtils.createAnimatorSet(animator, 300L, animators, animator);
                    animatorSet.playSequentially(animators);
                    animatorSet.start();
                    animatorSet.addListener(new MenuSelectAnimatorListener(menuView, (byte) 0));
                }
                break;
            }
            case 18: {
                MenuSendOptionView menuView = (MenuSendOptionView) this.target;
                menuView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                menuView.viewHeight = menuView.getHeight();
                break;
            }
            case 19:
                ((LayoutContainer) this.target).containerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            case 20: {
                ExpandableTextMenu menu = (ExpandableTextMenu) this.target;
                menu.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The text may grow to the display height less 618 scaled px and the content
                // view's height: 2000 − 618 − 400 = 982 px with heightScale 1. Orientation 2 is
                // landscape, where the cap is lifted with Integer.MAX_VALUE. The computed limit is
                // stored either way.
                menu.maxTextHeight = (int) (Theme.displayHeight - Theme.heightScale * 618.0F - menu.contentView.getHeight());
                int orientation = menu.getContext().getResources().getConfiguration().orientation;
                TextView textView = menu.textView;
                if (orientation == 2) {
                    textView.setMaxHeight(Integer.MAX_VALUE);
                } else {
                    textView.setMaxHeight(menu.maxTextHeight);
                }
                break;
            }
            case 21: {
                ExpandableTextMenuLandscape menu = (ExpandableTextMenuLandscape) this.target;
                menu.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Same limit rule as kind 20, applied to the landscape variant of the menu.
                menu.maxTextHeight = (int) (Theme.displayHeight - Theme.heightScale * 618.0F - menu.contentView.getHeight());
                int orientation = menu.getContext().getResources().getConfiguration().orientation;
                TextView textView = menu.textView;
                if (orientation == 2) {
                    textView.setMaxHeight(Integer.MAX_VALUE);
                } else {
                    textView.setMaxHeight(menu.maxTextHeight);
                }
                break;
            }
            case 22: {
                AnimatedPanelActivity activity = (OnboardingExternalCallActivity) this.target;
                activity.panelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // If the panel has not been shown, a DelayedLayoutTask of kind 5 is posted on the
                // panel view for 300 ms later.
                if (!activity.shown) {
                    activity.panelView.postDelayed(new DelayedLayoutTask(this, (byte) 5), 300L);
                }
                break;
            }
            case 23: {
                AnimatedPanelActivity activity = (OnboardingSpaceActivity) this.target;
                activity.panelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Same delayed-open pattern as kind 22, with a DelayedLayoutTask of kind 6 for
                // this onboarding screen.
                if (!activity.shown) {
                    activity.panelView.postDelayed(new DelayedLayoutTask(this, (byte) 6), 300L);
                }
                break;
            }
            case 24:
                ((PeerMessageViewHolder) this.target).messageText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            case 25: {
                AbstractBottomSheetActivity activity = (QualityOfServiceActivity) this.target;
                activity.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Same delayed-open pattern as kind 10, here with a DelayedLayoutTask of kind 21
                // on the root view.
                if (!activity.opened) {
                    activity.rootView.postDelayed(new DelayedLayoutTask(this, (byte) 21), 300L);
                }
                break;
            }
            case 26: {
                RestrictionView restrictionView = (RestrictionView) this.target;
                restrictionView.messageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Measured heights from the layout pass that just ran decide the banner's height.
                float titleHeight = restrictionView.titleView.getMeasuredHeight();
                float messageHeight = restrictionView.messageView.getMeasuredHeight();
                float shortMessageHeight = restrictionView.lowUsageView.getMeasuredHeight();
                // When the low-usage view is visible, only it counts, plus 48 scaled px. Otherwise
                // the title and message count, plus 56 scaled px, so a 40 px title and a 120 px
                // message give 216 px with heightScale 1.
                float viewHeight = restrictionView.lowUsageView.getVisibility() == View.VISIBLE ? Theme.heightScale * 48.0F + shortMessageHeight : Theme.heightScale * 56.0F + (titleHeight + messageHeight);
                ViewGroup.LayoutParams layoutParams = restrictionView.getLayoutParams();
                layoutParams.height = (int) viewHeight;
                restrictionView.setLayoutParams(layoutParams);
                break;
            }
            case 27: {
                ShareActivity activity = (ShareActivity) this.target;
                activity.commentEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The radius is half of 90 scaled px truncated to an int. That is the same radius
                // the conversation field gets when its height is capped. The dark rule and the 3
                // px border follow kind 9.
                float radius = (int) (Theme.heightScale * 90.0F) * 0.5F;
                int nightMode = activity.getResources().getConfiguration().uiMode & 0x30;
                int displayMode = AppSettings.displayMode.getValue();
                boolean darkMode = nightMode == 32 && displayMode == 0 || displayMode == 2;
                GradientDrawable background = new GradientDrawable();
                background.setColor(Theme.fieldBackgroundColor);
                background.setCornerRadius(radius);
                if (darkMode) {
                    background.setStroke(3, ShareActivity.GREY_COLOR);
                }
                activity.commentEditText.setBackground(background);
                break;
            }
            case 28: {
                ShowGroupActivity activity = (ShowGroupActivity) this.target;
                activity.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View cleanView = activity.findViewById(R.id.show_group_activity_clean_view);
                Rect rect = new Rect();
                // getWindowVisibleDisplayFrame fills rect with the part of the window left visible
                // by system decorations.
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                float cleanViewHeight = cleanView.getHeight();
                int bottom = (int) (cleanView.getY() + cleanViewHeight);
                // The content is at least as tall as the visible frame, or taller if the clean
                // view ends lower. A 1800 px frame with the clean view ending at 1500 gives 1800,
                // before the header height is added.
                int contentHeight = bottom < rect.height() ? rect.height() : bottom;
                activity.contentView.getLayoutParams().height = contentHeight + ShowGroupActivity.headerHeight;
                // requestLayout is needed because the height was changed on the params object in
                // place, without setLayoutParams.
                activity.contentView.requestLayout();
                break;
            }
            default: {
                // Every kind without its own case lands here, 5 among them. While the menu shows
                // and its popup is not modal, the popup is shown again if the anchor is still
                // visible; otherwise the menu is dismissed. The listener stays registered.
                AnnotationMenu menu = (AnnotationMenu) this.target;
                AnnotationManager popup = menu.popup;
                if (menu.isShowing() && !popup.modal) {
                    View anchorView = menu.shownAnchorView;
                    if (anchorView != null && anchorView.isShown()) {
                        popup.show();
                    } else {
                        menu.dismiss();
                    }
                }
                break;
            }
        }
    }
}
