package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.evroren.twinme.utils.FileInfo;

/**
 * A task of three objects whose meaning the mode picks: 5 hands clicked content to its consumer,
 * 9 a wallet's barcode, 10 and 11 a picked file, 13 the end of a disconnect, 25 purchases, 27 an
 * identity avatar.
 */
public final class CallReceiverTask implements Runnable {

    public final Object first;
    public final Object second;
    public final Object third;
    public final byte mode;

    public CallReceiverTask(Object first, Object second, Object third, byte mode) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.mode = mode;
    }

    @Override
    public final void run() {

        switch (this.mode) {
            case 5:
                // On the share service's queue: the clicked content goes to its consumer.
                ((ValueConsumer) this.third).accept(this.second);
                break;

            case 9: {
                WalletController controller = (WalletController) this.first;
                if (this.second == ErrorCode.SUCCESS && this.third != null) {
                    controller.refreshView();
                } else {
                    controller.reportNotFound(controller.view, (ErrorCode) this.second);
                }
                break;
            }

            case 10:
            case 11: {
                // The picked file, copied into the cache when needed, goes back to the screen
                // that asked for it.
                Activity activity = (Activity) this.first;
                FileInfo file = (FileInfo) this.third;
                Uri uri = file.file != null ? Uri.fromFile(file.file) : file.uri;
                activity.setResult(Activity.RESULT_OK, new Intent().setData(uri));
                activity.finish();
                break;
            }

            case 13: {
                // 500 ms after the disconnect the ping task of the closed connection stops.
                ScheduledTask pingTask = (ScheduledTask) this.third;
                if (pingTask != null) {
                    pingTask.cancel();
                }
                break;
            }

            case 25: {
                // The purchases answered are looked through for a plan that the listener offers.
                new TaskDispatcher(this.first, (byte) 22).onResult((ErrorCode) this.second, this.third);
                break;
            }

            default: {
                // 27: the identity avatar is read on the service's executor and shown on the UI
                // thread.
                CallReceiverService service = (CallReceiverService) this.first;
                ImageId imageId = (ImageId) this.second;
                CallAvatarCallback callback = (CallAvatarCallback) this.third;
                Bitmap bitmap = service.context.evroren.imageService.getBitmap(imageId.id, 2);
                service.identityAvatar = bitmap;
                service.runOnUiThread(() -> callback.accept(bitmap));
                break;
            }
        }
    }
}
