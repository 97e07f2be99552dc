/*
 * Media3 session callback for the app's audio manager. It accepts every connecting controller and
 * passes hardware media-button key events to the manager's key handler, with a time guard. Custom
 * commands and ratings all answer with StringUtils.k(-6). Both playback-resumption variants fail
 * with UnsupportedOperationException. Setting items reuses the add-items path and then applies the
 * start index and position. Disconnect, post-connect and interaction-finished events are ignored.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.media3.common.Player;
import androidx.media3.common.Rating;
import androidx.media3.common.util.Util;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionCommand;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public final class MediaSessionCallback implements MediaSession.Callback {
    public final AppAudioManager handler;

    public MediaSessionCallback(AppAudioManager handler){
        this.handler = handler;
    }

    @Override
    public final ListenableFuture onAddMediaItems(MediaSession session, MediaSession.ControllerInfo controller, List list){
        return StringUtils.c(list);
    }

    @Override
    public final MediaSession.ConnectionResult onConnect(MediaSession session, MediaSession.ControllerInfo controller){
        // The synchronous form returns the session's default result, while the async form below
        // builds its own.
        return session.getDeprecatedDefaultConnectionResult();
    }

    @Override
    public final ListenableFuture onConnectAsync(MediaSession session, MediaSession.ControllerInfo controller){
        // The future is already completed and holds the builder's default accepted result for this
        // controller.
        return FutureUtils.immediateFuture(new MediaSession.ConnectionResult.AcceptedResultBuilder(session, controller).build());
    }

    @Override
    public final ListenableFuture onCustomCommand(MediaSession session, MediaSession.ControllerInfo controller, SessionCommand customCommand, Bundle args){
        return StringUtils.k(-6);
    }

    @Override
    public final void onDisconnected(MediaSession session, MediaSession.ControllerInfo controller){
    }

    @Override
    public final boolean onMediaButtonEvent(MediaSession session, MediaSession.ControllerInfo controllerInfo, Intent intent){
        // The key arrives as the standard KEY_EVENT parcelable extra; an intent without it is
        // still reported as handled.
        KeyEvent event = intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
        if(event != null) {
            AppAudioManager handler = this.handler;
            // With no key handler set, events are consumed without effect.
            if(handler.mediaKeyHandler != null) {
                // Only forward a key event that comes after the last forwarded one.
                long now = System.currentTimeMillis();
                // The difference must be positive. For example, last 1000 and now 1000 gives 0 and
                // the event is skipped; a clock set backwards also blocks events until it passes
                // the stored time.
                if(now - handler.lastMediaKeyTime > 0) {
                    handler.lastMediaKeyTime = now;
                    handler.mediaKeyHandler.handleMediaKey(event);
                }
            }
        }
        // Returning true tells the session the button was handled, even when nothing was
        // forwarded.
        return true;
    }

    @Override
    public final ListenableFuture onPlaybackResumption(MediaSession session, MediaSession.ControllerInfo controller){
        return FutureUtils.immediateFailedFuture(new UnsupportedOperationException());
    }

    @Override
    public final int onPlayerCommandRequest(MediaSession session, MediaSession.ControllerInfo controller, int command){
        // Every command request gets 0, whatever the controller or command.
        return 0;
    }

    @Override
    public final void onPlayerInteractionFinished(MediaSession session, MediaSession.ControllerInfo controller, Player.Commands playerCommands){
    }

    @Override
    public final void onPostConnect(MediaSession session, MediaSession.ControllerInfo controller){
    }

    @Override
    public final ListenableFuture onSetMediaItems(MediaSession session, MediaSession.ControllerInfo controller, List mediaItems, int startIndex, long startPositionMs){
        // The items are resolved first through onAddMediaItems; StartPositionTransform is then
        // applied to that future's result with the given start index and position.
        return Util.transformFutureAsync(this.onAddMediaItems(session, controller, mediaItems), new StartPositionTransform(startIndex, startPositionMs));
    }

    @Override
    public final ListenableFuture onSetRating(MediaSession session, MediaSession.ControllerInfo controller, String mediaId, Rating rating){
        return StringUtils.k(-6);
    }

    @Override
    public final ListenableFuture onCustomCommand(MediaSession session, MediaSession.ControllerInfo controller, SessionCommand customCommand, Bundle args, MediaSession.ProgressReporter progressReporter){
        return StringUtils.k(-6);
    }

    @Override
    public final ListenableFuture onSetRating(MediaSession session, MediaSession.ControllerInfo controller, Rating rating){
        return StringUtils.k(-6);
    }

    @Override
    public final ListenableFuture onPlaybackResumption(MediaSession session, MediaSession.ControllerInfo controller, boolean isForPlayback){
        return FutureUtils.immediateFailedFuture(new UnsupportedOperationException());
    }
}
