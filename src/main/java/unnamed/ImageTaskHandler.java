/*
 * Handles binary packets for the image service, choosing one handler by the kind byte fixed at
 * construction: download result, image chunk, image creation, cancellation, or, for any other
 * kind, an upload acknowledgement. Each handler first checks the packet's concrete type and calls
 * touchRequest with its request id. It then reads or removes the pending request by that id under
 * the pending map's lock and checks the request's type before acting. Outcomes go back through the
 * request's own callback or dispatch, with NO_STORAGE_SPACE for storage, checksum and decoding
 * failures. Shared service fields are changed under the service or pending lock, and saveState
 * runs after that lock is released.
 */
package unnamed;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

public final class ImageTaskHandler implements BinaryPacketHandler {
    public final ImageServiceImpl service;
    /**
     * Selects the handler in handlePacket: 0 is a download result, 1 an image chunk, 2 a creation,
     * 3 a cancellation, and any other value an upload acknowledgement.
     */
    public final byte kind;


    public ImageTaskHandler(ImageServiceImpl service, byte kind) {
        this.kind = kind;
        this.service = service;
    }

    /**
     * Completes a download. It removes the request from pending and imports the image with the
     * SHAs kept on the request. It then moves the temporary original and thumbnail files to the
     * imported image's location and reports the new attributes.
     */
    private void handleDownloadResult(BinaryPacketIQ notification) {
        ImageServiceImpl s = service;

        if (!(notification instanceof TimedRefRecord)) {
            return;
        }
        s.touchRequest(notification.requestId);

        TimedRefRecord imageResult = (TimedRefRecord) notification;
        long requestId = imageResult.requestId;
        FileRecord request;

        // Removed rather than read because a result ends the request; a second result for the same
        // id finds nothing and returns.
        synchronized (s.pending) {
            request = (FileRecord) s.pending.remove(requestId);
        }
        if (!(request instanceof CombinedKeyData)) {
            return;
        }

        //
        // Step 5: we have downloaded an image.
        //
        // Get back our context for the request.
        CombinedKeyData download = (CombinedKeyData) request;

        // A null result means the import failed. The temporary files are then deleted and the
        // caller gets NO_STORAGE_SPACE with no attributes.
        Attributes db = s.imageStore.importImage(imageResult.imageId,
            false, download.thumbnail, download.thumbnailSha, download.imageSha, download.originalSha);

        //
        // Step 6: copy the original or thumbnail image to the correct location
        //

        File originalFile = download.originalFile;
        File thumbnailFile = download.thumbnailFile;

        // The image could not be imported: remove the temporary files.
        if (db == null) {

            if (originalFile != null) {

                UuidUtil.delete(originalFile);
            }
            if (thumbnailFile != null) {

                UuidUtil.delete(thumbnailFile);
            }
            download.keyInfo.onResult(ErrorCode.NO_STORAGE_SPACE, null);
            return;
        }

        boolean fileSave = false;
        if (originalFile != null) {
            // Here index 2 is used for the original file and index 3 for the thumbnail, both keyed
            // by the uuid the store returned.
            File imageFile = s.getImageFile(2, db.uuid);

            fileSave = true;
            if (!originalFile.renameTo(imageFile)) {

                // The rename can fail when the files are on different partitions: copy and delete instead.
                UuidUtil.copyFile(originalFile, imageFile);
                UuidUtil.delete(originalFile);
            }
        }
        if (thumbnailFile != null) {
            File imageFile = s.getImageFile(3, db.uuid);

            fileSave = true;
            if (!thumbnailFile.renameTo(imageFile)) {

                UuidUtil.copyFile(thumbnailFile, imageFile);
                UuidUtil.delete(thumbnailFile);
            }
        }

        // The result's sequence is recorded only when at least one file was moved; the int cast
        // keeps the low 32 bits of the long.
        if (fileSave) {

            synchronized (s) {
                s.lastSequence = (int) imageResult.sequence;
            }

            s.saveState();
        }

        //
        // Step 7: report that the image has been received
        //
        download.keyInfo.onResult(ErrorCode.SUCCESS, db);
    }

    /**
     * Assembles an image from chunks. In the packet, header holds the chunk bytes, timestamp its
     * offset and id the total size. A non-null body holds the expected SHA-256 and marks the last
     * chunk.
     */
    private void handleImageChunk(BinaryPacketIQ chunk) {
        ImageServiceImpl s = service;
        boolean done;
        BitmapDispatchNode item;
        long requestId;

        if (!(chunk instanceof SizedPayload)) {
            return;
        }

        s.touchRequest(chunk.requestId);
        SizedPayload context = (SizedPayload) chunk;
        requestId = context.requestId;
        done = context.body != null;
        synchronized (s.pending) {
            // The last chunk removes the request from pending. Earlier chunks only read it, so
            // later chunks can still find it.
            FileRecord request = done ? (FileRecord) s.pending.remove(requestId) :
                (FileRecord) s.pending.get(requestId);
            if (!(request instanceof BitmapDispatchNode)) {

                return;
            }
            item = (BitmapDispatchNode) request;
        }

        // Size must be 1 to 4194304 bytes and the chunk must fit inside it. For example, offset
        // 4194000 with 500 bytes ends at 4194500, past the limit, so the request fails. A negative
        // offset also fails.
        long size = context.id;
        byte[] data = context.header;

        // Invalid image arguments, fail the request immediately and remove it from the pending queue.
        if ((size <= 0 || size > 4194304L) || context.timestamp < 0
            || (context.timestamp + data.length) > size) {

            s.failDispatch(requestId, item, done);
            return;
        }

        // Allocate the byte array according to the size of the image: this is done only once
        // when the first chunk is received.
        byte[] image = item.data;
        // When the last chunk arrives before any buffer was allocated, it is hashed and saved
        // straight from the chunk bytes.
        if (image == null && done) {
            // Small image in a single chunk: do not allocate the byte array.

        } else {
            if (image == null) {
                try {
                    // An OutOfMemoryError while allocating the whole image fails the request
                    // instead of propagating.
                    image = new byte[(int) size];
                    item.data = image;
                } catch (OutOfMemoryError exception) {

                    s.failDispatch(requestId, item, done);
                    return;
                }
            } else if (image.length != size) {

                // A chunk whose total size differs from the size the buffer was allocated with
                // fails the request.
                s.failDispatch(requestId, item, done);
                return;
            }

            // Copy the image chunks but also accept chunks received out of order or duplicate ones.
            System.arraycopy(data, 0, image, (int) context.timestamp, data.length);

            // We expect more chunks to come.
            if (!done) {

                // More chunks are expected, so scheduleRetry is called with a 20000 ms delay for
                // this request id.
                s.scheduleRetry(requestId, 20000L);
                return;
            }
            // data now refers to the whole assembled buffer, so the hash and save below cover
            // every chunk received.
            data = item.data;
        }

        //
        // Step 3: the image is fully downloaded, check the SHA-256
        //
        byte[] sha = null;
        // Reaching this point always means done, so body is non-null. A null sha, left by a digest
        // failure, therefore never matches, and the request fails.
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            sha = messageDigest.digest(data);

        } catch (Exception ignored) {
        }
        if (!Arrays.equals(sha, context.body)) {

            item.dispatch(ErrorCode.NO_STORAGE_SPACE, null);
            return;
        }

        //
        // Step 4: save the file in the cache directory
        //
        int type = item.index;
        Bitmap bitmap;
        // Index 1 stores the bytes as the thumbnail column of the image row; any other index
        // writes a file at getImageFile(type, uuid).
        if (type == 1) {

            // Save the thumbnail in the database.
            ImageStore store = s.imageStore;
            String[] params = new String[1];
            params[0] = String.valueOf(item.source.id);
            boolean saved;
            try {
                // Both updates commit together. The first stores the bytes and SHAs and zeroes
                // both upload counters. The second sets the REMOTE origin flags only where flags
                // are null, 3, 4 or 5, leaving other flag values as they are.
                try (Transaction transaction = store.newTransaction()) {
                    ContentValues values = new ContentValues();
                    values.put("uploadRemain1", 0);
                    values.put("uploadRemain2", 0);
                    values.put("thumbnail", data);
                    values.put("imageSHAs", context.body);
                    transaction.update("image", values, "id=?", params);
                    ContentValues flagValues = new ContentValues();
                    flagValues.put("flags", ImageStore.toFlags(ImageOrigin.REMOTE));
                    transaction.update("image", flagValues, "id=? AND (flags IS NULL OR flags=3 OR flags=4 OR flags=5)", params);
                    transaction.commit();
                }
                saved = true;
            } catch (Exception exception) {
                // A database failure goes to the store's error handler and becomes saved = false,
                // so the request still gets a reply.
                store.errorHandler.onException(exception);
                saved = false;
            }

            // Decoding runs even when saving failed; the request fails if the decode returned null
            // or the save failed.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null || !saved) {

                item.dispatch(ErrorCode.NO_STORAGE_SPACE, null);
                return;
            }
            // The bitmap is cached through a weak reference under the key type:id, e.g. 1:42 for
            // image 42.
            s.thumbnailBitmaps.put(type + ":" + item.source.id, new WeakReference<>(bitmap));

        } else {
            File file = s.getImageFile(type, item.uuid);
            File dir = file.getParentFile();
            // Missing parent directories are created first; if that fails, opening the stream
            // throws and is caught below.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            bitmap = null;
            try {
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {

                    fileOutputStream.write(data, 0, data.length);
                    // Decoding happens inside the try, so a write failure leaves bitmap null and
                    // the request fails with NO_STORAGE_SPACE.
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            } catch (Exception exception) {
                // IGNORE
            }

            if (bitmap == null) {

                item.dispatch(ErrorCode.NO_STORAGE_SPACE, null);
                return;
            }
            s.fileBitmaps.put(type + ":" + item.source.id, new WeakReference<>(bitmap));
        }

        //
        // Step 5: report that the image has been received
        //
        item.dispatch(ErrorCode.SUCCESS, bitmap);
    }

    /**
     * Records a newly created image as a new owner row with the packet's uuid and the current
     * time. copiedFrom is the source row's own copiedFrom when set, else the source id. For
     * example, copying image 7, itself copied from 3, stores 3, and copying image 3 also stores 3.
     */
    private void handleImageCreation(BinaryPacketIQ notification) {

        // Sanity check and get our Creation instance that cannot be null.
        if (!(notification instanceof SimpleRefRecord)) {

            return;
        }
        ImageServiceImpl s = service;
        s.touchRequest(notification.requestId);

        SimpleRefRecord createdImage = (SimpleRefRecord) notification;
        long requestId = createdImage.requestId;
        FileRecord request;
        synchronized (s.pending) {
            request = (FileRecord) s.pending.remove(requestId);
        }
        if (!(request instanceof CallbackRequest)) {

            return;
        }

        CallbackRequest creation = (CallbackRequest) request;
        ImageStore store = s.imageStore;
        UUID imageId = createdImage.imageId;
        Attributes db;
        try {
            try (Transaction transaction = store.newTransaction()) {
                String[] params = {Long.toString(creation.image.id)};
                Long copiedFrom = store.database.connection.queryLong("SELECT img.copiedFrom FROM image AS img WHERE img.id=?", params);
                long id = transaction.newId(13);
                ContentValues values = new ContentValues();
                values.put("id", Long.valueOf(id));
                values.put("uuid", imageId.toString());
                values.put("flags", Integer.valueOf(ImageStore.toFlags(ImageOrigin.OWNER)));
                values.put("creationDate", Long.valueOf(System.currentTimeMillis()));
                values.put("copiedFrom", Long.valueOf(copiedFrom == null ? creation.image.id : copiedFrom.longValue()));
                transaction.insert("image", values);
                transaction.commit();
                db = new Attributes(id, imageId);
            }
        } catch (Exception exception) {
            // Any failure in the query, insert or commit yields null attributes and a
            // NO_STORAGE_SPACE result.
            store.errorHandler.onException(exception);
            db = null;
        }

        // Deliver the new image outside the synchronized block.
        creation.callback.onResult(db != null ? ErrorCode.SUCCESS : ErrorCode.NO_STORAGE_SPACE, db);
    }

    /**
     * Removes the pending request and passes it to cancelRequest only if it is a ContactRequest. A
     * request of any other type is still removed from pending, and nothing else is done with it.
     */
    private void handleCancellation(BinaryPacketIQ notification) {
        ImageServiceImpl s = service;

        if (!(notification instanceof EmptyToken)) {
            return;
        }
        s.touchRequest(notification.requestId);

        EmptyToken handler = (EmptyToken) notification;
        long requestId = handler.requestId;
        FileRecord request;

        synchronized (s.pending) {
            request = (FileRecord) s.pending.remove(requestId);
        }
        if (!(request instanceof ContactRequest)) {

            return;
        }

        s.cancelRequest((ContactRequest) request);
    }

    /**
     * Routes the packet to one handler by kind; the default branch handles an upload
     * acknowledgement inline.
     */
    @Override
    public final void handlePacket(BinaryPacketIQ packet) {
        switch (kind) {

            case 0 :
                handleDownloadResult(packet);
                break;

            case 1 :
                handleImageChunk(packet);
                break;

            case 2 :
                handleImageCreation(packet);
                break;

            case 3 :
                handleCancellation(packet);
                break;

            default:

                ImageServiceImpl s = service;

                if (!(packet instanceof TimedPositionNode)) {
                    return;
                }
                s.touchRequest(packet.requestId);

                TimedPositionNode uploadImageResult = (TimedPositionNode) packet;
                long requestId = uploadImageResult.requestId;
                // attempt 1 means the peer accepted; any other value removes the upload from
                // pending.
                boolean success = uploadImageResult.attempt == 1;
                boolean cancel = false;
                ChunkedTransfer upload;
                boolean more = false;
                ImageUploadEvent chunk = null;

                synchronized (s.pending) {
                    FileRecord request = (FileRecord) s.pending.get(requestId);
                    if (!(request instanceof ChunkedTransfer)) {

                        return;
                    }
                    upload = (ChunkedTransfer) request;
                    // On success, a queued chunk is taken first; remainingAcks is decremented only
                    // when the queue is empty. For example, with 2 remaining and an empty queue,
                    // the first ack leaves 1 and waits, and the second removes the upload.
                    if (!success) {
                        s.pending.remove(requestId);
                    } else if (!upload.pendingChunks.isEmpty()) {

                        // Get back the chunk we have not yet sent to the peer.
                        chunk = (ImageUploadEvent) upload.pendingChunks.remove(0);

                    } else {

                        upload.remainingAcks--;
                        if (upload.remainingAcks > 0) {

                            more = true;

                        } else {

                            // All chunks are acknowledged: the upload is finished.
                            s.pending.remove(requestId);
                            cancel = true;
                        }
                    }

                    if (!success || cancel) {

                        // currentTask is cleared only if it still refers to this upload, so a task
                        // set in the meantime is kept.
                        if (s.currentTask == upload) {
                            s.currentTask = null;
                        }
                    }
                }

                //
                // Step 2: process the peer result and send the next chunk packet.
                //
                if (uploadImageResult.attempt == 3 || cancel) {

                    // Attempt 3 or a finished upload reports the full remaining value; otherwise
                    // the packet's timestamp is subtracted, so remaining 10 and timestamp 4 report
                    // 6.
                    s.imageStore.updateProgress(upload.image, upload.part, upload.remaining);

                } else {

                    // We have sent a chunk and the peer wants more: update the number of chunks transfered.
                    s.imageStore.updateProgress(upload.image, upload.part, upload.remaining - uploadImageResult.timestamp);
                }

                // After the lock, one action follows: send the queued chunk, or schedule a 20000
                // ms retry while acks are outstanding, or on attempt 2 reset pendingSequence and
                // save state; any other case calls finishUpload.
                if (chunk != null) {
                    s.sendChunk(chunk);

                } else if (more) {
                    s.scheduleRetry(requestId, 20000L);

                } else if (uploadImageResult.attempt == 2) {

                    // Reset the sequence and save the state.
                    synchronized (s) {
                        s.pendingSequence = 0;
                    }

                    s.saveState();

                } else {
                    s.finishUpload();
                }
        }
    }
}
