/*
 * Filters contact entries against an ItemList of criteria, for one of two entry kinds. Kind 0
 * accepts only system Contacts. Any other kind accepts only ContactInfo entries that are neither
 * removed nor hidden. When criteria.mode is 3, those checks alone decide. Otherwise the entry must
 * match the group key when asked, and for kind 0 also the secondary key. If both a criteria
 * certificate and an entry certificate exist, the certificate mapped from the entry's must match
 * the primary or fallback certificate.
 */
package unnamed;

import java.util.HashMap;

public final class MessageFilterPredicate extends ProtocolHelper {

    public final byte kind;
    public final ItemList criteria;

    public MessageFilterPredicate(ItemList criteria, ContactEntry entry, byte kind) {
        super(entry, (byte) 27);
        this.kind = kind;
        this.criteria = criteria;
    }

    @Override
    public final boolean accepts(Object object) {
        byte kind = this.kind;
        // Starts false and becomes true only after every check passes, so each early return is a
        // rejection.
        boolean accepted = false;
        ItemList criteria = this.criteria;
        switch (kind) {
            case 0: {
                ContactEntry entry = (ContactEntry) object;
                if (entry instanceof Contact) {
                    Contact contact = (Contact) entry;
                    if (contact.isSystem()) {
                        // Mode 3 skips all matching and accepts any system contact.
                        if (criteria.mode != 3) {
                            // Each key is compared only when its flag is set. Since && binds
                            // tighter than ||, a failure on either flagged key rejects.
                            if (criteria.matchGroup && !ValueMatch.matches(criteria.groupKey, contact.getGroupKey())
                                    || criteria.matchSecondary
                                            && !ValueMatch.matches(criteria.secondaryKey, contact.getSecondaryKey())) {
                                return accepted;
                            }
                            Certificate cert = contact.getCertificate();
                            // Certificate matching applies only when both sides have a certificate
                            // and the map exists; otherwise this step passes.
                            if (criteria.certificate != null && cert != null) {
                                HashMap certificateMap = criteria.certificateMap;
                                if (certificateMap != null) {
                                    // The entry's certificate is translated through the map; a
                                    // missing mapping hands null to the matches calls.
                                    Certificate crypto = (Certificate) certificateMap.get(cert);
                                    if (!ValueMatch.matches(criteria.certificate, crypto)) {
                                        Certificate fallback = criteria.fallbackCertificate;
                                        // Rejects only when neither the primary nor the fallback
                                        // certificate matches.
                                        if (fallback == null || !ValueMatch.matches(fallback, crypto)) {
                                            return accepted;
                                        }
                                    }
                                }
                            }
                        }
                        accepted = true;
                    }
                }
                return accepted;
            }
            default: {
                ContactEntry entry = (ContactEntry) object;
                if (entry instanceof ContactInfo) {
                    ContactInfo info = (ContactInfo) entry;
                    // Removed or hidden entries are rejected even in mode 3.
                    if (!info.removed && !info.hidden) {
                        if (criteria.mode != 3) {
                            // This kind has no secondary-key check; the certificate step below is
                            // the same as kind 0's.
                            if (criteria.matchGroup && !ValueMatch.matches(criteria.groupKey, info.getGroupKey())) {
                                return accepted;
                            }
                            Certificate cert = info.getCertificate();
                            if (criteria.certificate != null && cert != null) {
                                HashMap certificateMap = criteria.certificateMap;
                                if (certificateMap != null) {
                                    Certificate crypto = (Certificate) certificateMap.get(cert);
                                    if (!ValueMatch.matches(criteria.certificate, crypto)) {
                                        Certificate fallback = criteria.fallbackCertificate;
                                        if (fallback == null || !ValueMatch.matches(fallback, crypto)) {
                                            return accepted;
                                        }
                                    }
                                }
                            }
                        }
                        accepted = true;
                    }
                }
                return accepted;
            }
        }
    }
}
