package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Contract of a screen opened for a result: mode 0 picks one image or video of the device's
 * media, and gives its Uri (null when the pick is cancelled).
 */
public final class ResultContract extends ActivityResultContract<LaunchRequest, Uri> {
    public final byte mode;
    private final ActivityResultContracts.PickVisualMedia picker = new ActivityResultContracts.PickVisualMedia();

    public ResultContract(byte mode) {
        this.mode = mode;
    }

    @Override
    public Intent createIntent(Context context, LaunchRequest input) {
        return picker.createIntent(context, new PickVisualMediaRequest.Builder().setMediaType(input.type).build());
    }

    @Override
    public Uri parseResult(int resultCode, Intent intent) {
        return picker.parseResult(resultCode, intent);
    }
}
