package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The wallet's presenter as its results see it: the state that WalletCallback fills in and the
 * steps that show it on the wallet's view.
 */
public abstract class WalletController {

    public TwinmeContext context;
    public Object view;
    /**
     * Bits of the steps whose results are in.
     */
    public int updateFlags;
    public Contact contact;
    public final ArrayList members = new ArrayList();
    public Space space;
    public ImageData imageData;
    public UUID twincodeId;
    public UUID sourceTwincodeId;
    public Connection2 connection;
    public UUID peerTwincodeId;

    public abstract void refreshView();

    public abstract void reportNotFound(Object view, ErrorCode errorCode);

    /**
     * Records the error of the step whose bit is given.
     */
    public abstract void setError(int flag, ErrorCode errorCode, String errorParameter);

    public abstract void runTask(Runnable task);

    public abstract void updateSpace(Object view, Space space, Bitmap avatar);

    public abstract void updateHeader(Object view, Connection2 connection, Bitmap avatar);
}
