/*
 * Reacts to lifecycle events for one of three kinds of owner, chosen by the kind byte. Kind 0
 * cancels pending input events when stopped, and kind 1 tears down an activity's controller link,
 * view models and draw listener when destroyed. Any other kind lets a saved-state restarter
 * restart only between start and stop.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public final class LifecycleObserver implements LifecycleEventListener {

    public final byte kind;
    public final Object owner;

    public LifecycleObserver(Object owner, byte kind) {

        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void notifyUpdate(LifecycleOwner2 source, Event2 event) {

        switch (this.kind) {

            case 0: {

                Activity activity = (Event) this.owner;
                if (event == Event2.ON_STOP) {

                    Window window = activity.getWindow();
                    if (window != null) {

                        // peekDecorView does not create the decor view, so a window that never
                        // built one is skipped instead of building one just to cancel input.
                        View currentView = window.peekDecorView();
                        if (currentView != null) {

                            currentView.cancelPendingInputEvents();
                        }
                    }
                }

                return;
            }

            case 1: {

                Event activity = (Event) this.owner;
                if (event == Event2.ON_DESTROY) {

                    // Clearing the controller's owner reference first drops its link to the
                    // destroyed activity.
                    activity.controller.owner = null;
                    // During a configuration change such as rotation the view models are kept for
                    // the next instance; only a real destroy clears them.
                    if (!activity.isChangingConfigurations()) {

                        activity.getViewModelStore().clear();
                    }

                    DrawListener holder = activity.drawListener;
                    Activity activity2 = holder.activity;
                    // Both the posted callback and the draw listener are removed from the decor
                    // view, so neither runs after destroy.
                    activity2.getWindow().getDecorView().removeCallbacks(holder);
                    activity2.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(holder);
                }

                return;
            }

            default: {

                SavedStateRestarter restarter = (SavedStateRestarter)this.owner;
                if (event == Event2.ON_START) {

                    restarter.restartEnabled = true;
                } else if (event == Event2.ON_STOP) {

                    restarter.restartEnabled = false;
                }
            }
        }
    }
}
