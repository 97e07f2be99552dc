/*
 * Parses a dotted version string into major, minor and patch integers and orders versions
 * numerically, so 1.10.0 sorts after 1.9.0, unlike a plain string comparison. A part that is
 * missing or non-numeric becomes 0, and parts beyond the third are ignored. The two-argument
 * constructor builds a version directly with patch 0, and toString prints the three numbers back
 * joined by dots.
 */
package unnamed;

import java.io.Serializable;

public final class SemanticVersion implements Comparable, Serializable {
    public final int major;
    public final int minor;
    public final int patch;

    public SemanticVersion(String version) {
        // Trimming keeps surrounding spaces out of parseInt. "." splits into no parts, so it gives
        // 0.0.0.
        String[] strings = version.trim().split("\\.");
        int length = strings.length;
        int patchValue = 0;
        if (length > 0) {
            String majorText = strings[0];
            int majorValue;
            try {
                // parseInt rejects text such as 2-beta, so 1.2-beta.3 parses as 1.0.3.
                majorValue = Integer.parseInt(majorText);
            } catch (NumberFormatException unused) {
                majorValue = 0;
            }
            this.major = majorValue;
            if (strings.length > 1) {
                String minorText = strings[1];
                int minorValue;
                try {
                    minorValue = Integer.parseInt(minorText);
                } catch (NumberFormatException unused2) {
                    minorValue = 0;
                }
                this.minor = minorValue;
                if (strings.length > 2) {
                    String patchText = strings[2];
                    try {
                        // A failed parse leaves patchValue at its initial 0.
                        patchValue = Integer.parseInt(patchText);
                    } catch (NumberFormatException unused3) {
                    }
                    this.patch = patchValue;
                    return;
                }
                this.patch = 0;
                return;
            }
            this.minor = 0;
            this.patch = 0;
            return;
        }
        this.major = 0;
        this.minor = 0;
        this.patch = 0;
    }

    @Override
    public final int compareTo(Object obj) {
        // Comparing with anything other than a SemanticVersion throws ClassCastException.
        SemanticVersion version = (SemanticVersion) obj;
        // Major decides first, then minor, then patch; only the sign of the difference matters.
        int majorDiff = this.major - version.major;
        if (majorDiff != 0) {
            return majorDiff;
        }
        int minorDiff = this.minor - version.minor;
        if (minorDiff != 0) {
            return minorDiff;
        }
        // For example, 2.1.3 against 2.1.10 gives -7, so 2.1.3 sorts first.
        return this.patch - version.patch;
    }

    @Override
    public final String toString() {
        // Always prints three parts, so a version parsed from 4 prints as 4.0.0.
        return this.major + "." + this.minor + "." + this.patch;
    }

    /**
     * Patch is always 0 here.
     */
    public SemanticVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
        this.patch = 0;
    }
}
