/*
 * Runnable that packs many small deferred jobs into one class: switchId picks the job, and first
 * and second hold its two operands, which are cast to whatever that job needs. The jobs include
 * settling a ResolvableFuture or FutureCallback from a Future, saving a shortcut bitmap as a PNG
 * file, draining a LimitedDispatcher queue, running an executor task, delivering a font,
 * unregistering lifecycle callbacks, opening an overflow menu and reporting billing timeouts. The
 * constructor used must put each operand where the matching case reads it, or run throws
 * ClassCastException.
 */
package unnamed;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.ActionMenuView;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.core.content.res.ResourcesCompat;
import androidx.sharetarget.ShortcutInfoCompatSaverImpl;

import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzca;
import com.google.android.gms.internal.play_billing.zzjs;
import com.google.common.base.MoreObjects;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.internal.InternalFutureFailureAccess;
import com.google.common.util.concurrent.internal.InternalFutures;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class SwitchTask implements Runnable {
    public final byte switchId;
    public Object first;
    public final Object second;

    /**
     * Takes second before first in its argument list, unlike the next constructor, so callers must
     * match the order to what the case in run expects.
     */
    public SwitchTask(final byte switchId, final Object second, final Object first, boolean dummy) {
        this.switchId = switchId;
        this.second = second;
        this.first = first;
    }
    public SwitchTask(final Object first, final Object second, final byte switchId) {
        this.switchId = switchId;
        this.first = first;
        this.second = second;
    }

    // Only the bitmap and its target path are kept.
    public SwitchTask(ShortcutInfoCompatSaverImpl saver, Bitmap bitmap, String path) {
        // Fixes switchId at 16, which is the PNG-writing case in run.
        this.switchId = 16;
        this.first = bitmap;
        this.second = path;
    }

    @Override
    public String toString() {
        // Only job 0 gets a named description showing its FutureCallback; every other job uses
        // Object.toString.
        switch (switchId) {
            case 0:
                final MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(SwitchTask.class.getSimpleName());
                final FutureCallback callback = (FutureCallback) this.second;
                helper.addValue(callback);
                return helper.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final void run() {
        final byte switchId = this.switchId;
        FileOutputStream closeable = null;
        boolean success = false;
        Runnable task;

         switch (switchId) {
            // A billing future that is still running is cancelled with interruption, and the
            // optional second Runnable then runs; a future that is already done or cancelled is
            // left alone and nothing runs.
            case 20: {
                final Future future = (Future)this.first;

                if (!future.isDone()) {
                    if (!future.isCancelled()) {
                        final Runnable runnable = (Runnable)this.second;

                        future.cancel(true);
                        zzc.zzn("BillingClient", "Async task is taking too long, cancel it!");
                        if (runnable != null) {

                            runnable.run();
                            return;
                        }
                    }
                }

                break;
            }
            case 19: {
                final BillingConnection client = (BillingConnection)this.first;
                // The result goes to the connection's updatesListener with null as the second
                // argument; without a listener it is only logged.
                final jr result = (jr)this.second;
            
                if (client.updatesListener != null) {
                    client.updatesListener.onPurchasesResult(result, null);
                    return;
                }
                zzc.zzn("BillingClient", "No valid listener is set in BroadcastManager");
                return;
            }
            case 18: {
                final BillingConnection client = (BillingConnection)this.first;
                final ApplyStateTask listener = (ApplyStateTask)this.second;
                
                
                // The same timeout result is logged and then handed to the ApplyStateTask
                // listener.
                client.logFailure(9, client.timeoutResult(), zzjs.EXECUTE_ASYNC_TIMEOUT);
                listener.onResult(client.timeoutResult(), zzca.zzk());
                return;
            }
            case 17: {
                final ResolvableFuture settableFuture = (ResolvableFuture)this.first;
                // A cancelled future skips the work entirely; otherwise the future completes with
                // null, or with the thrown exception so that anyone waiting sees the failure.
                if (settableFuture.isCancelled()) {
                    break;
                }
                try {
                    ((Runnable)this.second).run();
                    settableFuture.set(null);
                } catch (Exception error) {
                    settableFuture.setException(error);
                }
                return;
            }
            case 16: {
                final Bitmap bitmap = (Bitmap)this.first;
                final String path = (String)this.second;

                // TextUtils.isEmpty is true for both null and "", so either path is rejected
                // before any file is opened.
                if (TextUtils.isEmpty((CharSequence)path)) {
                    Log2.throwIllegalArgument("path is empty");
                    return;
                }
                // try-with-resources closes the stream on every path. A false from compress
                // becomes a RuntimeException, which the catch below wraps again, so the caller
                // sees "Unable to write bitmap to file" with the compress message as its cause.
                try (final FileOutputStream fileOutputStream = new FileOutputStream(new File(path))) {
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                        return;
                    }
                    Log.wtf("ShortcutInfoCompatSaver", "Unable to compress bitmap");
                    throw new RuntimeException("Unable to compress bitmap for saving " + path);
                } catch (final IOException | OutOfMemoryError | RuntimeException ex) {
                    Log.wtf("ShortcutInfoCompatSaver", "Unable to write bitmap to file", ex);
                    throw new RuntimeException("Unable to write bitmap to file " + path, ex);
                }
            }
            case 13: {
                final ResolvableFuture settableFuture = (ResolvableFuture)this.second;
                // Blocks on the first future and mirrors its outcome into the second: null on
                // success, otherwise the caught exception itself, for example the
                // ExecutionException wrapper rather than its cause.
                try {
                    ((Future)this.first).get();
                    settableFuture.set(null);
                } catch (Exception error) {
                    settableFuture.setException(error);
                }
                return;
            }
            case 15: {
                final ShortcutInfoCompatSaverImpl saver = (ShortcutInfoCompatSaverImpl)this.second;
                // The saver drops its shortcuts, cancels the pending icon saves without interrupting
                // them and writes its state; the future completes when that is done.
                ((ResolvableFuture)this.first).setFuture(saver.removeAllShortcuts());
                return;
            }
            case 11: {
                ((ConsumerAdapter)this.first).accept(this.second);
                return;
            }
            case 10: {
                final LimitedDispatcher limited = (LimitedDispatcher)this.second;
                final CoroutineDispatcher parent = limited.dispatcher;
                int runs = 0;
                // Runs queued tasks; after 16 of them the parent dispatcher gets a chance to take over.
                do {
                    try {
                        ((Runnable)this.first).run();
                    } catch (Throwable error) {
                        // A throwing task is reported with the empty context and does not stop the
                        // loop.
                        ActionBarBase.handleCoroutineException(EmptyPipeline.INSTANCE, error);
                    }
                    final Runnable next = limited.pollTask();
                    if (next == null) {
                        // An empty queue ends the run without dispatching again.
                        return;
                    }
                    // first is reused as the current-task slot, which is why it is not final.
                    first = next;
                    runs++;
                } while (runs < 16 || !parent.isDispatchNeeded(limited));
                parent.dispatch(limited, this);
                return;
            }
            case 8:
                // Threads from a factory whose daemon flag is set die on any network access
                // through StrictMode penaltyDeath.
                if (((NamedThreadFactory)this.second).daemon) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    task = (Runnable)this.first;
                    task.run();
                } catch (Throwable error) {
                    if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", error);
                    }
                }
                return;
            case 6: {
                final ResourcesCompat.FontCallback callback = (ResourcesCompat.FontCallback)this.first;
                final Typeface typeface = (Typeface)this.second;
                // The typeface is delivered on whichever thread runs this task.
                callback.onFontRetrieved(typeface);
                return;
            }
            case 3: {
                ((Application)this.first).unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks)this.second);
                return;
            }
            case 1: {

                // The action menu opens its overflow popup once its view is attached to a window.
                ((ActionMenuView)this.second).showOverflowMenu();
                return;
            }
            case 0: {
                final Future future = (Future)this.first;
                final FutureCallback futureCallback = (FutureCallback)this.second;
                // The fast path reports a stored failure without calling Futures.getDone.
                if (future instanceof InternalFutureFailureAccess) {
                    final Throwable failure = InternalFutures.tryInternalFastPathGetFailure((InternalFutureFailureAccess)future);
                    // A null failure means no failure was found on the fast path, so getDone
                    // decides the outcome.
                    if (failure != null) {
                        futureCallback.onFailure(failure);
                        return;
                    }
                }
                final Object value;
                try {
                    value = Futures.getDone(future);
                }
                catch (final ExecutionException error) {
                    futureCallback.onFailure(error.getCause());
                    return;
                }
                catch (final Throwable error) {
                    futureCallback.onFailure(error);
                    return;
                }
                futureCallback.onSuccess(value);
                return;
            }
            default: {
                // Every id without its own case lands here, so first must then be a
                // BillingConnection; the timeout result is logged and reported as a purchase query
                // response, along with a FactoryProvider built from it.
                final BillingConnection client = (BillingConnection)this.first;
                final PurchaseManager listener = (PurchaseManager)this.second;
                client.logFailure(7, client.timeoutResult(), zzjs.EXECUTE_ASYNC_TIMEOUT);
                listener.onQueryPurchasesResponse(client.timeoutResult(), new FactoryProvider((byte)23, PurchaseManager.responseToResult(client.timeoutResult()), zzca.zzk(), false));
                return;
            }
        }
    }
}
