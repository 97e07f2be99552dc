package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The engine's images: their rows and files, the bitmaps already decoded, and the requests that fetch or upload them.
 */
public final class ImageServiceImpl extends ActionHandler {

    // The images on the server (our own ids): the request of an image of a kind and its answer (its
    // bytes and their SHA-256), a chunk of an image put there and the server's result for it.
    public static final ValueCodec GET_IMAGE = new ValueCodec(UUID.fromString("963ce195-4b37-491c-bf3e-c89dee9b721b"), 1, PeerTwincodeEvent.class, (byte) 26);
    public static final TypedRecordSerializer IMAGE_CHUNK = new TypedRecordSerializer(UUID.fromString("e765698b-2da3-4a06-82b5-e3865db40d2b"), 1, SizedPayload.class, (byte) 26);
    public static final RecordCodec2 PUT_IMAGE = new RecordCodec2(UUID.fromString("fefb6063-07f1-4bfb-aa09-86e54d1c4b01"), 1, ImageUploadEvent.class, (byte) 2);
    public static final RecordCodec PUT_RESULT = new RecordCodec(UUID.fromString("71db3f63-8350-4d3e-b18e-40699a2b1e98"), 1, TimedPositionNode.class, (byte) 10);
    private static final int CHUNK_SIZE = 65536;

    public final ImageDatabase database;
    public final ImageDatabase imageStore;
    public final File imagesDir;
    public final File imageDirectory;
    public final File localImageDirectory;
    public final File restoredImagesDir;
    public final File restoredImageStore;

    // Requests waiting for an answer, by request id, and when each was last heard of.
    public final HashMap pending = new HashMap();
    public final HashMap lastActivity = new HashMap();
    public final HashSet pendingIds = new HashSet();
    public final HashSet knownIds = new HashSet();
    public final HashSet pendingRequests = new HashSet();
    public final HashSet activeRequests = new HashSet();
    public final HashMap thumbnailBitmaps = new HashMap();
    public final HashMap fileBitmaps = new HashMap();
    public final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    public int lastSequence;
    public int pendingSequence;
    public Object currentTask;

    public ImageServiceImpl(AbstractEvrorenImpl evroren, ServiceConfig transport, ImageDatabase database, File filesDir) {
        super(evroren, transport);
        this.database = database;
        this.imageStore = database;
        this.imagesDir = new File(filesDir, "images");
        this.imageDirectory = this.imagesDir;
        this.localImageDirectory = new File(filesDir, "local-images");
        this.restoredImagesDir = new File(filesDir, "restored-images");
        this.restoredImageStore = new File(filesDir, "restored-images.state");
        // our own service number (ActionHandler.NAMES): the images' service runs whenever the engine is connected
        this.configuration = new ServiceConfiguration("1.0.0", 2, true);
        for (BaseCodec codec : new BaseCodec[]{GET_IMAGE, IMAGE_CHUNK, PUT_IMAGE, PUT_RESULT}) {
            this.dispatcher.register(codec);
        }
        transport.addHandler(IMAGE_CHUNK, new ImageTaskHandler(this, (byte) 1));
        transport.addHandler(PUT_RESULT, new ImageTaskHandler(this, (byte) 4));
    }

    /**
     * The file of an image of the kind: 2 the normal size, 3 the large one, any other the local copy.
     */
    public File getImageFile(int kind, UUID uuid) {
        switch (kind) {
            case 2:
                return new File(this.imageDirectory, uuid + "-normal.jpg");
            case 3:
                return new File(this.imageDirectory, uuid + "-large.jpg");
            default:
                return new File(this.localImageDirectory, uuid + ".img");
        }
    }

    public ConversationItemRef findImageId(UUID uuid) {
        return this.database.findImage(uuid);
    }

    /**
     * The image of the kind from its file (kind 1 is the stored thumbnail), decoded once and then kept while in use.
     */
    public Bitmap getImage(Object imageId, int kind) {
        long id = idOf(imageId);
        String key = kind + ":" + id;
        HashMap cache = kind == 1 ? this.thumbnailBitmaps : this.fileBitmaps;
        synchronized (cache) {
            WeakReference reference = (WeakReference) cache.get(key);
            Bitmap bitmap = reference == null ? null : (Bitmap) reference.get();
            if (bitmap != null) {
                return bitmap;
            }
        }
        Bitmap bitmap;
        if (kind == 1) {
            byte[] thumbnail = this.database.loadThumbnail(id);
            bitmap = thumbnail == null ? null : BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        } else {
            UUID uuid = this.database.findUuid(id);
            bitmap = uuid == null ? null : getBitmap(uuid, kind);
        }
        if (bitmap != null) {
            synchronized (cache) {
                cache.put(key, new WeakReference<>(bitmap));
            }
        }
        return bitmap;
    }

    public Bitmap getBitmap(UUID imageId, int kind) {
        File file = getImageFile(kind, imageId);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * Decodes the image on the executor; the listener gets it, or ITEM_NOT_FOUND.
     */
    public void loadBitmap(ImageRowId imageId, boolean large, RequestResultCallback listener) {
        this.executor.execute(() -> {
            Bitmap bitmap = getImage(imageId, large ? 2 : 1);
            listener.onResult(bitmap != null ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, bitmap);
        });
    }

    public void getImage(Object imageId, int kind, RequestResultCallback callback) {
        this.executor.execute(() -> {
            Bitmap bitmap = getImage(imageId, kind);
            // A peer's picture reaches the device as its thumbnail alone, which a larger kind then gives.
            bitmap = bitmap != null ? bitmap : getImage(imageId, 1);
            callback.onResult(bitmap != null ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, bitmap);
        });
    }

    public void getImage(Object imageId, RequestResultCallback callback) {
        getImage(imageId, 1, callback);
    }

    /**
     * A new image from the file, with the bitmap as its thumbnail; the callback gets its ref.
     */
    public void createImage(File file, Bitmap thumbnail, RequestResultCallback callback) {
        this.executor.execute(() -> {
            UUID uuid = UUID.randomUUID();
            try {
                File target = getImageFile(2, uuid);
                target.getParentFile().mkdirs();
                ModeSwitch.copyResized(file, target, 2048, 2048, false);
            } catch (Exception exception) {
                callback.onResult(ErrorCode.NO_STORAGE_SPACE, null);
                return;
            }
            ConversationItemRef image = this.database.insertImage(uuid, thumbnail == null ? null : ModeSwitch.encodeBitmap(thumbnail), null);
            upload(image);
            callback.onResult(image != null ? ErrorCode.SUCCESS : ErrorCode.DATABASE_ERROR, image);
        });
    }

    public void createImage(ImageRowId source, RequestResultCallback callback) {
        copyImage(source, callback);
    }

    /**
     * A new image that copies the row and file of the source; the callback gets its ref.
     */
    public void copyImage(Object source, RequestResultCallback callback) {
        this.executor.execute(() -> {
            long id = idOf(source);
            UUID sourceUuid = this.database.findUuid(id);
            if (sourceUuid == null) {
                callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
                return;
            }
            UUID uuid = UUID.randomUUID();
            try {
                ModeSwitch.copyResized(getImageFile(2, sourceUuid), getImageFile(2, uuid), 2048, 2048, false);
            } catch (Exception exception) {
                callback.onResult(ErrorCode.NO_STORAGE_SPACE, null);
                return;
            }
            ConversationItemRef image = this.database.insertImage(uuid, this.database.loadThumbnail(id), id);
            upload(image);
            callback.onResult(image != null ? ErrorCode.SUCCESS : ErrorCode.DATABASE_ERROR, image);
        });
    }

    public void deleteImage(Object imageId, RequestResultCallback callback) {
        removeImage(new ImageRowId(idOf(imageId)), callback);
    }

    static long idOf(Object imageId) {
        if (imageId instanceof ConversationItemRef) {
            return ((ConversationItemRef) imageId).certificate.id;
        }
        return imageId instanceof ImageRowId ? ((ImageRowId) imageId).id : ((ImageSource) imageId).id;
    }

    /**
     * The image of the kind, from its row or file, else from the server, whose chunks
     * ImageTaskHandler puts together; the callback gets it, or the error.
     */
    public void requestImage(ImageRowId imageId, int kind, RequestResultCallback callback) {
        this.executor.execute(() -> {
            Bitmap bitmap = getImage(imageId, kind);
            UUID uuid = bitmap == null ? this.database.findUuid(imageId.id) : null;
            if (uuid == null) {
                callback.onResult(bitmap != null ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, bitmap);
                return;
            }
            long requestId = this.evroren.requestCounter.incrementAndGet();
            synchronized (this.pending) {
                this.pending.put(requestId, new BitmapDispatchNode(imageId, uuid, kind, callback));
            }
            ErrorCode errorCode = sendPacket(new PeerTwincodeEvent(GET_IMAGE, requestId, uuid, kind));
            if (errorCode != ErrorCode.SUCCESS) {
                synchronized (this.pending) {
                    this.pending.remove(requestId);
                }
                callback.onResult(errorCode, null);
                return;
            }
            scheduleRetry(requestId, 20000L);
        });
    }

    /**
     * Puts the image's thumbnail (part 1) and file (part 2) on the server under its id, in chunks:
     * each one goes once the server has taken the one before (ImageTaskHandler's upload results).
     */
    public void upload(ConversationItemRef image) {
        if (image == null) {
            return;
        }
        byte[][] parts = {this.database.loadThumbnail(image.certificate.id), null};
        try {
            parts[1] = Files.readAllBytes(getImageFile(2, image.uuid).toPath());
        } catch (IOException exception) {
            // An image without its file puts its thumbnail alone.
        }
        for (int part = 1; part <= 2; part++) {
            byte[] data = parts[part - 1];
            if (data == null || data.length == 0) {
                continue;
            }
            long requestId = this.evroren.requestCounter.incrementAndGet();
            ChunkedTransfer upload = new ChunkedTransfer(image, part, data.length);
            for (int offset = 0; offset < data.length; offset += CHUNK_SIZE) {
                int length = Math.min(CHUNK_SIZE, data.length - offset);
                upload.pendingChunks.add(new ImageUploadEvent(PUT_IMAGE, requestId, image.uuid, part, Arrays.copyOfRange(data, offset, offset + length), offset, length, System.currentTimeMillis()));
            }
            ImageUploadEvent first = (ImageUploadEvent) upload.pendingChunks.remove(0);
            synchronized (this.pending) {
                this.pending.put(requestId, upload);
            }
            sendChunk(first);
        }
    }

    /**
     * The image is in use: it is kept until it is no longer.
     */
    public void markUsed(Object imageId, int count) {
        synchronized (this.knownIds) {
            this.knownIds.add(imageId);
        }
        this.pendingIds.remove(imageId);
    }

    /**
     * Deletes the image's files and forgets its decoded bitmaps.
     */
    public void removeImage(UUID uuid) {
        for (int kind = 1; kind <= 3; kind++) {
            getImageFile(kind, uuid).delete();
        }
        synchronized (this.fileBitmaps) {
            this.fileBitmaps.clear();
        }
    }

    public void removeImage(ImageRowId imageId, Object callback) {
        UUID uuid = this.database.findUuid(imageId.id);
        if (uuid != null) {
            deleteImage(uuid);
        }
        if (callback instanceof RequestResultCallback) {
            ((RequestResultCallback) callback).onResult(uuid != null ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, imageId);
        }
    }

    public void deleteImage(UUID uuid) {
        this.database.deleteImage(uuid);
        removeImage(uuid);
    }

    public void touchRequest(long requestId) {
        synchronized (this.pending) {
            this.lastActivity.put(requestId, System.currentTimeMillis());
        }
    }

    /**
     * A request not heard of for the delay fails.
     */
    public void scheduleRetry(long requestId, long delay) {
        touchRequest(requestId);
        this.timer.schedule(() -> {
            FileRecord request;
            synchronized (this.pending) {
                Long last = (Long) this.lastActivity.get(requestId);
                if (last == null || System.currentTimeMillis() - last < delay) {
                    return;
                }
                request = (FileRecord) this.pending.get(requestId);
            }
            if (request instanceof BitmapDispatchNode) {
                failDispatch(requestId, (BitmapDispatchNode) request, false);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * The download failed: it leaves the pending requests (unless already removed) and its listeners hear of it.
     */
    public void failDispatch(long requestId, BitmapDispatchNode item, boolean removed) {
        if (!removed) {
            synchronized (this.pending) {
                this.pending.remove(requestId);
                this.lastActivity.remove(requestId);
            }
        }
        item.dispatch(ErrorCode.ITEM_NOT_FOUND, null);
    }

    public void cancelRequest(ContactRequest request) {
        synchronized (this.pending) {
            Iterator iterator = this.pending.values().iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == request) {
                    iterator.remove();
                }
            }
        }
        request.twincode.onResult(ErrorCode.CANCELED_OPERATION, null);
    }

    public void sendChunk(ImageUploadEvent chunk) {
        touchRequest(chunk.requestId);
        sendPacket(chunk);
        scheduleRetry(chunk.requestId, 20000L);
    }

    /**
     * The upload is done: its sequence is the last one sent, and no upload is under way.
     */
    public void finishUpload() {
        synchronized (this) {
            this.currentTask = null;
            this.lastSequence = this.pendingSequence;
        }
        saveState();
    }

    /**
     * Keeps the upload sequence numbers across restarts.
     */
    public void saveState() {
        this.imagesDir.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(this.imagesDir, "upload.state")))) {
            synchronized (this) {
                out.writeInt(this.lastSequence);
                out.writeInt(this.pendingSequence);
            }
        } catch (IOException exception) {
            this.database.errorReporter.report(exception);
        }
    }

    /**
     * Decodes the image of the kind on the executor; the callback gets it, or ITEM_NOT_FOUND.
     */
    public void loadImage(Object imageId, int kind, RequestResultCallback callback) {
        getImage(imageId, kind, callback);
    }

    /** The image of the kind (1: the thumbnail) by its row id; null when it has none. */
    public Bitmap getThumbnail(Long imageId, int kind) {
        return imageId == null ? null : getImage(new ImageRowId(imageId), kind);
    }

    /**
     * The kept image of the id (its row and id), or null when it isn't kept.
     */
    public Attributes find(UUID imageId) {
        ConversationItemRef image = findImageId(imageId);
        return image == null ? null : new Attributes(image.certificate.id, imageId);
    }

    /**
     * Keeps the image for its users (count of them); the callback gets its ref, or ITEM_NOT_FOUND
     * when it isn't kept.
     */
    public void uploadImage(ImageRowId imageId, int count, RequestResultCallback callback) {
        this.executor.execute(() -> {
            UUID uuid = this.database.findUuid(imageId.id);
            if (uuid == null) {
                callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
                return;
            }
            markUsed(imageId, count);
            callback.onResult(ErrorCode.SUCCESS, new ConversationItemRef(imageId, uuid));
        });
    }

    /**
     * The image of that id in the size (THUMBNAIL, NORMAL, LARGE are the kinds 1, 2, 3), or null when there is none.
     */
    public Bitmap getImage(UUID imageId, org.evroren.evroren.ImageService.ImageKind kind) {
        ConversationItemRef ref = imageId == null ? null : findImageId(imageId);
        return ref == null ? null : getImage(ref, kind.ordinal() + 1);
    }
}
