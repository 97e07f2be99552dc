/*
 * Sorts two lists of contact entries into per-type lists of handles. The handles list fills the
 * three *Handles lists and the targets list fills the three *Targets lists, each split into
 * contact, image and call-receiver buckets by runtime type. Entries of none of the three types are
 * dropped, and a null list leaves its buckets empty.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class HandleGroups implements Serializable {
    public final ArrayList imageHandles;
    public final ArrayList contactHandles;
    public final ArrayList callReceiverHandles;
    public final ArrayList imageTargets;
    public final ArrayList contactTargets;
    public final ArrayList callReceiverTargets;

    public HandleGroups(List list, List<? extends ContactEntry> handles, List<? extends ContactEntry> targets) {
        ArrayList all = new ArrayList();
        this.imageHandles = new ArrayList();
        this.contactHandles = new ArrayList();
        this.callReceiverHandles = new ArrayList();
        this.imageTargets = new ArrayList();
        this.contactTargets = new ArrayList();
        this.callReceiverTargets = new ArrayList();
        if (list != null) {
            all.addAll(list);
        }
        if (handles != null) {
            for (ContactEntry contact : handles) {
                // Contact is tested first, so an entry matching several types lands only in the
                // first matching bucket. Each matching entry must also be a Profile, since its
                // handle is read through that cast.
                if (contact instanceof Contact) {
                    this.contactHandles.add(((Profile) contact).handle);
                } else if (contact instanceof ImageData) {
                    this.imageHandles.add(((Profile) contact).handle);
                } else if (contact instanceof CallReceiver) {
                    this.callReceiverHandles.add(((Profile) contact).handle);
                }
            }
        }
        if (targets != null) {
            // Same type dispatch as above, but filling the target buckets.
            for (ContactEntry contact2 : targets) {
                if (contact2 instanceof Contact) {
                    this.contactTargets.add(((Profile) contact2).handle);
                } else if (contact2 instanceof ImageData) {
                    this.imageTargets.add(((Profile) contact2).handle);
                } else if (contact2 instanceof CallReceiver) {
                    this.callReceiverTargets.add(((Profile) contact2).handle);
                }
            }
        }
    }
}
