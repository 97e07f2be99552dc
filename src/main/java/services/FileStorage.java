package services;

import android.content.Context;

import java.io.File;

import unnamed.Descriptor;
import unnamed.DescriptorId;
import unnamed.MediaDescriptor;
import unnamed.TwinmeContext;

/**
 * Where the conversations' files are kept: the application's files folder, under which each media
 * descriptor's path is written, and the engine's conversation service, which knows those
 * descriptors.
 */
public final class FileStorage {

    private final File filesDir;
    private final TwinmeContext twinmeContext;

    public FileStorage(Context context, TwinmeContext twinmeContext) {

        this.filesDir = context.getFilesDir();
        this.twinmeContext = twinmeContext;
    }

    public File getFilesDir() {

        return filesDir;
    }

    /**
     * The file of the media descriptor with this id; null when the conversation service is not
     * there yet, the descriptor is unknown, carries no file or its file is not on this device.
     */
    public File getFile(DescriptorId descriptorId) {

        if (twinmeContext == null || twinmeContext.evroren.conversationService == null) {
            return null;
        }
        Descriptor descriptor = twinmeContext.evroren.conversationService.getDescriptor(descriptorId);
        if (!(descriptor instanceof MediaDescriptor) || ((MediaDescriptor) descriptor).getPath() == null) {
            return null;
        }
        String path = ((MediaDescriptor) descriptor).getPath();
        File file = new File(path).isAbsolute() ? new File(path) : new File(filesDir, path);
        return file.exists() ? file : null;
    }
}
