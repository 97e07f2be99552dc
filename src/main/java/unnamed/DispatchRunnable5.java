/*
 * Carries out one deferred callback whose target and argument are fixed at construction. A
 * non-null contact overrides the kind: the contact is stored on the conversation service and
 * passed, with its decoded avatar, to the service's observer. Otherwise the kind byte picks the
 * target type and the call: an audio event dispatcher, the call service's key-check session, a
 * settings state, a pre-cache helper, a space service's listener, or by default an event observer.
 * Each target is cast without a check, so kind and target must be built to match.
 */
package unnamed;

import android.util.Log;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.source.preload.PreCacheHelper;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.mainActivity.MainActivity;

public final class DispatchRunnable5 implements Runnable {
    public final byte kind;
    public final Object target;
    public final boolean flag;
    public final Contact contact;

    public DispatchRunnable5(Object object, boolean flag, byte kind) {
        this.kind = kind;
        this.target = object;
        this.flag = flag;
        // A null contact is what sends run() to the kind switch instead of the contact branch.
        this.contact = null;
    }

    /**
     * A contact that a conversation service heard of again: delivered (kind 0) or received (1).
     */
    public DispatchRunnable5(ConversationService service, Contact contact, byte kind) {
        this.kind = kind;
        this.target = service;
        this.flag = false;
        this.contact = contact;
    }

    @Override
    public final void run() {
        if (this.contact != null) {
            // The settings screen shows the contact again, with its avatar when it is loaded.
            ConversationService service = (ConversationService) this.target;
            service.contact = this.contact;
            ((ConversationListener) service.observer).onContact(this.contact, service.decodeBitmap(this.contact));
            return;
        }
        // Kind 2 has no case of its own; like any unlisted value, it reaches the default observer
        // call.
        switch (this.kind) {
            case 0:
                ((AudioRendererEventListener.EventDispatcher) this.target).skipSilenceEnabledChanged(this.flag);
                return;
      
            case 1:
                {
                    CallService callService = (CallService) this.target;
                    boolean flag = this.flag;

                    CallService service = CallService.instance;

                    CallManager manager = callService.callManager;

                    KeyCheckSession state = manager.session;
                    // The result is used only while a key-check session exists and a listener is
                    // set; otherwise it is dropped.
                    if (state != null && manager.listener != null) {
                        // A result that arrives before the session is done is logged but still
                        // recorded below.
                        if (!state.isDone()) {
                            Log.e("KeyCheckSessionHandler", "Got result: " + flag + " but we're not done yet");
                        }

                        KeyCheckSession current = manager.session;
                        Boolean value = flag;

                        // The result is written while holding the session's monitor, the same lock
                        // any other code synchronizing on the session uses.
                        synchronized (current) {
                            current.result = value;
                        }

                        // The session is completed only when, with this result stored, it reports
                        // itself complete.
                        if (manager.session.isComplete()) {
                            manager.onSessionComplete();
                        }
                    }

                    return;
                }
            case 3: {
                SettingsState settings = (SettingsState) this.target;
                boolean booleanValue = this.flag;

                MainActivity activity = settings.activity;
                // The option state is stored on the activity and its options are redrawn before
                // the settings state is marked and updated.
                activity.optionEnabled = booleanValue;
                activity.updateOptions();

                SettingsState settingsState = activity.settingsState;
                // Marks the settings with bit 4096 and applies the update, then queues a stats
                // task on the context's executor instead of running it inline.
                settingsState.markDirty(4096);
                settingsState.update();

                TwinmeContext context = settingsState.twinmeContext;
                SettingsStateTask task = new SettingsStateTask(settingsState, (byte) 1);
                context.executor.execute(new StatsTask(context, task, (byte) 0));

                return;
            }

             case 4:
                ((PreCacheHelper) this.target).release(this.flag);
                return;
            case 5:
                {
                    SpaceService spaceService = (SpaceService) this.target;
                    boolean flag = this.flag;

                    SpaceListener listener = (SpaceListener) spaceService.descriptor;
                    // The space service's descriptor may be unset, in which case the change is
                    // dropped.
                    if (listener != null) {
                        listener.onFlagChanged(flag);
                    }
                    return;
                }
            default:
                ((EvrorenEventObserver) this.target).onStateChanged(this.flag);
        }
    }
}
