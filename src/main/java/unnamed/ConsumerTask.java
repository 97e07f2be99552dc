package unnamed;

/**
 * Hands a value to a consumer, on the thread that runs the task; mode 0 is the only one.
 */
public final class ConsumerTask implements Runnable {
    public final ValueConsumer consumer;
    public final Object value;
    public final byte mode;

    public ConsumerTask(ValueConsumer consumer, Object value, byte mode) {
        this.consumer = consumer;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public final void run() {
        this.consumer.accept(this.value);
    }
}
