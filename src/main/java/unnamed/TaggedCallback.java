/*
 * Adapts one object to many listener interfaces so screens, media3 components and service
 * operations can deliver results through it; each call casts target and acts on it. Image and
 * bitmap results fill avatar or background fields on an editing screen and refresh its views. Most
 * service results set a state bit on an operation and call execute so it continues, or pass the
 * error to handleError. Several methods use one fixed target type whatever the kind, so an
 * instance only works for callbacks that agree with its target.
 */
package unnamed;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import android.app.Activity;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.media3.common.Format;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.VideoFrameProcessor;
import androidx.media3.common.audio.SpeedChangingAudioProcessor;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.TimestampConsumer;
import androidx.media3.common.video.FrameWriter;
import androidx.media3.effect.GlShaderProgram;
import androidx.media3.effect.TimestampAdjustment;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.transformer.EncoderFrameWriter;

import java.io.File;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.EditProfileActivity;
import org.evroren.twinme.ui.contacts.EnterInvitationCodeActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.externalCallActivity.EditExternalCallActivity;
import org.evroren.twinme.ui.groups.CreateGroupActivity;
import org.evroren.twinme.ui.spaces.ContactsSpaceActivity;
import org.evroren.twinme.ui.spaces.ConversationAppearanceActivity;
import org.evroren.twinme.ui.spaces.EditSpaceActivity;
import org.evroren.twinme.utils.ConversationEditText;

/**
 * Callback shared by several listeners: the kind selects how the target object handles each call.
 */
public final class TaggedCallback implements CompletionListener, ImageUriListener, InputConnectionCompat.OnCommitContentListener, ResultCallback,
        ImageProcessingCallback, Consumer,
        GlShaderProgram.ErrorListener, RequestResultCallback,
        TimestampAdjustment.TimestampMap,
        FrameWriter.Info, Runnable {
    /**
     * Selects the branch taken by accept, onImageProcessed and onResult. The target must be of the type that branch casts to, or a
     * ClassCastException is thrown.
     */
    public final byte kind;
    public final Object target;

    /**
     * Neither argument is checked; a mismatch between target class and kind only shows when a
     * callback casts the target.
     */
    public TaggedCallback(Object target, byte kind){
        this.kind = kind;
        this.target = target;
    }

    /**
     * A null uri is ignored. A uri failing ImageEditor.isValidUri marks the editor invalid, logs
     * and shows a failure toast; otherwise the uri is stored on the editor before an ImageTask of
     * kind 1 is queued through runWhenReady, so the task finds it there.
     */
    @Override
    public void onImageUriReceived(Object uri) {
        final ImageEditor edit = (ImageEditor) target;
        final ActionHandler handler = edit.handler;

        if (uri == null) {
            return;
        }
        if (!ImageEditor.isValidUri((Uri) uri)) {
            edit.valid = false;
            Log.w("EditableView", "Rejected image source " + uri);
            handler.showToast(handler.getString(R.string.application_operation_failure));
            return;
        }
        edit.uri = (Uri) uri;
        handler.runWhenReady(new ImageTask(edit, (byte) 1));
    }
    @Override
    public void accept(Object o) {
        switch (kind) {
            // Kind 0: o is a bitmap shown as the avatar of a confirmation view carrying the
            // current space's name, info and move texts; a ServiceResult of kind 4 observes the
            // view and gets the view and layout so it can act on the choice.
            case 0:
                final ContactsSpaceActivity activity = (ContactsSpaceActivity) target;
                Bitmap bitmap = (Bitmap) o;
                ViewGroup viewGroup = (ViewGroup)activity.findViewById(R.id.contacts_space_activity_layout);
                SpaceActionConfirmView spaceActionConfirmView = new SpaceActionConfirmView(activity);
                spaceActionConfirmView.showInitials(activity.currentSpace.getSpaceSettings().name, activity.currentSpace.getSpaceSettings().info);
                spaceActionConfirmView.setAvatarBitmap(bitmap);
                spaceActionConfirmView.setIconTintColor(Color.WHITE);
                spaceActionConfirmView.setIcon(2131231437);
                spaceActionConfirmView.setTitle(activity.currentSpace.getSpaceSettings().name);
                spaceActionConfirmView.setMessage(activity.getString(R.string.contact_space_view_move_message));
                spaceActionConfirmView.setConfirmTitle(activity.getString(R.string.contact_space_view_move_title));
                spaceActionConfirmView.setCancelTitle(activity.getString(R.string.application_cancel));
                spaceActionConfirmView.setObserver(new ServiceResult(activity, spaceActionConfirmView, viewGroup, (byte) 0x4));
                viewGroup.addView(spaceActionConfirmView);
                spaceActionConfirmView.show();
                // The bar colours change while the view is shown, the first being
                // Theme.overlayColor composited over Theme.backgroundColor.
                activity.setBarColors(ColorMixer.compositeOver(Theme.overlayColor, Theme.backgroundColor), Theme.navigationBarColor);
                return;
            // Kind 3 only stores the bitmap on the group item; nothing is redrawn here.
            case 3:
                ((GroupItem) target).avatar = (Bitmap) o;
                return;
            // Every other kind treats the target as an Exception and attaches o as a suppressed
            // exception, so o must be a VideoFrameProcessingException.
            default:
                ((Exception) target).addSuppressed((VideoFrameProcessingException) o);
        }
    }

    @Override
    public void onImageProcessed(final String sourcePath, final Bitmap bitmap, final Bitmap darkMode) {
        switch (kind) {
            // Kind 1: appearanceSettings.type 2 sends the image to the dark background fields, any
            // other type to the light ones; both branches set imageChanged and clear that slot's
            // removed flag, and darkMode is not used.
            case 1:
                final ConversationAppearanceActivity appearanceActivity = (ConversationAppearanceActivity) target;
                if (appearanceActivity.appearanceSettings.type == 2) {
                    appearanceActivity.imageChanged = true;
                    appearanceActivity.darkBackgroundRemoved = false;
                    appearanceActivity.darkConversationBackgroundBitmap = bitmap;
                    appearanceActivity.darkConversationBackgroundFile = new File(sourcePath);
                } else {
                    appearanceActivity.imageChanged = true;
                    appearanceActivity.lightBackgroundRemoved = false;
                    appearanceActivity.conversationBackgroundBitmap = bitmap;
                    appearanceActivity.conversationBackgroundFile = new File(sourcePath);
                }
                // The adapter preview gets the new bitmap whichever slot changed, before save is
                // enabled and the view redrawn.
                appearanceActivity.adapter.backgroundBitmap = bitmap;
                appearanceActivity.enableSaveAction();
                appearanceActivity.refreshView();
                return;
            case 4:
                final CreateGroupActivity groupActivity = (CreateGroupActivity) target;
                groupActivity.avatarBitmap = bitmap;
                groupActivity.avatarFile = new File(sourcePath);
                groupActivity.refreshViews();
                return;
            // Kinds 18, 19 and the default keep the third bitmap as customAvatar beside the main
            // one; kind 18 puts the main bitmap in defaultAvatar and also sets saveEnabled.
            case 18:
                final EditExternalCallActivity externalCallActivity = (EditExternalCallActivity) target;
                externalCallActivity.avatarFile = new File(sourcePath);
                externalCallActivity.defaultAvatar = bitmap;
                externalCallActivity.customAvatar = darkMode;
                externalCallActivity.saveEnabled = true;
                externalCallActivity.updateViews();
                return;
            case 19:
                final EditProfileActivity profileActivity = (EditProfileActivity) target;
                profileActivity.avatarFile = new File(sourcePath);
                profileActivity.avatarBitmap = bitmap;
                profileActivity.customAvatar = darkMode;
                profileActivity.refreshViews();
                return;
            // Any kind other than 1, 4, 18 and 19 lands here, so the target must then be an
            // EditSpaceActivity.
            default:
                final EditSpaceActivity spaceActivity = (EditSpaceActivity) target;
                spaceActivity.avatarFile = new File(sourcePath);
                spaceActivity.avatarBitmap = bitmap;
                spaceActivity.customAvatar = darkMode;
                spaceActivity.refreshViews();
                spaceActivity.enableSaveAction();
                return;
        }
    }

    /**
     * Fills the six single-character code fields from the clipboard. Nothing changes unless a
     * primary clip exists whose description lists plain text or HTML and its first item's text has
     * at least six characters; only those first six are used, so a clip "ABCDEFGH" puts A to F in
     * the fields and drops "GH".
     */
    public void pasteInvitationCode() {
        final EnterInvitationCodeActivity enter = (EnterInvitationCodeActivity) target;
        final ClipboardManager clipboard = (ClipboardManager) enter.getSystemService(Context.CLIPBOARD_SERVICE);
        final boolean hasClip = clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClipDescription() != null
                && (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                || clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))
                && clipboard.getPrimaryClip() != null;
        if (!hasClip) {
            return;
        }
        final CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
        final String code = text.toString();
        if (code.length() <= 5) {
            return;
        }
        enter.mFirstCodeEditText.setText(code.substring(0, 1));
        enter.mSecondCodeEditText.setText(code.substring(1, 2));
        enter.mThirdCodeEditText.setText(code.substring(2, 3));
        enter.mFourthCodeEditText.setText(code.substring(3, 4));
        enter.mFifthCodeEditText.setText(code.substring(4, 5));
        enter.mSixthCodeEditText.setText(code.substring(5, 6));
    }

    /**
     * Delegates to the target's asynchronous speed-adjusted time lookup; the result reaches
     * timestampConsumer, not the caller.
     */
    @Override
    public void calculateOutputTimeUs(long inputTimeUs, TimestampConsumer timestampConsumer) {
        ((SpeedChangingAudioProcessor) target).getSpeedAdjustedTimeAsync(inputTimeUs, timestampConsumer);
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle bundle) {
        final ConversationEditText editText = (ConversationEditText) target;
        // On API 25 and later, flag bit 1 (INPUT_CONTENT_GRANT_READ_URI_PERMISSION) asks for
        // temporary read access; if requestPermission throws, the content is refused by returning
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & 1) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception exception) {
                return false;
            }
        }

        // The first accepted MIME type that matches makes the method return true, even when no
        // keyboard callback is set or the uri is not readable, so the content counts as handled;
        // if none matches, false reports it as not handled.
        for (String mimeType : editText.acceptedMimeTypes) {
            if (inputContentInfo.getDescription().hasMimeType(mimeType)) {
                if (editText.keyBoardInputCallback != null) {
                    final ConversationActivity activity = ((ConversationHost) editText.keyBoardInputCallback).activity;
                    final Uri uri = inputContentInfo.getContentUri();
                    // The uri needs a last path segment and must pass UriUtils.isReadable before a
                    // DrainTask of kind 8 is handed to the activity's executor.
                    if (uri.getLastPathSegment() != null && UriUtils.isReadable(activity.getApplicationContext(), uri)) {
                        activity.executor.execute(new DrainTask(activity, uri, (byte) 8));
                    }
                }
                return true;
            }
        }
        return false;
    }


    private final void onRendererStarted(Renderer renderer) {
    }

    private final void onRendererStopped(Renderer renderer) {
    }

    @Override
    public void onResult(ErrorCode errorCode, Object o) {
        switch (kind) {
            // Kinds 11 and 13 resume only on SUCCESS with a non-null UUID, setting 0x400000 (bit
            // 22) before execute; otherwise handleError gets 1 << 21, which is 0x200000, one bit
            // lower.
            case 11:
                final UnbindOperation unbindOperation = (UnbindOperation) target;
                final UUID call = (UUID) o;
                if (errorCode == ErrorCode.SUCCESS && call != null) {
                    unbindOperation.state |= 0x400000;
                    unbindOperation.execute();
                } else {
                    unbindOperation.handleError(1 << 21, errorCode, null);
                }
                return;
            // Kind 12 sets 0x400000 and resumes whatever errorCode and o are.
            case 12:
                final PairBindingTask pairBindingTask = (PairBindingTask) target;
                final ImageSource image = (ImageSource) o;
                pairBindingTask.state |= 0x400000;
                pairBindingTask.execute();
                return;
            case 13:
                final PairBindingTask bindingTask = (PairBindingTask) target;
                final UUID create = (UUID) o;
                if (errorCode == ErrorCode.SUCCESS && create != null) {
                    bindingTask.state |= 0x400000;
                    bindingTask.execute();
                } else {
                    bindingTask.handleError(1 << 21, errorCode, null);
                }
                return;
            // Kind 14 uses the flags word instead of state: success sets 0x1000000 (bit 24), any
            // error passes 1 << 23 to handleError.
            case 14:
                final UniPendingOperation pendingOperation = (UniPendingOperation) target;
                final Void mod = (Void) o;
                if (errorCode == ErrorCode.SUCCESS) {
                    pendingOperation.flags |= 0x1000000;
                    pendingOperation.execute();
                } else {
                    pendingOperation.handleError(1 << 23, errorCode, null);
                }
                return;
            // Kind 5 stores the space, sets state bit value 2 and reruns the service's state
            // machine without checking errorCode.
            case 5:
                final SpaceService spaceService = (SpaceService) target;
                spaceService.space = (Space) o;
                spaceService.state |= 2;
                spaceService.runStateMachine();
                return;
            // Kind 20 sets state bit value 4 and keeps the contact even when null. A found
            // contact's twincodeId is checked against loader.peerId with reason INVALID_ID before
            // its avatar is shown; if loadAvatar gives null but the contact has an avatar id,
            // loadCustomAvatar is called. ITEM_NOT_FOUND shows the fallback, other errors go to
            // handleError, and execute runs in all three cases.
            case 20:
                final AvatarLoader loader = (AvatarLoader) target;
                final Contact contact = (Contact) o;
                loader.state |= 4;
                loader.contact = contact;
                if (contact != null) {
                    loader.context.assertEqual(ErrorReason.INVALID_ID, contact.twincodeId, loader.peerId);
                    final Bitmap bitmap = loader.loadAvatar(contact);
                    loader.updateAvatar(loader.fallback, contact, bitmap);
                    if (bitmap == null && contact.getAvatarId() != null) {
                        loader.loadCustomAvatar(contact, null);
                    }
                } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    loader.showDefault(loader.fallback);
                } else {
                    loader.handleError(1, errorCode, null);
                }
                loader.execute();
                return;
            // Every other kind is a feedback report: state bit value 2 is set first; an error
            // completes the task with that code and returns before execute, while success posts a
            // DispatchRunnable6 of kind 8 to the UI thread when an activity is attached, then
            // calls execute.
            default:
                final FeedbackReportTask feedbackTask = (FeedbackReportTask) target;
                final Boolean booleanVal = (Boolean)o;
                feedbackTask.state |= 1 << 1;
                if (errorCode != ErrorCode.SUCCESS) {
                    feedbackTask.complete(errorCode);
                    return;
                }
                Activity activity = feedbackTask.activity;
                if (activity != null) {
                    activity.runOnUiThread(new DispatchRunnable6(activity, errorCode, (byte) 8));
                }
                feedbackTask.execute();
                return;
        }
    }

    /**
     * The answer comes entirely from the static helper on EncoderFrameWriter, given the target as
     * its first argument.
     */
    @Override
    public boolean isSupported(Format format, long l) {
        return EncoderFrameWriter.m((EncoderFrameWriter) target, format, l);
    }

    /**
     * Forwards shader-program errors unchanged to the target's onError.
     */
    @Override
    public void onError(VideoFrameProcessingException e) {
        ((VideoFrameProcessor.Listener) target).onError(e);
    }

    /**
     * The action of the warning that the group limit is reached (kind 2): the group creation
     * screen closes.
     */
    @Override
    public void run() {
        ((CreateGroupActivity) target).finish();
    }
}
