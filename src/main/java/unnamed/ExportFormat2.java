/*
 * Three export formats, each holding a file extension with its leading dot, which toString
 * returns.
 */
package unnamed;

import androidx.annotation.NonNull;

public enum ExportFormat2 {

    JSON(".json"),
    ZIP(".zip"),
    GZIP(".gz");

    public final String extension;

    ExportFormat2(String extension) {
        this.extension = extension;
    }

    @Override
    @NonNull
    public final String toString() {
        return this.extension;
    }
}
