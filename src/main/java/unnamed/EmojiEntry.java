package unnamed;

/**
 * One emoji of a loaded emoji font: its index in the font's metadata list.
 */
public final class EmojiEntry {

    public final LoadState repo;
    public final int index;

    public EmojiEntry(LoadState repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    /**
     * The emoji's metadata: the index-th table of the list in field 6 of the metadata table.
     */
    public EmojiMetadataItem metadataItem() {
        EmojiMetadataTable list = (EmojiMetadataTable) repo.resource;
        int element = list.vectorStart(list.fieldOffset(6)) + index * 4;
        return new EmojiMetadataItem(list.buffer, element + list.buffer.getInt(element));
    }

    public int getCodepointAt(int index) {
        return metadataItem().codepoint(index);
    }
}
