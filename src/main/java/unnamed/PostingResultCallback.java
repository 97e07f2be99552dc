/*
 * Relays a result to the wrapped callback by posting a BarcodeResultDispatcher through the service
 * instead of calling the callback directly. Mode 0 builds the dispatcher with mode 0, and every
 * other mode builds it with mode 1. The result is cast to BarcodeResult, so a non-null result of
 * another type throws ClassCastException.
 */
package unnamed;

public final class PostingResultCallback implements RequestResultCallback {
   public final byte mode;
   public final BaseService service;
   public final RequestResultCallback callback;

   public PostingResultCallback(BaseService service, RequestResultCallback callback, byte mode) {
      this.mode = mode;
      this.service = service;
      this.callback = callback;
   }

   @Override
   public final void onResult(ErrorCode errorCode, Object result) {
      switch (this.mode) {
         case 0:
            this.service.post(new BarcodeResultDispatcher(this.callback, errorCode, (BarcodeResult)result, (byte)0));
            return;
         default:
            this.service.post(new BarcodeResultDispatcher(this.callback, errorCode, (BarcodeResult)result, (byte)1));
      }
   }
}
