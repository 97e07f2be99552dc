/*
 * Maps each ErrorCategory constant, by its ordinal, to a fixed case number from 1 to 6, so code
 * can branch on these numbers instead of on ordinals that change when the enum's constants are
 * reordered.
 */
package unnamed;

import org.ixnonor.ErrorCategory;

public abstract class ErrorCategorySwitchMap {
    /**
     * Sized to the enum's constant count; any constant not assigned below keeps 0, which matches
     * no case. For example ERR_IO always maps to 3, whatever its ordinal is.
     */
    public static final int[] $SwitchMap$org$ixnonor$ErrorCategory = new int[ErrorCategory.values().length];

    static {
        // Each entry has its own try, so a constant missing at run time raises NoSuchFieldError,
        // skips only that entry and leaves the others set.
        try {
            $SwitchMap$org$ixnonor$ErrorCategory[ErrorCategory.ERR_NONE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$org$ixnonor$ErrorCategory[ErrorCategory.ERR_DNS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$org$ixnonor$ErrorCategory[ErrorCategory.ERR_IO.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$org$ixnonor$ErrorCategory[ErrorCategory.ERR_TIMEOUT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$org$ixnonor$ErrorCategory[ErrorCategory.ERR_INVALID_CA.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$org$ixnonor$ErrorCategory[ErrorCategory.ERR_TLS_HOSTNAME.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
