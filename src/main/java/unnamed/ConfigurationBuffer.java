/*
 * Decodes a binary configuration record into public fields. parse reads two UUIDs, two strings,
 * two lists of address ranges and a list of tags, in that fixed order, from a BinaryDecoder.
 * readAddress decodes each address. The constructor creates a default object for most
 * configuration sections, while parse fills only the names, peers and tags.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class ConfigurationBuffer {

    // A four-part dotted address, or two 64-bit parts when the low bit of the kind is set.
    public static String readAddress(BinaryDecoder decoder) {
        // Only the low bit of kind is tested; its other bits are ignored.
        int kind = decoder.readInt();
        if ((kind & 1) == 0) {
            long v = decoder.readLong();
            // Only the low 32 bits of v are used, one byte per part, most significant first.
            // Example: 0xC0A80001 gives 192.168.0.1.
            return ((v >> 24) & 0xFF) + "." + ((v >> 16) & 0xFF) + "." + ((v >> 8) & 0xFF) + "." + (v & 0xFF);

        } else {
            long high = decoder.readLong();
            long low = decoder.readLong();
            // Each part is printed in hex without leading zeros, and a negative part prints as 16
            // digits. Example: high 1 and low 255 give 1:ff.
            return Long.toHexString(high) + ":" + Long.toHexString(low);
        }
    }
    public String hostName;
    public SerializerRegistry[] keys;
    public ServerAddress[] peers;
    public String userName;
    public String[] tags;
    public String clientName;
    public String serverName;
    public String ownerName;
    public String sessionName;
    public SchemaDescriptor[] endpoints;
    public SettingsStoreConfig settingsStore;
    /**
     * services starts as an empty array, while keys and endpoints stay null here.
     */
    public Serializer[] services = new Serializer[0];
    public ClockSourceConfig clockSource;
    public AccountServiceConfiguration dictionary;
    public ProtocolVersion classLoader;
    public SdkVersion keyStore;
    public final EventBusConfig eventBus;
    public VersionInfo regionConfig;
    public AppVersionInfo stateStore;
    public PageCacheConfig pageCache;
    public ApiVersion220 cipherState;
    public ThreadPoolConfig threadPool;
    public ApiVersion231 fileIndex;
    public ProtocolVersionConfig logBuffer;
    public ApiVersion212 pathResolver;
    public ReleaseConfig queueHolder;
    public ConnectorPoolConfig connectorPool;

    public ConfigurationBuffer() {

        this.dictionary = new AccountServiceConfiguration();
        this.keyStore = new SdkVersion();
        this.classLoader = new ProtocolVersion();
        this.regionConfig = new VersionInfo();
        this.stateStore = new AppVersionInfo();
        this.pageCache = new PageCacheConfig();
        this.settingsStore = new SettingsStoreConfig();
        this.cipherState = new ApiVersion220();
        this.threadPool = new ThreadPoolConfig();
        this.fileIndex = new ApiVersion231();
        this.logBuffer = new ProtocolVersionConfig();
        this.pathResolver = new ApiVersion212();
        this.queueHolder = new ReleaseConfig();
        this.eventBus = new EventBusConfig();
        this.connectorPool = new ConnectorPoolConfig();
        this.clockSource = new ClockSourceConfig();
    }

    public final void parse(byte[] data) {

        BinaryDecoder decoder = new BinaryDecoder(new ByteArrayInputStream(data));
        this.userName = decoder.readUUID().toString();
        this.hostName = decoder.readUUID().toString();
        this.ownerName = decoder.readString();
        this.sessionName = decoder.readString();
        int count = decoder.readInt();
        int secondaryCount = decoder.readInt();
        int start;
        String address;
        int end;
        // A negative count makes this allocation throw NegativeArraySizeException. Both lists
        // share one array: primary entries come first, then secondary entries from index count on.
        this.peers = new ServerAddress[count + secondaryCount];
        int i;
        for (i = 0; i < count; ++i) {
            start = decoder.readInt();
            end = decoder.readInt();
            address = readAddress(decoder);
            String name = decoder.readString();
            // A primary entry carries a start, an end, an address and a name, read in that order.
            this.peers[i] = new LabeledRange(address, start, end, name);
        }

        for (i = 0; i < secondaryCount; ++i) {
            start = decoder.readInt();
            end = decoder.readInt();
            address = readAddress(decoder);
            // A secondary entry has no name in the data and is built with null and false for its
            // last two arguments.
            this.peers[i + count] = new ImageItem(address, start, end, null, false);
        }

        int tagCount = decoder.readInt();
        this.tags = new String[tagCount];
        for (i = 0; i < tagCount; ++i) {
            this.tags[i] = decoder.readString();
        }
    }
}
