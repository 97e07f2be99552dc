/*
 * Plain mutable record of two int bounds and two boolean flags, defaulting to zero and false.
 */
package unnamed;

public final class RangeState {
    public int start;
    public int end;
    public boolean inclusiveStart;
    public boolean inclusiveEnd;
}
