/*
 * Holds the two video renderers of a call as one immutable pair, which
 * CallService.getCallRenderers builds from the current session so callers get both in one call.
 */
package org.evroren.twinme.calls;

import org.webrtc.SurfaceViewRenderer;

/**
 * The local and remote video renderers of the call in progress.
 */
public class CallRenderers {

    private final SurfaceViewRenderer localRenderer;
    /**
     * Null when no connection of the session had a remote renderer when the pair was built.
     */
    private final SurfaceViewRenderer remoteRenderer;

    public CallRenderers(SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer) {
        this.localRenderer = localRenderer;
        this.remoteRenderer = remoteRenderer;
    }

    public SurfaceViewRenderer getLocalRenderer() {
        return localRenderer;
    }

    public SurfaceViewRenderer getRemoteRenderer() {
        return remoteRenderer;
    }
}
