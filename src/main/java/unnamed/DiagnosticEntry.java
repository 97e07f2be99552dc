package unnamed;

/** A row of the diagnostics screen: the title it shows. */
public abstract class DiagnosticEntry {
    public String title;
}
