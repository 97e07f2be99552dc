package unnamed;

/**
 * An amount of kreds held as value over unit (value 150 with unit 100 is 1.5), with the class of
 * the note that holds it. The other field names are the ones the codecs and screens read the same
 * three numbers under.
 */
public final class KredAmount {

    public final long value;
    public final long unit;
    public final long noteClass;

    public final long amount;
    public final long amountUnit;
    public final long divisor;
    public final long whole;
    public final long fraction;
    public final long scale;
    public final long hiddenCount;
    public final long publicCount;
    public final long adminCount;

    public KredAmount(long value, long unit, long noteClass) {

        this.value = value;
        this.unit = unit;
        this.noteClass = noteClass;
        this.amount = value;
        this.amountUnit = unit;
        this.divisor = unit;
        this.whole = value;
        this.fraction = unit;
        this.scale = noteClass;
        this.hiddenCount = value;
        this.publicCount = unit;
        this.adminCount = noteClass;
    }

    /**
     * The sum of two amounts, over the least unit that both divide; it keeps the note class of the
     * first.
     */
    public KredAmount(KredAmount first, KredAmount second) {

        this(first.value * (commonUnit(first, second) / unitOf(first)) + second.value * (commonUnit(first, second) / unitOf(second)),
                commonUnit(first, second), first.noteClass);
    }

    /**
     * This amount less the other one, over the least unit that both divide.
     */
    public KredAmount subtract(KredAmount other) {

        long common = commonUnit(this, other);
        return new KredAmount(value * (common / unitOf(this)) - other.value * (common / unitOf(other)), common, noteClass);
    }

    private static long unitOf(KredAmount amount) {
        return amount.unit <= 0 ? 1 : amount.unit;
    }

    private static long commonUnit(KredAmount first, KredAmount second) {

        long a = unitOf(first);
        long b = unitOf(second);
        long x = a;
        long y = b;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }

    @Override
    public boolean equals(Object object) {

        if (!(object instanceof KredAmount)) {
            return false;
        }
        KredAmount other = (KredAmount) object;
        return value == other.value && unit == other.unit && noteClass == other.noteClass;
    }

    @Override
    public int hashCode() {
        return (Long.hashCode(value) * 31 + Long.hashCode(unit)) * 31 + Long.hashCode(noteClass);
    }

    @Override
    public String toString() {
        return "KredAmount[" + value + "/" + unit + " class=" + noteClass + "]";
    }
}
