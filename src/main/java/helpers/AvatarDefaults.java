package helpers;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import org.evroren.evroren.util.Utils;
import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * The avatar shown until the user picks one.
 */
public final class AvatarDefaults {

    private AvatarDefaults() {
    }

    /**
     * The application's default avatar, null before the application has started.
     */
    @Nullable
    public static Bitmap getDefaultAvatar() {

        Context context = Utils.getContext();
        TwinmeApplicationImpl application = context == null ? null : TwinmeApplicationImpl.getInstance(context);
        return application == null ? null : application.getDefaultAvatar();
    }
}
