package unnamed;

/**
 * Told of what the profile installer found about the installed profile.
 */
public interface ProfileDiagnostics {
    void logCompressedDiagnostic();
}
