/*
 * Holds a fixed scheme UUID and the RecordCodec that IdentifierFactory.create builds from it.
 */
package unnamed;

import java.util.UUID;

public abstract class SchemeIds {
    public static final UUID SCHEME_UUID = UUID.fromString("e6726692-8fe6-4d29-ae64-ba321d44a247");
    public static final RecordCodec SCHEME_INFO = IdentifierFactory.create(2, SCHEME_UUID);
}
