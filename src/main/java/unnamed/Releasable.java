package unnamed;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.Cancellable;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * A screen's back-press dispatcher: a back press is released to the last enabled registration.
 */
public class Releasable {
    public final ArrayDeque<Registration> entries = new ArrayDeque<>();
    public Registration activeEntry;
    public OnBackInvokedDispatcher invokedDispatcher;
    public boolean callbackState;
    private final Runnable fallback;
    private Object invokedCallback;
    private boolean registered;

    public Releasable(Runnable fallback) {
        this.fallback = fallback;
    }

    public Cancellable add(Registration registration) {
        entries.add(registration);
        CancelHandle handle = new CancelHandle(this, registration);
        registration.cancellables.add(handle);
        registration.changeListener = () -> updateCallbackState(hasEnabledEntry());
        updateCallbackState(hasEnabledEntry());
        return handle;
    }

    /**
     * The back press goes to the last enabled registration, or to the fallback when none is.
     */
    public void release() {
        Registration entry = lastEnabled();
        activeEntry = null;
        if (entry != null) {
            entry.handleOnBackPressed();
        } else if (fallback != null) {
            fallback.run();
        }
    }

    /**
     * The back gesture was given up: the registration that was following it is told.
     */
    public void close() {
        Registration entry = activeEntry != null ? activeEntry : lastEnabled();
        activeEntry = null;
        if (entry != null) {
            entry.handleOnBackCancelled();
        }
    }

    /**
     * Registers with the platform dispatcher while some registration is enabled, and unregisters otherwise.
     */
    public void updateCallbackState(boolean enabled) {
        callbackState = enabled;
        OnBackInvokedDispatcher dispatcher = invokedDispatcher;
        if (dispatcher == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        if (invokedCallback == null) {
            invokedCallback = (OnBackInvokedCallback) this::release;
        }
        if (enabled && !registered) {
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, (OnBackInvokedCallback) invokedCallback);
            registered = true;
        } else if (!enabled && registered) {
            dispatcher.unregisterOnBackInvokedCallback((OnBackInvokedCallback) invokedCallback);
            registered = false;
        }
    }

    private boolean hasEnabledEntry() {
        return lastEnabled() != null;
    }

    private Registration lastEnabled() {
        Iterator<Registration> iterator = entries.descendingIterator();
        while (iterator.hasNext()) {
            Registration entry = iterator.next();
            if (entry.enabled) {
                return entry;
            }
        }
        return null;
    }
}
