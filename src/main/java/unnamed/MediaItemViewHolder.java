package unnamed;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;
import org.evroren.twinme.ui.conversationFilesActivity.ZoomableImageView;

public final class MediaItemViewHolder extends RecyclerView.ViewHolder {
	public final ZoomableImageView imageView;

	public MediaItemViewHolder(View view, FullscreenMediaActivity activity) {

		super(view);

		// Opaque black (0xFF000000), so the fullscreen media shows on a black backdrop.
		view.setBackgroundColor(Color.BLACK);

		this.imageView = view.findViewById(R.id.fullscreen_media_activity_image_item_image_view);
		// Made clickable so the zoom touch listener receives taps on the image.
		this.imageView.setClickable(true);
		// When a touch ends, the pages may be swiped again only if the image is back at its fitted size.
		this.imageView.setOnZoomImageTouchListener(() -> activity.controlsVisible = this.imageView.saveScale <= 1.0f);
		this.imageView.setVisibility(View.VISIBLE);
	}

}
