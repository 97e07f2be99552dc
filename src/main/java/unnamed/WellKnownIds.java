/*
 * Holds one static RecordCodec, built once at class initialization by IdentifierFactory from 1 and
 * a fixed UUID.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

public abstract class WellKnownIds {


    /*
     * Fields
     */

    @NonNull public static final RecordCodec rootId = IdentifierFactory.create(1, UUID.fromString("09466194-bd50-4c1f-a59e-62a03cecba9e"));

}
