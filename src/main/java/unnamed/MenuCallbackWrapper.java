/*
 * Holder whose target and inProgress flag serve whichever role the constructor set up: a menu
 * callback for an action bar host, a text direction check, a resource recycler with a main-thread
 * handler, or a billing event logger. inProgress guards menu closing and resource recycling
 * against re-entry. It is the fallback result for text direction and the skip flag for logging.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import android.os.Handler;
import android.os.Looper;


import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzkw;

import com.bumptech.glide.load.engine.Resource;

import java.util.Collections;

/**
 * The target field holds a different type depending on the constructor used, and each method casts
 * it to the type it expects: ActionBarHost, ModeSwitch, Handler or Transport.
 */
public final class MenuCallbackWrapper implements MenuCallback {
    public boolean inProgress;
    public Object target;

    /**
     * Type 2 builds the main-looper Handler that dispatchClose posts to. Any other type sets
     * inProgress and wraps a single null in an immutable list.
     */
    public MenuCallbackWrapper(byte type) {
        switch (type) {
            case 2:
                this.target = new Handler(Looper.getMainLooper(), new CompleteMessageHandler());
                break;
            default:
                this.inProgress = true;
                this.target = Collections.singletonList(null);
                break;
        }
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder subMenu) {
        ((ActionBarHost) this.target).windowCallback.onMenuOpened(108, subMenu);
        return true;
    }

    @Override
    public final void onCloseMenu(MenuBuilder parentMenu, boolean allMenusAreClosing) {
        ActionBarHost actionBarHost = (ActionBarHost) this.target;
        // A close that re-enters while this body is running returns at once instead of dismissing
        // and notifying a second time.
        if (this.inProgress) {
            return;
        }
        this.inProgress = true;
        // Hides the overflow menu and any open submenu of the toolbar's menu view.
        actionBarHost.toolbarWrapper.toolbar.dismissPopupMenus();
        actionBarHost.windowCallback.onPanelClosed(108, parentMenu);
        this.inProgress = false;
    }

    public final boolean isInProgress() {
        return this.inProgress;
    }

    /**
     * Scans the first i characters for the first strongly directional one. Left-to-right
     * (directionality 0, or 14/15) gives false, and right-to-left (1, 2, 16, 17) gives true. For
     * "abc", 'a' is left-to-right, so the result is false. If no strong character is found, or the
     * target is null, the result is inProgress.
     */
    public final boolean isRtlText(CharSequence charSequence, int i) {
        // Invalid arguments (a null text, a negative i, or an i past the text length) go to
        // MultiRoleHelper.throwIllegalArgument().
        if (charSequence != null && i >= 0 && charSequence.length() - i >= 0) {
            Object obj = this.target;
            if (((ModeSwitch) obj) == null) {
                return isInProgress();
            }
            int i2 = 2;
            for (int i3 = 0; i3 < i && i2 == 2; i3++) {
                byte directionality = Character.getDirectionality(charSequence.charAt(i3));
                MenuCallbackWrapper menuCallbackWrapper = KeyConstants.DEFAULT_KEY;
                if (directionality != 0) {
                    if (directionality == 1 || directionality == 2) {
                        i2 = 0;
                        continue;
                    }
                    switch (directionality) {
                        case 14:
                        case 15:
                            break;
                        case 16:
                        case 17:
                            i2 = 0;
                            continue;
                        default:
                            i2 = 2;
                            continue;
                    }
                }
                i2 = 1;
            }
            if (i2 == 0) {
                return true;
            }
            if (i2 != 1) {
                return isInProgress();
            }
            return false;
        }
        MultiRoleHelper.throwIllegalArgument();
        return false;
    }

    /**
     * Synchronized, so only one caller tests and sets the flag at a time. The resource is recycled
     * at once only when no recycle is running and z is false. Otherwise it is sent as message 1 to
     * the handler that the type-2 constructor built.
     */
    public synchronized void dispatchClose(Resource resource, boolean z) {
        if (!this.inProgress && !z) {
            this.inProgress = true;
            resource.recycle();
            this.inProgress = false;
        } else {
            ((Handler) this.target).obtainMessage(1, resource).sendToTarget();
        }
    }

    /**
     * A true inProgress skips the send. Any Throwable from send is caught and only logged.
     */
    public void logBillingEvent(zzkw zzkw) {
        if (!this.inProgress) {
            try {
                ((Transport) this.target).send(Event.ofData(zzkw));
                return;
            } catch (Throwable th) {
                zzc.zzn("BillingLogger", "logging failed.");
                return;
            }
        }
        zzc.zzn("BillingLogger", "Skipping logging since initialization failed.");
    }

    public MenuCallbackWrapper() {
    }

    /**
     * Stores the ModeSwitch as target through the Object constructor, then sets inProgress, which
     * isRtlText returns when no strong character is found.
     */
    public MenuCallbackWrapper(ModeSwitch modeSwitch, boolean z) {
        this(modeSwitch);
        this.inProgress = z;
    }

    public MenuCallbackWrapper(String str, boolean z) {
        this.target = str;
        this.inProgress = z;
    }

    public MenuCallbackWrapper(Object obj) {
        this.target = obj;
    }
}
