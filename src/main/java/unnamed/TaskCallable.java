/*
 * A Callable whose type byte picks one library or app call to make on the target, casting the
 * target to the type that call expects and returning its result. Type 1 decodes a byte stream with
 * a null second argument, and type 2 schedules an alarm with the number 1234. Types 0, 3 and 4
 * delegate to FirebaseInstallations and SimpleBitmapLoader helpers, and any value outside 0 to 4
 * reaches the TextureBufferImpl case.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.session.SimpleBitmapLoader;

import com.google.firebase.installations.FirebaseInstallations;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;

import org.webrtc.TextureBufferImpl;

public final class TaskCallable implements Callable {
    public final byte type;
    public final Object target;

    public TaskCallable(Object obj, byte b) {
        this.type = b;
        this.target = obj;
    }

    @Override
    public final Object call() {
        switch (this.type) {
            case 0:
                return FirebaseInstallations.a((FirebaseInstallations) this.target);
            case 1:
                return RequestRegistry.decode((ByteArrayInputStream) this.target, null);
            case 2:
                return ((AlarmScheduler) this.target).scheduleAlarm(1234);
            case 3:
                return SimpleBitmapLoader.a((Uri) this.target);
            case 4:
                return SimpleBitmapLoader.b((byte[]) this.target);
            default:
                return TextureBufferImpl.b((TextureBufferImpl) this.target);
        }
    }
}
