/*
 * Makes the objects of pools and repository schemas through default methods, so an implementation
 * overrides only what it supports. Every default that returns a value throws
 * UnsupportedOperationException, and its message names the implementing class. The two defaults
 * that take a callback do nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Makes objects: a pool's new instances, or a repository schema's objects from their rows.
 */
public interface ObjectFactory {

    /**
     * A new instance for a pool that had none to give.
     */
    default Object create() {
        throw new UnsupportedOperationException(getClass().getName() + " makes no pool instances");
    }

    /**
     * An implementation that builds repository objects from their rows must override this: from
     * the row id, uuid, dates, name, description and attributes.
     */
    default ContactEntry createObject(TableRowId rowId, UUID uuid, long creationDate, String name, String description, ArrayList<AttributeNameValue> attributes, long modificationDate) {
        throw new UnsupportedOperationException(getClass().getName() + " makes no repository objects");
    }

    default void updateAttributes(ContactEntry entry, String name, String description, List<AttributeNameValue> attributes, long modificationDate) {
        throw new UnsupportedOperationException(getClass().getName() + " updates no repository objects");
    }

    /**
     * The empty default fetches nothing and never invokes the callback, and so does the one below.
     */
    default void retrieveTwincodes(TwinmeContext twinmeContext, ContactEntry contactEntry, Listener callback) {
    }

    default void deleteAuthenticator(TwinmeContext twinmeContext, ContactEntry contactEntry, Listener callback) {
    }

    /**
     * This also throws unless overridden, so restoring from attributes needs its own
     * implementation.
     */
    default ContactEntry createFromAttributes(FactoryProvider factoryProvider, TableRowId rowId, UUID uuid, UUID twincodeInboundId, long creationDate, List<AttributeNameValue> attributes) {
        throw new UnsupportedOperationException(getClass().getName() + " restores no repository objects");
    }
}
