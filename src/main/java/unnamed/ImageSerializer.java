/*
 * Backs up every image of the image table into the protocol stream. For each row with a uuid, save
 * writes the record header, then the uuid, the kind's ordinal, the stored thumbnail and the whole
 * image file read from disk. registerRestorers puts a RestoreSerializer under record version 1 to
 * read such records back.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Writes one record per stored image (its uuid, kind, thumbnail and full image), each preceded by TYPE_ID and record version 1.
 */
public final class ImageSerializer extends StateSerializer {
    /**
     * A name-based uuid built from a fixed string, so it is the same on every run and device.
     */
    public static final UUID TYPE_ID = UUID.nameUUIDFromBytes("ImageSerializer".getBytes());

    public final ImageServiceImpl imageService;
    /**
     * Where a restore writes the full images before it copies them in place.
     */
    public final File directory;

    public ImageSerializer(ImageServiceImpl imageService, File directory) {
        this.imageService = imageService;
        this.directory = directory;
    }

    /**
     * The kind of its wire value, the kind's ordinal; an unknown value is a remote image.
     */
    public static ImageKind toImageKind(int value) {
        ImageKind[] kinds = ImageKind.values();
        // For example, 0 gives REMOTE and 1 gives LOCALE, while 2 or -1 fall back to REMOTE.
        return value >= 0 && value < kinds.length ? kinds[value] : ImageKind.REMOTE;
    }

    @Override
    public final void registerRestorers() {
        this.restorers.put(1, new RestoreSerializer(this, (byte) 1));
    }

    @Override
    public final void save(@NonNull ProtocolHelper helper, @NonNull SerializerContext context) throws CodecException {
        ImageServiceImpl imageService = this.imageService;
        try (Cursor2 cursor = imageService.database.schema.database.rawQueryUnchecked("SELECT uuid, flags, thumbnail FROM image", null)) {
            while (cursor.moveToNext()) {
                UUID uuid = cursor.getUUID(0);
                // A row whose uuid can't be read writes nothing, not even its header.
                if (uuid == null) {
                    continue;
                }
                boolean local = (cursor.getInt(1) & 1) != 0;
                byte[] thumbnail = cursor.getBlob(2);
                // These are the paths of ImageServiceImpl.getImageFile: the local copy for a local
                // row, otherwise the normal size (kind 2). A missing file is saved as zero bytes.
                File file = local ? new File(imageService.localImageDirectory, uuid + ".img") : new File(imageService.imageDirectory, uuid + "-normal.jpg");
                byte[] data = file.exists() ? readFile(file) : new byte[0];
                helper.writeUUID(TYPE_ID);
                helper.writeVarIntRaw(1);
                helper.writeUUID(uuid);
                helper.writeVarIntRaw((local ? ImageKind.LOCALE : ImageKind.REMOTE).ordinal());
                helper.writeOptionalBytes(thumbnail);
                helper.writeOptionalBytes(data);
            }
        } catch (IOException exception) {
            // Only IOException is wrapped, so a failed file read stops the whole save as a
            // CodecException.
            throw new CodecException(exception);
        }
    }

    private static byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream((int) file.length());
        try (FileInputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // Reads until read returns -1 at end of file, appending only the bytes each call
            // filled.
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }
        }
        return output.toByteArray();
    }
}
