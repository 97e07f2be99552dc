package models;

import java.util.UUID;

/**
 * A member of a group conversation as the item screens know it: a name and a peer twincode.
 */
public interface Member {

    String getName();

    UUID getPeerTwincodeOutboundId();
}
