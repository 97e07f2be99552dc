package unnamed;

import android.content.Context;
import android.graphics.Color;

import mobi.skred.app.R;

/**
 * One share of the device storage on the clean-up screen, by kind: 1 the whole partition, 2 its
 * free space, 3 the used space, 4 the conversations, 5 the media files (with the name loaded for
 * them); its size in bytes (files: a count).
 */
public final class StorageItem {

    public final int kind;
    public final int type;
    public long size;
    public String name;

    public StorageItem(int kind, long size) {
        this.kind = kind;
        this.type = kind;
        this.size = size;
    }

    public String getLabel(Context context) {
        if (name != null) {
            return name;
        }
        switch (kind) {
            case 1:
                return context.getString(R.string.cleanup_view_storage_total);
            case 2:
                return context.getString(R.string.cleanup_view_storage_free);
            case 3:
                return context.getString(R.string.cleanup_view_storage_used);
            case 4:
                return context.getString(R.string.cleanup_view_storage_conversations);
            default:
                return context.getString(R.string.cleanup_view_storage_files);
        }
    }

    /**
     * The colour of the kind in the storage chart and its legend; the files' dot is white with a
     * grey border.
     */
    public int getColor() {
        switch (kind) {
            case 2:
                return Color.rgb(229, 229, 234);
            case 3:
                return Theme.greyColor;
            case 4:
                return Theme.mainColor;
            case 5:
                return Color.WHITE;
            default:
                return Theme.accentColor;
        }
    }
}
