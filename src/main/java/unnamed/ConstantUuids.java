/*
 * Holds one fixed UUID, parsed once when the class loads.
 */
package unnamed;

import java.util.UUID;

public abstract class ConstantUuids {
    public static final UUID CONSTANT_UUID = UUID.fromString("c1ba9e82-43a7-413a-ab9f-b743859e7595");
}
