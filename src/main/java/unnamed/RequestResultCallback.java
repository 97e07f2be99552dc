/*
 * Callback that receives a request's error code and result object.
 */
package unnamed;

public interface RequestResultCallback extends CapabilityListener {
    void onResult(ErrorCode errorCode, Object obj);
}
