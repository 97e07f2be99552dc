package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that plays media: the handler of the main thread its playback work is posted to.
 */
public class PlayerViewHolder extends RecyclerView.ViewHolder {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public PlayerViewHolder(View view) {
        super(view);
    }
}
