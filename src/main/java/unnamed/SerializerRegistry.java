/*
 * Builds two codecs once, at class load, each with a fixed UUID, version 1 and a record class. It
 * also builds the singleton, whose connection, session and keyStore start unset, with initialized
 * false.
 */
package unnamed;

import java.util.UUID;

public final class SerializerRegistry {
    public static final RecordCodec2 serializerOne;
    public static final RecordCodec serializerTwo;
    public static final SerializerRegistry INSTANCE;
    public AndroidCore connection;
    public ServiceConfig session;
    /**
     * Volatile, so a write from one thread is seen by readers on other threads without locking.
     */
    public volatile boolean initialized;
    public FactoryProvider keyStore;

    static {
        UUID uuidA = UUID.fromString("a58d94dc-7ca8-47ce-956f-bac6a65b32c6");
        UUID uuidB = UUID.fromString("0c1cd2f0-3586-419f-9d5b-03f17769bbf0");
        serializerOne = new RecordCodec2(uuidA, 1, MeterEvent.class, (byte) 9);
        serializerTwo = new RecordCodec(uuidB, 1, IndexedTimedRecord.class, (byte) 15);
        SerializerRegistry instance = new SerializerRegistry();
        instance.initialized = false;
        INSTANCE = instance;
    }
}
