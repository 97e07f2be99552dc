/*
 * Immutable value holding a delta, a maximum allowed delay and a flags set, compared field by
 * field. equals and hashCode read the same three fields, so two instances with equal longs and
 * equal flags sets are equal and hash alike.
 */
package unnamed;

import java.util.Set;

public final class ConfigValue {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set flags;

    public ConfigValue(long delta, long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ConfigValue other) {
            return (this.delta == other.delta) && (this.maxAllowedDelay == other.maxAllowedDelay) && this.flags.equals(other.flags);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long delta = this.delta;
        long maxAllowedDelay = this.maxAllowedDelay;
        // Folds each long to an int by xoring its high and low halves, mixes them with the
        // multiplier 1000003 starting from 0xf4243, then xors in the flags hash. flags must be
        // non-null here and in equals.
        return this.flags.hashCode() ^ ((((int) (delta ^ delta >>> 32) ^ 0xf4243) * 1000003 ^ (int) (maxAllowedDelay ^ maxAllowedDelay >>> 32)) * 1000003);
    }

    @Override
    public final String toString() {
        return "ConfigValue{delta=" + this.delta + ", maxAllowedDelay=" + this.maxAllowedDelay + ", flags=" + this.flags + "}";
    }
}
