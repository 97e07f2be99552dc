package org.evroren.twinme.calls;

/**
 * Which camera a call's local video comes from.
 */
public enum CameraFacing {
    FRONT,
    BACK
}
