/*
 * Chains two asynchronous steps. Any action other than 0 receives an event value and, on success,
 * asks the context to render it as a QR code image with a new callback of action 0. Action 0 then
 * posts the image and the error code to the listener through the service.
 */
package unnamed;

public final class ScanResultCallback implements ResultCallback, RequestResultCallback {
    public final byte action;
    public final QrCodeService presenter;
    public final ServiceObserver listener;

    public ScanResultCallback(QrCodeService service, ServiceObserver observer, byte b) {
        this.action = b;
        this.presenter = service;
        this.listener = observer;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object obj) {
        switch (this.action) {
            case 0:
                CodeImage codeImage = (CodeImage) obj;
                this.presenter.postResult(new TaskRunnable5(this.listener, errorCode, codeImage, (byte) 24));
                return;
            default:
                EventValue eventValue = (EventValue) obj;
                QrCodeService service2 = this.presenter;
                // A null value is treated as a failure even when the code is SUCCESS.
                if (errorCode != ErrorCode.SUCCESS || eventValue == null) {
                    service2.postResult(new ErrorTask(this.listener, errorCode, (byte) 10));
                    return;
                } else {
                    service2.twinmeContext.createCodeImage(eventValue, CodeFormat.QR_CODE, new ScanResultCallback(service2, this.listener, (byte) 0));
                    return;
                }
        }
    }
}
