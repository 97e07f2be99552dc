package unnamed;

/**
 * Gets the result of binding a call receiver's certificate: the twincode id, or the error.
 */
public interface BindingCallback extends RequestResultCallback {
}
