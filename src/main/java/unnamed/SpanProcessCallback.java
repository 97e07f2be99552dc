package unnamed;

/**
 * Receives each emoji found while a text is processed and hands back the spannable it built.
 */
public interface SpanProcessCallback {

    boolean filter(CharSequence text, int spanStart, int spanEnd, MetadataItem metadataItem);

    Object getSpannable();
}
