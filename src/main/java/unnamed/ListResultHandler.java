/*
 * Stores the results of group loading steps in a GroupState, where kind chooses the step. Each
 * successful branch sets its own bit in owner.state and then calls owner.onOperation; a failed
 * load of spaces or profiles calls owner.onError instead. Spaces are loaded before profiles,
 * because profiles are linked to spaces by profile id. Profiles that get linked are queued in
 * owner.pendingProfiles, and the default branch takes one of them off that queue each time it
 * runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Traite le résultat d'une opération de chargement et le reporte dans l'état du groupe.
 */
public final class ListResultHandler implements RequestResultCallback {
    public final GroupState owner;
    public final byte kind;

    /**
     * Création du traitement d'un résultat.
     *
     * @param group état qui reçoit le résultat
     * @param kind  type d'opération traitée
     */
    public ListResultHandler(GroupState group, byte kind) {
        this.kind = kind;
        this.owner = group;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object list) {
        switch (kind) {
            case 0:
                // Neither the error code nor the list is checked here, so this step is marked done
                // even when the load fails.
                owner.state |= 2;
                owner.onOperation();
                break;

            case 1:
                List<Space> spaceList = (List<Space>) list;
                if (errorCode == ErrorCode.SUCCESS && spaceList != null) {
                    owner.state |= 8;
                    final UUID spaceId;
                    // The current space id is read while holding the context lock, and the loop
                    // then uses the local copy.
                    synchronized (owner.context) {
                        spaceId = owner.context.currentSpaceId;
                    }

                    for (Space space : spaceList) {
                        // Loaded spaces are appended to owner.spaces, not swapped in, and
                        // currentSpace changes only on an id match.
                        owner.spaces.add(space);

                        if (space.id.equals(spaceId)) {
                            owner.currentSpace = space;
                        }
                    }
                    // When no loaded space has the context's id, the first space becomes the
                    // current one; if the list is empty, currentSpace stays null.
                    if (owner.currentSpace == null && !owner.spaces.isEmpty()) {
                        owner.currentSpace = owner.spaces.get(0);
                    }
                    owner.onOperation();

                } else {
                    owner.onError(4, errorCode, null);
                }
                break;

            case 2:
                List<ImageData> profileList = (List<ImageData>) list;
                final ArrayList<Space> spaces = owner.spaces;
                if (errorCode == ErrorCode.SUCCESS && profileList != null) {
                    owner.state |= 0x20;

                    // Indexes profiles by id for the duplicate pass below; if two profiles share
                    // an id, the later one wins.
                    HashMap<UUID, ImageData> profileMap = new HashMap<>();
                    for (ImageData profile : profileList) {
                        UUID p = profile.id;
                        profileMap.put(p, profile);
                        Space space = profile.space;
                        if (space == null) {
                            // A profile that has no space yet is linked to the first space whose
                            // profileId equals its id, and the break stops the search at that
                            // space.
                            for (int i = 0, count = spaces.size(); i < count; i++) {
                                Space s = spaces.get(i);
                                if (p.equals(s.profileId)) {
                                    s.setProfile(profile);
                                    profile.space = s;

                                    if (owner.pendingProfiles == null) {
                                        owner.pendingProfiles = new ArrayList<>();
                                    }
                                    owner.pendingProfiles.add(profile);
                                    break;
                                }

                            }
                            // A profile with no matching space is kept in unlinkedProfiles.
                            if (profile.space == null) {
                                owner.unlinkedProfiles.add(profile);
                            }
                        } else if (p.equals(space.profileId)) {
                            // A profile that already has a space naming its id is not linked
                            // again; an INVALID_SUBJECT error is reported with the profile and
                            // that space's peer.
                            owner.context.reportError(ErrorType.INVALID_SUBJECT, profile, space.peer);
                        }
                    }

                    // Groups spaces by profileId. For example, spaces A, B and C with ids X, X and
                    // Y give {X:[A,B], Y:[C]}, and duplicates holds {X:[A,B]}. Duplicates shares
                    // the list object with uniqueMap, so spaces added later still appear in it.
                    if (!profileMap.isEmpty() && spaces.size() > 1) {
                        // Several spaces may refer to the same profile: the current space,
                        // when it has no peer, gets that profile linked to it.
                        HashMap<UUID, List<Space>> uniqueMap = new HashMap<>();
                        HashMap<UUID, List<Space>> duplicates = null;
                        for (int i = 0, length = spaces.size(); i < length; i++) {
                            Space c = spaces.get(i);
                            UUID p = c.profileId;
                            if (p != null) {
                                List<Space> objects = uniqueMap.get(p);
                                if (objects == null) {
                                    objects = new ArrayList<>();
                                    uniqueMap.put(p, objects);
                                } else {
                                    if (duplicates == null) {
                                        duplicates = new HashMap<>();
                                    }
                                    if (!duplicates.containsKey(p)) {
                                        duplicates.put(p, objects);
                                    }
                                }
                                objects.add(c);
                            }
                        }
                        if (duplicates != null) {
                            for (List<Space> dupConv : duplicates.values()) {
                                for (Space c : dupConv) {
                                    // Only the current space, and only when it has no peer, takes
                                    // the shared profile: the profile's earlier space is unlinked
                                    // first, and the profile is then queued again.
                                    if (c == owner.currentSpace && c.peer == null) {
                                        ImageData p = profileMap.get(c.profileId);
                                        if (p != null) {
                                            if (p.space != null) {
                                                p.space.setProfile(null);
                                            }
                                            p.space = c;
                                            c.setProfile(p);

                                            if (owner.pendingProfiles == null) {
                                                owner.pendingProfiles = new ArrayList<>();
                                            }
                                            owner.pendingProfiles.add(p);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    owner.onOperation();
                } else {
                    owner.onError(16, errorCode, null);
                }
                break;

            default:
                // 0x400 is set for this step, and then 0x600 clears both it and 0x200 whenever
                // profiles are still queued, so the step stays unmarked until the queue is empty.
                owner.state |= 0x400;
                if (owner.pendingProfiles != null) {
                    // Drops the oldest queued profile; this needs the list to hold at least one
                    // entry.
                    owner.pendingProfiles.remove(0);
                    if (!owner.pendingProfiles.isEmpty()) {
                        owner.state &= ~0x600;
                    }
                }
                owner.onOperation();
                break;
        }
    }
}
