package unnamed;

/** The owner of an exporter: the presenter that the exporter works for. */
public interface ExportListener {

    /** The export's state and what its last pass counted. */
    void postResult(ExportState state, ExportStats stats);
}
