/*
 * ModelLoader that wraps a model in a LoadData keyed by the model itself, with a
 * ByteBufferFileLoader as the fetcher. Kind 0 accepts any object and kind 1 treats the model as a
 * File. Any other kind handles nothing and builds no load data.
 */
package unnamed;

import java.io.File;

public final class FileModelLoader
    implements ModelLoader
{
    /**
     * Shared kind-0 instance.
     */
    public static final FileModelLoader INSTANCE = new FileModelLoader((byte) 0);
    public final byte kind;

    public FileModelLoader(byte kind) {
        this.kind = kind;
    }

    /**
     * Kind 1 casts before answering, so a non-File model throws ClassCastException instead of
     * returning false.
     */
    @Override
    public final boolean handles(Object model) {
        switch(this.kind) {
            case 0:
                return true;
            case 1: {
                File file = (File)model;
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        switch(this.kind) {
            case 0:
                // The fetcher's kind byte is the opposite of this loader's: loader kind 0 passes
                // 1, and loader kind 1 passes 0.
                return new LoadData(new ObjectKey(model), new ByteBufferFileLoader(model, (byte) 1));
            case 1: {
                File file = (File)model;
                return new LoadData(new ObjectKey(file), new ByteBufferFileLoader(file, (byte) 0));
            }
            default:
                return null;
        }
    }
}
