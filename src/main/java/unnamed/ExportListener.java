package unnamed;

/** The owner of an exporter: the presenter that the exporter works for. */
public interface ExportListener {
}
