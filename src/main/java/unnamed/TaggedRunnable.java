/*
 * One Runnable class whose type byte picks which of many small tasks run performs on the target
 * object, which is cast to the type that task expects. The tasks refresh call and UI views, start
 * a key check for a call, stop a camera preview or session, quit a shared looper, run fade-in and
 * slide animations, add poll options and forward listener callbacks. A type paired with the wrong
 * target fails with ClassCastException only when run executes. Type values without a case, such as
 * 7, fall to the default, which hands a ListenerEntry's value to its listener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.media3.common.VideoFrameProcessor;
import androidx.media3.common.video.FrameProcessor;
import androidx.media3.transformer.CompositionPlayer;

import java.util.ArrayList;
import java.util.Iterator;

import mobi.skred.app.R;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.accountActivity.ConfirmDeleteAccountActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.conversationActivity.MenuItemView;
import org.evroren.twinme.ui.conversationActivity.MenuReactionView;
import org.evroren.twinme.ui.conversationActivity.poll.CreatePollActivity;
import org.evroren.twinme.ui.groups.EditGroupActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.CustomProgressBarView;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import org.evroren.twinme.ui.settingsActivity.DiagnosticsActivity;
import org.webrtc.CameraSession;

public final class TaggedRunnable implements Runnable {
    public final byte type;
    public final Object target;

    /**
     * Fixes the type at 2 and stores the service; the list argument is not kept.
     */
    public TaggedRunnable(CallServiceInstance service, ArrayList list) {
        this.type = 2;
        this.target = service;
    }

    public TaggedRunnable(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                CallReceiverService receiverService = (CallReceiverService) this.target;
                CallReceiverObserver callReceiverObserver = receiverService.observer;
                // With no observer attached the task does nothing.
                if (callReceiverObserver != null) {
                    callReceiverObserver.refresh();
                    return;
                }
                return;
            case 1:
                // Key checking needs a signed outbound twincode of the contact that originated the call.
                CallManager manager = (CallManager) this.target;
                // Each unmet requirement is reported through ErrorReporter and ends the task
                // without a key request; the order of the checks decides which message appears.
                if (!manager.call.isGroupCall() && manager.call.isVideo()) {
                    CallOriginator originator = manager.call.originator;
                    if (originator != null && originator.getType() == SubjectType.CONTACT) {
                        // The connection is stored in callData before it is checked, so a null
                        // result also clears any earlier value.
                        manager.callData = manager.call.getConnection();
                        if (manager.callData != null) {
                            TwincodeOutbound twincodeOutbound = originator.getTwincodeOutbound();
                            if (twincodeOutbound != null) {
                                if (twincodeOutbound.isSigned()) {
                                    // The key request passes the number 6, and its answer returns
                                    // to this manager through a TaggedCallback of type 18.
                                    manager.callService.context.evroren.keyService.requestKey(6, twincodeOutbound, new TaggedCallback(manager, (byte) 18));
                                } else {
                                    ErrorReporter.report(twincodeOutbound, " is not signed", "twincodeOutbound ");
                                }
                            } else {
                                ErrorReporter.report(originator, " has no twincodeOutbound", "Call originator ");
                            }
                        } else {
                            ErrorReporter.report(manager.call, " has no CallConnection", "mCall ");
                        }
                    } else {
                        ErrorReporter.report(manager.call.originator, "Key checking only supported for contacts but originator is ");
                    }
                } else {
                    ErrorReporter.report("Key checking is only supported in 1-on-1 video calls.");
                }
                return;
            case 2:
                CallActivity callActivity = (CallActivity) this.target;
                CallSession2 callSession = CallService.getCurrentCall();
                // Views are refreshed and started only when no call is current or the current call
                // is not active; otherwise nothing happens.
                if (callSession == null || !CallState.isActive(callSession.getStatus())) {
                    callActivity.updateCallViews();
                    Iterator it = callActivity.callViews.iterator();
                    while (it.hasNext()) {
                        CallScreenView callScreenView = (CallScreenView) it.next();
                        // Views that are already started are skipped, so running the task twice
                        // starts no view twice.
                        if (!callScreenView.isStarted()) {
                            callScreenView.start();
                        }
                    }
                    return;
                }
                return;
            case 3:
                ((Camera2Controller) this.target).stopPreview();
                return;
            case 4:
                ((CameraSession) this.target).stop();
                return;
            case 5:
                LooperHolder looperHolder = (LooperHolder) this.target;
                // The reference count is read under the shared LOCK, so the looper is quit and the
                // instance cleared only at a count of zero; any other count leaves both in place.
                synchronized (LooperHolder.LOCK) {
                    if (looperHolder.refCount == 0) {
                        looperHolder.handler.getLooper().quit();
                        LooperHolder.instance = null;
                    }
                }
                return;
            case 6:
                ((CapabilitiesActivity) ((Logger2) this.target).activity).updateViews(true);
                return;
            case 8:
                ActivityHolder activityHolder = (ActivityHolder) this.target;
                // An owner that is not an Activity makes this a no-op; otherwise a short success
                // toast is shown and the activity finishes.
                Activity activity = activityHolder.owner instanceof Activity ? (Activity) activityHolder.owner : null;
                if (activity != null) {
                    Toast.makeText(activity, R.string.cleanup_view_success, Toast.LENGTH_SHORT).show();
                    activity.finish();
                    return;
                }
                return;
            case 9:
                DrawListener drawListener = (DrawListener) this.target;
                Runnable runnable = drawListener.runnable;
                if (runnable != null) {
                    runnable.run();
                    // The runnable is cleared after running, so a second run of this task does
                    // nothing; if it throws, it stays set.
                    drawListener.runnable = null;
                    return;
                }
                return;
            case 10:
                AnimationTask.execute((AnimationTask) this.target);
                return;
            case 11:
                CompositionPlayer.q0((CompositionPlayer) this.target);
                return;
            case 12:
                MenuItemView view = (MenuItemView) this.target;
                // When the view needs a refresh no animation starts. Otherwise each visible view
                // fades from alpha 0 to 1 over 100 ms, one after another, so three views take 300
                // ms in all.
                if (!view.needsRefresh) {
                    PropertyValuesHolder alphaValues = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f);
                    ArrayList<Animator> fades = new ArrayList<>();
                    Iterator it2 = view.visibleViews.iterator();
                    while (it2.hasNext()) {
                        ObjectAnimator fade = ObjectAnimator.ofPropertyValuesHolder((View) it2.next(), alphaValues);
                        fade.setDuration(100L);
                        fades.add(fade);
                    }
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(fades);
                    animatorSet.start();
                    // The listener is attached after start, with type 3 selecting its behavior for
                    // a MenuItemView.
                    animatorSet.addListener(new MenuAnimationListener(view, (byte) 3));
                    return;
                }
                return;
            case 13:
                MenuReactionView view2 = (MenuReactionView) this.target;
                // The same sequential fade as type 12, over the reaction views, with listener type
                // 4.
                if (!view2.needsRefresh) {
                    PropertyValuesHolder alphaValues2 = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f);
                    ArrayList<Animator> fades2 = new ArrayList<>();
                    Iterator it3 = view2.reactionViews.iterator();
                    while (it3.hasNext()) {
                        ObjectAnimator fade2 = ObjectAnimator.ofPropertyValuesHolder((View) it3.next(), alphaValues2);
                        fade2.setDuration(100L);
                        fades2.add(fade2);
                    }
                    AnimatorSet animatorSet2 = new AnimatorSet();
                    animatorSet2.playSequentially(fades2);
                    animatorSet2.start();
                    animatorSet2.addListener(new MenuAnimationListener(view2, (byte) 4));
                    return;
                }
                return;
            case 14:
                CreatePollActivity pollActivity = (CreatePollActivity) this.target;
                int i = CreatePollActivity.MAX_OPTIONS;
                // At 10 options nothing changes. Below that a new option is built with the count
                // before adding, for example 3 for the fourth option.
                if (pollActivity.options.size() < 10) {
                    pollActivity.options.add(new PollOption(pollActivity.options.size()));
                    // Every option is deselected first, so only the one marked next stays selected
                    // before the adapter refreshes.
                    Iterator it4 = pollActivity.options.iterator();
                    while (it4.hasNext()) {
                        Object next = it4.next();
                        ((PollOption) next).selected = false;
                    }
                    ((PollOption) CommonUtils.getFromEnd(1, pollActivity.options)).selected = true;
                    pollActivity.adapter.refresh();
                    return;
                }
                return;
            case 15:
                CustomProgressBar progressBar = (CustomProgressBar) this.target;
                PageObserver pageObserver = progressBar.observer;
                // A page is shown only when an observer is present, and that observer must be a
                // WhatsNewDialog.
                if (pageObserver != null) {
                    ((WhatsNewDialog) pageObserver).showPage();
                    return;
                }
                return;
            case 16:
                CustomProgressBarView progressBarView = (CustomProgressBarView) this.target;
                int barHeight = CustomProgressBarView.BAR_HEIGHT;
                ProgressObserver progressBarListener = progressBarView.observer;
                // With no observer, finishing the progress notifies nobody.
                if (progressBarListener != null) {
                    progressBarListener.onProgressFinished();
                    return;
                }
                return;
            case 19:
                ((FrameProcessor.Listener) this.target).onWakeup();
                return;
            case 22:
                ListNotifier.notifyList(4, (ArrayList) this.target);
                return;
            case 25:
                ((VideoFrameProcessor.Listener) this.target).onEnded();
                return;
            case 26:
                GlobalLayoutDispatcher dispatcher = (GlobalLayoutDispatcher) this.target;
                ConfirmDeleteAccountActivity confirmActivity = (ConfirmDeleteAccountActivity) dispatcher.target;
                // The overlay and action view heights are stored and the flags reset, and the
                // action view is placed at the display height before any animation.
                confirmActivity.rootHeight = confirmActivity.overlayView.getHeight();
                confirmActivity.actionViewHeight = confirmActivity.actionView.getHeight();
                confirmActivity.layoutReady = true;
                confirmActivity.closing = false;
                confirmActivity.closed = false;
                confirmActivity.actionView.setY(Theme.displayHeight);
                confirmActivity.actionView.invalidate();
                // closing was just set to false, so the slide always starts here.
                if (!confirmActivity.closing) {
                    // Slide the action view up from the bottom of the overlay.
                    confirmActivity.overlayView.setAlpha(1.0f);
                    int startY = confirmActivity.rootHeight;
                    // For example, an overlay 2000 px high and an action view 600 px high give a
                    // slide from y 2000 to 1400.
                    int endY = startY - confirmActivity.actionViewHeight;
                    ArrayList<Animator> animators = new ArrayList<>();
                    PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat(View.Y, startY, endY);
                    ObjectAnimator slideAnimator = ObjectAnimator.ofPropertyValuesHolder(confirmActivity.actionView, propertyY);
                    AnimatorSet slideSet = DrawableUtils.createAnimatorSet(slideAnimator, 300L, animators, slideAnimator);
                    slideSet.playTogether(animators);
                    slideSet.start();
                    slideSet.addListener(new DeleteAccountAnimatorListener(confirmActivity, (byte) 0));
                }
                return;
            case 27:
                DiagnosticsActivity diagnosticsActivity = (DiagnosticsActivity) this.target;
                int itemHeight = DiagnosticsActivity.ITEM_HEIGHT;
                diagnosticsActivity.refreshDiagnostics();
                return;
            case 28:
                EditGroupActivity editGroupActivity = (EditGroupActivity) this.target;
                int scrollOffset = EditGroupActivity.avatarSize;
                // The scroll is vertical only, by avatarSize pixels; a positive amount moves the
                // content up.
                editGroupActivity.scrollView.scrollBy(0, EditGroupActivity.avatarSize);
                return;
            default:
                ListenerEntry entry = (ListenerEntry) this.target;
                ValueListener listener = entry.listener;
                if (listener != null) {
                    // A null listener drops the value without notice.
                    listener.onValue(entry.value);
                    return;
                }
                return;
        }
    }
}
