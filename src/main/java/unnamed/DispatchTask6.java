/*
 * Runs one of four deferred jobs chosen by kind, reading its target and arguments from shared
 * untyped fields whose casts depend on that kind. Kind 0 forwards a connection request to the
 * service's connection service, wrapping the callback in a PostingResultCallback; kind 1 applies a
 * flash mode to an open camera; kind 2 reports a zero timeout to an event listener; any other kind
 * runs a network send attempt.
 */
package unnamed;

import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

public final class DispatchTask6 implements Runnable {
    /**
     * Selects the branch in run; the first two constructors fix it to 3 and 0, the third takes it
     * from the caller.
     */
    public final byte kind;
    public final Object target;
    public final int arg;
    public final Object arg2;
    public final Object callback;

    public DispatchTask6(NetworkTask target, RequestRef request, int retry, Runnable cb) {
        kind = 3;
        this.target = target;
        this.arg2 = request;
        this.arg = retry;
        this.callback = cb;
    }

    public DispatchTask6(BaseService service, int flags, Connection2 connection, RequestResultCallback callback) {
        kind = 0;
        target = service;
        arg = flags;
        arg2 = connection;
        this.callback = callback;
    }

    /**
     * Generic constructor: param1 lands in arg2 and param2 in callback, so callers must order them
     * as the chosen branch casts them.
     */
    public DispatchTask6(Object target, Object param1, Object param2, int arg, byte kind) {
        this.kind = kind;
        this.target = target;
        arg2 = param1;
        callback = param2;
        this.arg = arg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                BaseService service = (BaseService) target;
                int flags = arg;
                Connection2 connection = (Connection2) arg2;
                RequestResultCallback callback = (RequestResultCallback) this.callback;
                service.context.evroren.connectionService.request(flags, connection, new PostingResultCallback(service, callback, (byte) 1));
                return;
            case 1:
                CameraController controller = (CameraController) target;
                Camera.Parameters parameters = (Camera.Parameters) arg2;
                String flashMode = (String) this.callback;
                int method = arg;
                // Without an open camera the parameters are not applied and nothing is scheduled.
                if (controller.camera != null) {
                    parameters.setFlashMode(flashMode);
                    controller.camera.setParameters(parameters);
                    // Only when state is 2 and arg is 3 is a follow-up camera task posted 500 ms
                    // later.
                    if (controller.state == 2 && method == 3) {
                        controller.handler.postDelayed(new CameraControllerRunnable(controller, (byte) 1), 500);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                ((EventListenerAdapter) target).onTimeout(0L, (ConversationEvent) arg2, (Descriptor) this.callback, arg);
                return;
            default:
                NetworkTask networkTask = (NetworkTask) target;
                RequestRef requestRef = (RequestRef) arg2;
                int i = arg;
                Runnable runnable = (Runnable) this.callback;
                EventStore eventStore = networkTask.eventStore;
                try {
                    EventStore eventStore2 = networkTask.pendingStore;
                    // The pending store task is posted before the connectivity check, so it is
                    // queued whether or not the send goes ahead.
                    eventStore.post(new EventStoreTask(eventStore2, (byte) 1));
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) networkTask.context.getSystemService("connectivity")).getActiveNetworkInfo();
                    // No active or connected network defers the request to a RetryTask with the
                    // same retry count instead of sending.
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                        eventStore.post(new RetryTask(networkTask, requestRef, i, (byte) 2));
                    } else {
                        networkTask.send(requestRef, i);
                    }
                } catch (SynchronizationException e) {
                    // A SynchronizationException reschedules the request with the retry count raised by
                    // one.
                    networkTask.retryHandler.reschedule(requestRef, i + 1, false);
                } finally {
                    // The completion callback runs on every path, including after a reschedule or
                    // an unchecked exception.
                    runnable.run();
                }
                return;
        }
    }
}
