/*
 * Receives the result of one export step for an ExportExecutor, with the kind byte saying which
 * step it belongs to. Each branch stores the value in the owner's fields, sets a completion bit in
 * doneFlags and then calls runStateMachine, so the owner decides the next step only after the data
 * is in place. accept handles list results; onResult handles single values that arrive with an
 * error code.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExportStepCallback implements ResultCallback, CompletionListener {

    public final byte kind;
    public final ExportExecutor owner;

    public ExportStepCallback(ExportExecutor owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        byte kind = this.kind;
        ExportExecutor owner = this.owner;
        List result = (List) value;
        switch (kind) {
            default: {
                // If descriptors already exist the new list is appended, so repeated deliveries
                // add up instead of replacing earlier ones.
                List descriptors = owner.descriptors;
                if (descriptors == null) {
                    owner.descriptors = result;
                } else {
                    descriptors.addAll(result);
                }
                // The default kinds mark bit 4096, and kind 5 marks bit 1024 for resources; both
                // fill their field the same way.
                owner.doneFlags = owner.doneFlags | 4096;
                owner.runStateMachine();
                break;
            }
            case 5: {
                List resources = owner.resources;
                if (resources == null) {
                    owner.resources = result;
                } else {
                    resources.addAll(result);
                }
                owner.doneFlags |= 1024;
                owner.runStateMachine();
            }
        }
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object value) {
        byte kind = this.kind;
        ExportExecutor owner = this.owner;
        switch (kind) {
            case 1: {
                CallRequest callRequest = (CallRequest) value;
                // Kinds 1 and 2 run exactly the same steps.
                owner.doneFlags = owner.doneFlags | 8;
                owner.currentItem = callRequest;
                owner.runStateMachine();

                break;
            }
            case 2: {
                CallRequest callRequest = (CallRequest) value;
                owner.doneFlags = owner.doneFlags | 8;
                owner.currentItem = callRequest;
                owner.runStateMachine();
                break;
            }
            case 3: {
                Group group = (Group) value;
                owner.doneFlags = owner.doneFlags | 64;
                // A null group still marks the step done (bit 64) but leaves any existing
                // descriptors in place.
                if (group != null) {
                    owner.descriptors = Collections.singletonList(group);
                }

                owner.runStateMachine();
                break;
            }
            case 4: {
                Contact contact = (Contact) value;
                owner.doneFlags = owner.doneFlags | 256;
                owner.resources = Collections.singletonList(contact);
                owner.runStateMachine();
                break;
            }
            case 0: {
                GroupMember member = (GroupMember) value;
                ArrayList requests = owner.requests;
                HashMap resultsById = owner.resultsById;
                // Names are stored only on success, in a map keyed by the current request's
                // contact and then by the member's peer twincode id.
                if (errorCode == ErrorCode.SUCCESS && member != null) {
                    if (owner.currentRequest != null) {
                        Map map = (Map) resultsById.get(owner.currentRequest.contact);
                        if (map == null) {
                            map = new HashMap();
                            resultsById.put(owner.currentRequest.contact, map);
                        }
                        map.put(member.peerTwincodeOutbound.id, member.getName());
                    }
                }

                // Requests are taken from the end of the list. An empty list sets bit 0x8000 to
                // show that all are processed; otherwise bit 16384 is cleared (−16385 is ~16384)
                // before the next request becomes current.
                if (requests.isEmpty()) {
                    owner.doneFlags = owner.doneFlags | 0x8000;
                } else {
                    owner.doneFlags = owner.doneFlags & -16385;
                    owner.currentRequest = (ContactUuidPair) requests.remove(requests.size() - 1);
                }

                owner.runStateMachine();
                break;
            }
            default: {
                List result = (List) value;
                owner.doneFlags = owner.doneFlags | 2;
                // 10752 sets the pending bits 512, 2048 and 8192 at once.
                owner.pendingFlags |= 10752;
                owner.pendingItems = result;
                // The flag is true only for a list with more than one entry; null or a single item
                // gives false.
                owner.cancelled = result != null && result.size() > 1;
                owner.runStateMachine();
                break;
            }
        }
    }

}
