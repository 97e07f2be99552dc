/*
 * Fills the fields of a ConfigurationBuffer for this project: the list of serializer types, the
 * server and client names, five service codecs and one key registry. It then turns on a fixed set
 * of the buffer's stores and settings. All values are constants, so every instance is configured
 * the same way.
 */
package unnamed;

public final class ProjectConfig extends ConfigurationBuffer {

    public ProjectConfig() {
        super();

        // Nine serializer types are listed, and their order in the array is kept as written.
        this.endpoints = new SerializerType[]{IntegerType.INSTANCE, SpaceSettingsFactory.INSTANCE, LongType.INSTANCE, StringType.INSTANCE, Priority.INSTANCE, UuidType.INSTANCE, DateType.INSTANCE, BytesType.INSTANCE, AuthenticatorFactory.DEFAULT_INSTANCE};
        this.serverName = "skred";
        this.clientName = "26.1";
        // Each BaseCodec pairs a codec class with its SCHEMA_ID and a byte tag; the five tags 6,
        // 18, 13, 14 and 15 are distinct, and all five pass 1 as the second argument.
        this.services = new ServiceCodec[]{new BaseCodec(ActionCodec.SCHEMA_ID, 1, ActionCodec.class, (byte) 6), new BaseCodec(TypingAction.SCHEMA_ID, 1, TypingAction.class, (byte) 18), new BaseCodec(ContactCodec.SCHEMA_ID, 1, ContactCodec.class, (byte) 13), new BaseCodec(GroupCodec.SCHEMA_ID, 1, GroupCodec.class, (byte) 14), new BaseCodec(RoomConfigResult.SCHEMA_ID, 1, RoomConfigResult.class, (byte) 15)};
        this.keys = new SerializerRegistry[]{SerializerRegistry.INSTANCE};

        // dictionary gets a value rather than the enabled flag.
        this.dictionary.value = 2;
        this.keyStore.enabled = true;
        this.stateStore.enabled = true;
        this.pageCache.enabled = true;
        // pageCache is the only entry here that sets both enabled and value.
        this.pageCache.value = true;
        this.settingsStore.enabled = true;
        this.cipherState.enabled = true;
        this.threadPool.enabled = true;
        this.fileIndex.enabled = true;
        this.logBuffer.enabled = true;
        this.pathResolver.enabled = true;
        this.queueHolder.enabled = true;
        this.eventBus.enabled = true;
        this.connectorPool.enabled = true;
        this.clockSource.enabled = true;
    }
}
