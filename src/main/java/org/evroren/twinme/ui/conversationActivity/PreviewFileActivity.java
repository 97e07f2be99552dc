/*
 * Shows the files picked for a conversation in a large preview list and a small thumbnail strip,
 * then returns them with the text and send options once sending is confirmed. onCreate reads the
 * files, flags, timeout, contact and draft text from the intent extras. onSendConfirmed writes the
 * files, text and flags back under the same keys as an OK result and finishes. showPreview loads
 * the selected file's thumbnail on a worker thread while pendingCount counts loads in progress.
 * updateButtons allows sending only when nothing is pending and a file remains, and a thumbnail
 * tap changes selectedIndex and calls showPreview again.
 */
package org.evroren.twinme.ui.conversationActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.FileInfo;

import unnamed.FileItem;
import unnamed.MediaLayoutManager;
import unnamed.PreviewFileTask;
import unnamed.SendOptions;

/**
 * Preview of the files picked for a conversation; the files go back to the conversation once sending is confirmed.
 */
public class PreviewFileActivity extends AbstractPreviewActivity {

    public static final int REQUEST_CODE = 3;
    public static int defaultFlags = 0;

    /**
     * Shared by both adapters and the send result, so removals in showPreview and the replacement
     * in sendFile change what both lists show.
     */
    public final ArrayList<FileInfo> files = new ArrayList<>();

    public RecyclerView previewList;
    public RecyclerView thumbnailList;
    public RecyclerView.Adapter previewAdapter;
    public RecyclerView.Adapter thumbnailAdapter;
    public CircularImageView mediaView;
    public ImageView playIcon;
    public TextView titleView;
    public View progressView;
    public FileItem selectedFile;
    public String errorMessage;
    /**
     * Can point past the list after a removal; showPreview clamps it, and setFileInfo appends when
     * it is at or past the end.
     */
    public int selectedIndex;
    /**
     * Raised by showPreview and lowered when its thumbnail arrives or in setFileInfo; any value
     * above zero blocks sending and shows the progress view.
     */
    public int pendingCount;
    public boolean allowCopyFile = true;
    public boolean allowEphemeral;
    public long expireTimeout;
    public boolean fileSelected;
    public boolean showPlayIcon;
    public boolean scrollEnabled = true;
    public boolean controlsVisible = true;
    public boolean trackingTouch;
    public boolean touching;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Elements are cast to FileInfo one by one; a missing extra leaves files empty, which
        // showPreview handles.
        ArrayList<?> selected = (ArrayList<?>) intent.getSerializableExtra("org.evroren.device.android.twinme.SelectedFiles");
        if (selected != null) {
            for (Object info : selected) {
                this.files.add((FileInfo) info);
            }
        }
        this.allowCopyFile = intent.getBooleanExtra("org.evroren.device.android.twinme.AllowCopyFile", true);
        this.allowEphemeral = intent.getBooleanExtra("org.evroren.device.android.twinme.AllowEphemeral", false);
        this.expireTimeout = intent.getLongExtra("org.evroren.device.android.twinme.ExpireTimeout", 0);
        String contactId = intent.getStringExtra("org.evroren.device.android.twinme.ContactId");
        if (contactId != null) {
            // UUID.fromString throws IllegalArgumentException on a malformed id; an absent id
            // leaves contactUuid unset.
            this.contactUuid = UUID.fromString(contactId);
        }
        this.draftText = intent.getStringExtra("org.evroren.device.android.twinme.TextMessage");
        this.isFile = true;

        applyTheme(this.application);
        setContentView(R.layout.preview_file_activity);
        setBackgroundColorValue(Color.BLACK);
        setupViews();
    }

    @Override
    public void setupViews() {
        super.setupViews();

        this.titleView = findViewById(R.id.preview_file_activity_title_view);
        this.mediaView = findViewById(R.id.preview_file_activity_media_view);
        this.playIcon = findViewById(R.id.preview_file_activity_play_icon_view);
        this.progressView = findViewById(R.id.preview_file_activity_progress_view);

        this.previewList = findViewById(R.id.preview_file_activity_list_view);
        this.previewList.setLayoutManager(new MediaLayoutManager(this, (byte) 1));
        this.previewAdapter = new FileAdapter(true);
        this.previewList.setAdapter(this.previewAdapter);

        this.thumbnailList = findViewById(R.id.preview_file_activity_thumbnail_list_view);
        this.thumbnailList.setLayoutManager(new MediaLayoutManager(this, (byte) 1));
        this.thumbnailAdapter = new FileAdapter(false);
        this.thumbnailList.setAdapter(this.thumbnailAdapter);

        if (this.draftText != null) {
            this.editText.setText(this.draftText);
        }
        this.sendClickableView.setOnClickListener(view -> sendPreview());
        showPreview();
    }

    /**
     * The selected file's name and, for images and videos, its thumbnail.
     */
    public final void showPreview() {
        if (this.files.isEmpty()) {
            new PreviewFileTask(this, (byte) 4).run();
            return;
        }
        // Clamps the index to the last file: selectedIndex 5 with 3 files gives index 2.
        FileInfo info = this.files.get(Math.min(this.selectedIndex, this.files.size() - 1));
        this.fileName = info.file.getName();
        this.mimeType = info.mimeType;
        this.showPlayIcon = info.isVideo();
        // The thumbnail is read off the main thread and the send waits for it; a file that is
        // gone since it was picked is reported and left out.
        this.pendingCount++;
        // Runs right after the increment, so send is disabled and progress shown before the worker
        // starts.
        updateButtons();
        new Thread(() -> {
            // The existence check runs on the worker thread, and the removal and report are posted
            // to the UI thread, where the adapters read files.
            if (!info.file.exists()) {
                runOnUiThread(() -> {
                    this.files.remove(info);
                    new PreviewFileTask(this, (byte) 3).run();
                });
                return;
            }
            Bitmap thumbnail = loadThumbnail(info);
            runOnUiThread(() -> {
                // The thumbnail, the count and the follow-up tasks are touched only on the UI
                // thread through runOnUiThread.
                this.thumbnail = thumbnail;
                this.pendingCount--;
                new PreviewFileTask(this, (byte) 1).run();
                new PreviewFileTask(this, (byte) 2).run();
            });
        }).start();
    }

    /**
     * Send is possible once every file is ready and at least one is left.
     */
    public final void updateButtons() {
        // With pendingCount 1 and two files, this gives false, half alpha and visible progress.
        // With pendingCount 0 and no files, it also gives false but hides the progress view.
        boolean enabled = this.pendingCount <= 0 && !this.files.isEmpty();
        this.canSend = enabled;
        this.sendClickableView.setAlpha(enabled ? 1.0f : 0.5f);
        this.progressView.setVisibility(this.pendingCount > 0 ? View.VISIBLE : View.GONE);
    }

    public final void setFileInfo(@NonNull FileInfo info) {
        if (this.selectedIndex < this.files.size()) {
            // Replaces the selected entry, or appends when selectedIndex is at or past the end.
            this.files.set(this.selectedIndex, info);
        } else {
            this.files.add(info);
        }
        // The showPreview call below raises pendingCount again for the new file's thumbnail.
        this.pendingCount--;
        this.previewAdapter.notifyDataSetChanged();
        this.thumbnailAdapter.notifyDataSetChanged();
        showPreview();
    }

    public final void closeMenu() {
        this.overlayView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the menu's space in the layout;
        // MenuSendOptionView.isOpen reports false either way.
        this.menuSendOption.setVisibility(View.INVISIBLE);
    }

    /**
     * A file chosen in the conversation's file list goes back as the only file.
     */
    public final void sendFile(@NonNull FileItem file, @NonNull SendOptions options) {
        this.selectedFile = file;
        this.files.clear();
        // The item's path is resolved under the app's files directory, and the list then holds
        // only this file.
        this.files.add(new FileInfo(this, Uri.fromFile(new File(getFilesDir(), file.getPath()))));
        // onSendConfirmed returns without sending when canSend is false, so this has no effect
        // while a thumbnail is loading or no file is ready.
        onSendConfirmed();
    }

    @Override
    public long getMediaSize() {
        long size = 0;
        for (FileInfo info : this.files) {
            // File.length gives 0 for a file that no longer exists, so such files add nothing.
            size += info.file.length();
        }
        return size;
    }

    @Override
    public final void onSendConfirmed() {
        if (!this.canSend) {
            return;
        }
        Intent intent = new Intent();
        // Uses the same keys that onCreate reads, so the caller gets the list back in the form it
        // sent.
        intent.putExtra("org.evroren.device.android.twinme.SelectedFiles", this.files);
        intent.putExtra("org.evroren.device.android.twinme.TextMessage", this.editText.getText().toString());
        intent.putExtra("org.evroren.device.android.twinme.AllowCopyFile", this.allowCopyFile);
        intent.putExtra("org.evroren.device.android.twinme.AllowEphemeral", this.allowEphemeral);
        intent.putExtra("org.evroren.device.android.twinme.ExpireTimeout", this.expireTimeout);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onSendCancelled() {
        // updateButtons then recomputes canSend, so it falls back to false while loads are pending
        // or the list is empty.
        this.canSend = true;
        updateButtons();
    }

    private Bitmap loadThumbnail(@NonNull FileInfo info) {
        if (info.isImage()) {
            // Decodes the whole image, then center-crops it to 256 by 256 pixels.
            return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(info.file.getPath()), 256, 256);
        }
        if (info.isVideo()) {
            return ThumbnailUtils.createVideoThumbnail(info.file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        // Files that are neither image nor video get null, which leaves their image view empty.
        return null;
    }

    /**
     * The files, large in the preview list and small in the thumbnail strip; a thumbnail tap selects its file.
     */
    private final class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final boolean large;

        FileAdapter(boolean large) {
            this.large = large;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Strip tiles take the parent's height as their width, making them square at the
            // strip's height; preview items fill the width.
            int size = this.large ? ViewGroup.LayoutParams.MATCH_PARENT : parent.getHeight();
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            // The thumbnail is decoded again on every bind, on the UI thread.
            imageView.setImageBitmap(loadThumbnail(files.get(position)));
            // Only the selected strip tile is fully opaque, while preview items always are.
            imageView.setAlpha(this.large || position == selectedIndex ? 1.0f : 0.5f);
            if (!this.large) {
                imageView.setOnClickListener(view -> {
                    // The position is read at tap time, and NO_POSITION (-1) is ignored while the
                    // item is being removed or rebound.
                    int index = holder.getBindingAdapterPosition();
                    if (index >= 0) {
                        int previous = selectedIndex;
                        selectedIndex = index;
                        // Both the old and the new tile are rebound so that their alpha values
                        // swap.
                        notifyItemChanged(previous);
                        notifyItemChanged(index);
                        // Keeps the large list in step with the strip before the new preview
                        // loads.
                        previewList.scrollToPosition(index);
                        showPreview();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
