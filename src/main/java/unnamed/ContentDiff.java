package unnamed;

import java.io.Serializable;

/**
 * How one category of a backup differs from the account's current content: the number of items
 * in the backup, and how many a restore adds, updates and deletes.
 */
public final class ContentDiff implements Serializable {

    public final int count;
    public final int added;
    public final int updated;
    public final int deleted;

    public ContentDiff(int count, int added, int updated, int deleted) {
        this.count = count;
        this.added = added;
        this.updated = updated;
        this.deleted = deleted;
    }

    public boolean isUnchanged() {
        return this.added == 0 && this.updated == 0 && this.deleted == 0;
    }
}
