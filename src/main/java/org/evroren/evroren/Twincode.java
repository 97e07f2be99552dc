package org.evroren.evroren;

import java.util.UUID;

/**
 * A twincode: the id under which its attributes are kept on the server.
 */
public interface Twincode {

    UUID getId();
}
