/*
 * A Runnable that performs one deferred call, chosen by the action byte, using a target, an
 * argument and a long stored at construction. The casts in each case fix the types a creator must
 * supply; for example, action 0 needs a Context and an Intent, and action 8 needs a TwinmeContext
 * and a DatabaseObject. Action 2 ends a pending call request with an error. Action 4 serves stream
 * data from a buffer or starts a read. Action 8 removes a notification and informs observers.
 * Every other branch forwards the fields to a single callee.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.media3.common.util.GlUtil;
import androidx.media3.common.video.DefaultHardwareBufferFrame;
import androidx.media3.common.video.SurfaceHolderFrameWriter;
import androidx.media3.effect.DebugViewShaderProgram;
import androidx.media3.effect.SeparableConvolutionShaderProgram;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import java.util.UUID;

import org.evroren.twinme.calls.CallService;

public final class DispatchTask implements Runnable {

    //
    // Fields
    //

    public final byte action;
    /**
     * Each action reads this long differently: action 2 as a stanza id, action 4 as a stream
     * position and action 8 as a request id.
     */
    public final long time;
    public final Object target;
    public final Object argument;

    /**
     * Stores each parameter under its own name.
     */
    public DispatchTask(Object target, long time, Object argument, byte kind) {
        this.action = kind;
        this.target = target;
        this.time = time;
        this.argument = argument;
    }

    /**
     * Here the parameter named argument becomes target and the one named target becomes argument,
     * so callers pass the target first in both object constructors.
     */
    public DispatchTask(Object argument, Object target, long time, byte kind) {
        this.action = kind;
        this.target = argument;
        this.argument = target;
        this.time = time;
    }

    /**
     * Always produces action 0, which starts the call service with this Context and Intent.
     */
    public DispatchTask(long time, Context target, Intent argument) {
        this.action = 0;
        this.time = time;
        this.target = target;
        this.argument = argument;
    }

    //
    // Override Runnable methods
    //

    @Override
    public void run() {

        switch (this.action) {

            case 0: {
                CallService.startCallService(this.time, (Context) this.target, (Intent) this.argument);
                return;
            }

            case 1: {
                DebugViewShaderProgram.a((DebugViewShaderProgram) this.target, (Exception) this.argument, this.time);
                return;
            }

            case 2: {
                CallResponseHandler responseHandler = (CallResponseHandler) target;
                long stanzaId = this.time;
                NamedCountRecord errorPacketExtension = (NamedCountRecord) this.argument;
                final UUID peerTwincodeOutboundId = errorPacketExtension.peerTwincodeOutboundId;
                final String sessionId = errorPacketExtension.sessionId;
                final int condition = errorPacketExtension.condition;
                PendingRequest call;
                // The removal happens under the map's own lock, so when two tasks carry the same
                // stanza id, only one finds the request.
                synchronized (responseHandler.callService.requests) {
                    call = responseHandler.callService.requests.remove(stanzaId);
                }
                // When no request is waiting for this id, the error is dropped.
                if (call != null) {
                    responseHandler.callService.onCallError(call.callback, peerTwincodeOutboundId, sessionId, condition);
                }
                return;
            }

            case 3: {
                SeparableConvolutionShaderProgram.a((SeparableConvolutionShaderProgram) this.target, (GlUtil.GlException) this.argument, this.time);
                return;
            }

            case 4: {
                Streamer streamer = (Streamer) target;
                long startPos = this.time;
                MediaSourceLoader loader = (MediaSourceLoader) this.argument;
                // If findBuffer returns a buffer for startPos, its data and end offset go to the
                // loader at once. Otherwise a chunk read starts, and a BufferRequestTask with
                // action 4 carries the loader and position to its result.
                StreamBuffer buffer = streamer.findBuffer(startPos);
                if (buffer != null) {
                    long baseStreamOffset = buffer.endOffset;
                    loader.onDataLoaded(startPos, buffer.data, baseStreamOffset);
                    return;
                }
                streamer.readChunk(startPos, new BufferRequestTask(loader, startPos, (byte) 4));
                return;
            }

            case 5: {
                SurfaceHolderFrameWriter.w((SurfaceHolderFrameWriter) this.target, (DefaultHardwareBufferFrame) this.argument, this.time);
                return;
            }

            case 6: {
                ((EvrorenEventObserver) this.target).onPeerInfo(this.time, (PeerInfo) this.argument);
                return;
            }

            case 7: {
                ((EvrorenEventObserver) this.target).onPeerDescriptor(this.time, (CallResult) this.argument);
                return;
            }

            case 8: {
                TwinmeContext twinmeContext = (TwinmeContext) target;
                DatabaseObject databaseObject = (DatabaseObject) this.argument;
                // The same request id goes to every observer callback below.
                long requestId = this.time;

                NotificationCountRepository notificationCountRepository = twinmeContext.evroren.repository;
                // A notification of the engine's record, which keeps it in no row, leaves that
                // record; another leaves the database only while the repository is enabled.
                if (databaseObject.databaseId == null)
                    twinmeContext.notificationCenter.notificationService.entries.removeIf(entry -> entry.subject == databaseObject.subject && entry.type.ordinal() == databaseObject.type && entry.creationDate == databaseObject.creationDate);
                else if (notificationCountRepository.enabled)
                    notificationCountRepository.deleteNotification(databaseObject);

                // Only an unread notification (state 0) with a nonzero type refreshes the tray.
                if (databaseObject.state == 0) {
                    NotificationCenter notificationCenter = twinmeContext.notificationCenter;
                    int type = databaseObject.type;

                    if (type != 0)
                        notificationCenter.refresh();
                }

                // Observers are notified through the executor, not inline. Iterating the
                // copy-on-write set works on a snapshot, so observers may be added or removed
                // meanwhile.
                // The presenters' handlers hear of it as a removal of its subject's twincode.
                for (final Object observer : twinmeContext.observers) {
                    // Observers of neither type are skipped, and a BaseHandler receives only the
                    // twincode rather than the whole object.
                    if (observer instanceof EvrorenEventObserver)
                        twinmeContext.executor.execute(() -> ((EvrorenEventObserver) observer).onObject(requestId, databaseObject));
                    else if (observer instanceof BaseHandler)
                        twinmeContext.executor.execute(() -> ((BaseHandler) observer).onRemoved(requestId, databaseObject.twincodeOutboundId));
                }

                // The next queued operation starts once, after all observer tasks have been queued.
                twinmeContext.executeNextOperation();
                // This runs even when no row was deleted and no observer was told.
                return;
            }

            // Any action above 8 ends up here and passes the argument to renderedFirstFrame.
            default: {
                ((VideoRendererEventListener.EventDispatcher) this.target).renderedFirstFrame(this.argument);
            }
        }
    }
}
