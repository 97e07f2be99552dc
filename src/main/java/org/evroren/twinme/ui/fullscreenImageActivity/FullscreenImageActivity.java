/*
 * Shows one image full screen, named by a descriptor id from the intent, with a close, save and
 * share bar that a tap on the image shows or hides. onCreate reads the save flag and image path
 * from the intent and the file storage from the application component, then setupView builds the
 * views and finishes early when the id cannot be parsed. Each onResume creates a fresh loader and
 * queues a first request, onImageLoaded shows each result and may queue a follow-up, and onPause
 * and onDestroy stop the loader. Saving waits on a storage permission check; sharing hands a
 * FileProvider uri to a chooser.
 */
package org.evroren.twinme.ui.fullscreenImageActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import services.FileStorage;

import java.io.File;
import java.util.List;

import mobi.skred.app.R;

import unnamed.DescriptorId;
import unnamed.TwinmeActivity;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import unnamed.PermissionType;
import org.evroren.twinme.utils.AnimatedImageView;

import org.evroren.twinme.utils.FileInfo;
import tasks.ImageSaveTask;

import images.ImageLoadListener;
import images.ImageLoader;
import images.ImageLoadResult;

import unnamed.Theme;

import settings.LargeImageSupport;

public class FullscreenImageActivity extends TwinmeActivity implements ImageLoadListener<Integer> {

    /**
     * Set while a save waits for a permission answer, so onPermissionsGranted saves only for a
     * request that requestSave started.
     */
    private boolean waitingPermission = false;
    private ZoomableImageView imageView;
    private View actionView;
    private String imagePath;
    private boolean canSave;
    private FileStorage fileStorage;
    private ImageLoader<Integer> imageLoader;
    /**
     * The request currently queued on the loader; onImageLoaded reads its path and bitmap, and it
     * is replaced whenever a follow-up request is queued.
     */
    private ImageLoadResult<Integer> imageResult;
    private DescriptorId descriptorId;

    private void setupView() {

        setContentView(R.layout.fullscreen_image_activity_layout);

        setStatusBarColor(Color.BLACK);
        setNavigationBarColor(Color.BLACK);

        performLightNavigationBar(false);

        performLightStatusBar(true);

        actionView = findViewById(R.id.fullscreen_image_activity_action_view);

        GradientDrawable shape = new GradientDrawable();
        shape.mutate();
        shape.setColors(new int[]{Theme.GRADIENT_TOP_COLOR, Theme.GRADIENT_BOTTOM_COLOR});
        shape.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(actionView, shape);

        findViewById(R.id.fullscreen_image_activity_close_view).setOnClickListener(this::onCloseClicked);
        ImageView closeIcon = findViewById(R.id.fullscreen_image_activity_close_icon_view);
        closeIcon.setColorFilter(Color.WHITE);

        findViewById(R.id.fullscreen_image_activity_save_view).setOnClickListener(this::onSaveClicked);
        ImageView saveIcon = findViewById(R.id.fullscreen_image_activity_save_icon_view);
        saveIcon.setColorFilter(Color.WHITE);

        findViewById(R.id.fullscreen_image_activity_share_view).setOnClickListener(this::onShareClicked);
        ImageView shareIcon = findViewById(R.id.fullscreen_image_activity_share_icon_view);
        shareIcon.setColorFilter(Color.WHITE);

        String fileId = getIntent().getStringExtra("org.evroren.device.android.twinme.DescriptorId");
        descriptorId = DescriptorId.fromString(fileId);
        // With no parsable id there is nothing to load: the activity finishes and imageView stays
        // unset, and onResume queues nothing because descriptorId is null.
        if (descriptorId == null) {
            finish();
        } else {
            imageView = findViewById(R.id.fullscreen_image_activity_image_view);
            imageView.setClickable(true);
            imageView.setOnClickListener((imageView -> toggleActionView(imageView)));
        }
    }

    /**
     * Flips the action bar between VISIBLE and INVISIBLE; INVISIBLE keeps its layout space rather
     * than collapsing it.
     */
    private void toggleActionView(View view) {

        if (actionView.getVisibility() == View.VISIBLE) {
            actionView.setVisibility(View.INVISIBLE);

        } else {
            actionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle, wired to the animated view that takes the place of the zoomable one for
     * animated images.
     */
    private void toggleActionViewFromImage(View view) {

        if (actionView.getVisibility() == View.VISIBLE) {
            actionView.setVisibility(View.INVISIBLE);

        } else {
            actionView.setVisibility(View.VISIBLE);
        }
    }

    private void saveImage() {

        // The file is resolved under the storage files directory from the same relative path that
        // getImageUri turns into a content uri for the task.
        File fullscreenFile = new File(fileStorage.getFilesDir(), imagePath);
        ImageSaveTask saveTask = new ImageSaveTask(FullscreenImageActivity.this, fullscreenFile, getImageUri(imagePath));
        saveTask.execute();
    }

    private Uri getImageUri(String imagePath) {

        File imageFile = new File(getFileStorage().getFilesDir(), imagePath);

        // The authority must match a provider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(getApplicationContext(), "mobi.skred.app.fileprovider", imageFile);
    }

    //
    // Override ImageLoadListener methods
    //

    @Override
    public void onImageLoaded(@NonNull List<Integer> list_id) {

        // Without a pending request, a loader, an id or any entry to inspect, nothing can be
        // shown, so the activity closes.
        if (imageResult == null || list_id.isEmpty() || descriptorId == null || imageLoader == null) {

            finish();
            return;
        }

        final List<Integer> scaledList = list_id;

        final String keyPath = imageResult.getPath();
        // A missing path closes the activity unless the first entry is 2, the case that may still
        // fall back to another request below.
        if (keyPath == null && scaledList.get(0) != 2) {

            finish();
            return;
        }

        final Bitmap bitmap = imageResult.getBitmap();
        if (bitmap == null) {
            // When a result with first entry 2 has no bitmap, a request sized to the display is
            // queued; any other result without a bitmap leaves the current view as is.
            if (scaledList.get(0) == 2) {
                imageResult = new ImageLoadResult<>(3, descriptorId, Theme.DISPLAY_WIDTH, Theme.DISPLAY_HEIGHT);
                imageLoader.addTask(imageResult);
            }
            return;
        }

        if (imageResult.isAnimated()) {

            // Animated results are drawn by a separate AnimatedImageView sized from the bitmap, so
            // the zoomable view is hidden and its zoom and drag do not apply.
            imageView.setVisibility(View.INVISIBLE);
            Movie gif = imageResult.getMovie();

            AnimatedImageView animatedImageView = findViewById(R.id.fullscreen_image_activity_animated_image_view);
            float[] radii = new float[8];
            animatedImageView.setMovie(gif, bitmap.getWidth(), bitmap.getHeight(), radii);

            animatedImageView.setClickable(true);
            animatedImageView.setOnClickListener((imageView -> toggleActionViewFromImage(imageView)));
        } else {

            final BitmapDrawable resImage = new BitmapDrawable(getResources(), bitmap);
            imageView.setImageDrawable(resImage);
            // fitImage resets zoom and centers the new drawable, so each replacement result starts
            // fitted to the view.
            imageView.fitImage();

            // Only a result whose first entry is 1 queues this follow-up request.
            if (scaledList.get(0) == 1) {

                // Request the second image pass with the size limits.
                int maxSize = 0;
                int maxHeight = 0;
                // Both limits are 1280 when large image support is enabled, otherwise both stay 0.
                if (new LargeImageSupport(this).isEnabled()) {

                    maxSize = 1280;
                    maxHeight = 1280;
                }
                imageResult = new ImageLoadResult<>(2, descriptorId, maxSize, maxHeight);
                imageLoader.addTask(imageResult);
            }
        }
    }

    //
    // Override Activity methods
    //

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // imageView is null when setupView finished early; otherwise the image is refitted and its
        // zoom reset after the configuration change.
        if (imageView != null) {
            imageView.fitImage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // canSave defaults to false, so save and share both show the not-allowed toast unless the
        // caller set the flag.
        canSave = getIntent().getBooleanExtra("org.evroren.device.android.twinme.CanSave", false);
        imagePath = getIntent().getStringExtra("org.evroren.device.android.twinme.ImagePath");

        TwinmeApplicationImpl applicationComponent = TwinmeApplicationImpl.getApplicationComponent(this);
        if (applicationComponent != null) {
            fileStorage = applicationComponent.getFileStorage();
        }
        setupView();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (imageLoader != null) {
            imageLoader.stop();
            imageLoader = null;
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Dropping the drawable and request releases this screen's bitmap reference while paused;
        // onResume builds a new loader and reloads from the first request.
        imageView.setImageDrawable(null);
        imageResult = null;
        if (imageLoader != null) {
            imageLoader.stop();
            imageLoader = null;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (descriptorId != null) {

            imageLoader = new ImageLoader<>(getApplicationContext(), fileStorage, this);

            // First request, with -1 for both size arguments; its result arrives through
            // onImageLoaded.
            imageResult = new ImageLoadResult<>(1, descriptorId, -1, -1);
            imageLoader.addTask(imageResult);
        }
    }

    public void requestSave() {

        if (!canSave) {

            Toast.makeText(this, R.string.conversation_activity_menu_item_view_operation_not_allowed, Toast.LENGTH_SHORT).show();

            return;
        }

        // Without a path there is nothing to save, so it returns with no message.
        if (imagePath == null) {

            return;
        }

        final PermissionType[] permissionTypes = new PermissionType[1];
        permissionTypes[0] = PermissionType.WRITE_EXTERNAL_STORAGE;
        // The flag is set before checkPermissions so that a result arriving through
        // onPermissionsGranted triggers the save. It is cleared again when permission is already
        // held, so the save runs only once.
        waitingPermission = true;
        if (checkPermissions(permissionTypes, true)) {
            waitingPermission = false;

            saveImage();
        }
    }

    public void shareImage() {

        if (!canSave) {

            Toast.makeText(this, R.string.conversation_activity_menu_item_view_operation_not_allowed, Toast.LENGTH_SHORT).show();

            return;
        }

        if (imagePath == null) {

            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // An empty path sends an ACTION_SEND intent with no type or stream; otherwise the MIME
        // type comes from FileInfo on the content uri.
        if (!imagePath.equals("")) {
            Uri fileUri = getImageUri(imagePath);
            String contentType = new FileInfo(getApplicationContext(), fileUri).mimeType;
            shareIntent.setType(contentType);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        }
        Intent chooser = Intent.createChooser(shareIntent, getString(R.string.conversation_activity_menu_item_view_share_title));
        startActivityForResult(chooser, 200);
    }

    @Override
    public void onPermissionsGranted(PermissionType[] permissionTypes) {

        // isAllowed becomes true only if the write-storage permission is among the granted types.
        boolean isAllowed = false;

        for (PermissionType permissionType : permissionTypes) {
            if (permissionType == PermissionType.WRITE_EXTERNAL_STORAGE) {
                isAllowed = true;
                break;
            }
        }

        // The pending flag is cleared even when storage was not granted, so a later grant does not
        // start a save that was not requested again.
        if (waitingPermission) {
            waitingPermission = false;
            if (isAllowed) {
                saveImage();
            }
        }
    }

    private void onCloseClicked(View view) {

        finish();
    }

    private void onSaveClicked(View view) {

        requestSave();
    }

    private void onShareClicked(View view) {

        shareImage();
    }

}
