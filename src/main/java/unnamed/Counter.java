package unnamed;

/**
 * A running count of values: how many, their sum, the failures and the largest value.
 */
public final class Counter {

    public long count;
    public long sum;
    public long errors;
    public long max;

    public synchronized void add(long value) {
        count++;
        sum += value;
        if (value > max) {
            max = value;
        }
    }

    public synchronized void addError() {
        errors++;
    }
}
