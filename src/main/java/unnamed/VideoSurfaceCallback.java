package unnamed;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;
import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;

/**
 * Shows a video holder's player on its surface once the surface exists, sized to the video.
 * Kind 0: a VideoViewHolder of the media screen, with the video's descriptor; kind 1: a
 * VideoPreviewHolder of the file preview, sized from its player.
 */
public final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    public final Object holder;
    public final Object activity;
    public final Object media;
    public final byte kind;

    public VideoSurfaceCallback(Object holder, Object activity, Object media, byte kind) {
        this.holder = holder;
        this.activity = activity;
        this.media = media;
        this.kind = kind;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        if (kind == 0) {
            VideoDescriptor descriptor = (VideoDescriptor) media;
            ((VideoViewHolder) holder).resizeSurface((FullscreenMediaActivity) activity, descriptor.width, descriptor.height, surfaceHolder);
        } else {
            VideoPreviewHolder previewHolder = (VideoPreviewHolder) holder;
            MediaPlayer player = previewHolder.mediaPlayer;
            int width = player != null ? player.getVideoWidth() : 0;
            int height = player != null ? player.getVideoHeight() : 0;
            previewHolder.fitVideo((PreviewFileActivity) activity, width, height, surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
    }
}
