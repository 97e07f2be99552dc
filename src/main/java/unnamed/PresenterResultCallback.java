/*
 * Feeds the results of a presenter's requests back into its PresenterHandle. Each path stores its
 * result on the handle, sets a bit in stepFlags, and then calls processQueue() so the handle can
 * take its next step. The mode chooses which result onResult expects: a Space for 0, a
 * GroupMemberProxy for 2, and a PositionRange for any other value. accept() takes the list of
 * database objects and queues in pendingSends, keyed by UUID, the contacts that are still to be
 * sent. Results of mode 2 then record each contact that was sent in sentChunks.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class PresenterResultCallback implements SubscriptionMarker, ValueConsumer, RequestResultCallback {
  public final PresenterHandle owner;
  public final byte mode;

  public PresenterResultCallback(PresenterHandle owner, byte mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public void onResult(ErrorCode code, Object result) {
    // Any mode other than 0 and 2 takes the default branch, including modes above 2.
    switch (mode) {
      case 0:
        PresenterHandle owner0 = owner;
        owner0.currentState = (Space) result;
        owner0.stepFlags |= 2;
        owner0.processQueue();
        break;
      default:
        PositionRange range = (PositionRange) result;
        PresenterHandle owner1 = owner;
        owner1.stepFlags |= 128;
        // A null range still sets bit 128 and runs the queue; only the posted dispatch is skipped.
        if (range != null) {
          owner1.post(new DispatchRunnable8(owner1, range, (byte) 15));
        }
        owner1.processQueue();
        break;
      case 2:
        GroupMemberProxy proxy = (GroupMemberProxy) result;
        PresenterHandle owner2 = owner;
        owner2.stepFlags |= 32;
        // A failed or null result still sets bit 32 but records nothing in sentChunks.
        if (code == ErrorCode.SUCCESS && proxy != null) {
          owner2.sentChunks.put(proxy.peerTwincodeOutbound.id, proxy);
        }
        if (!owner2.pendingSends.isEmpty()) {
          // -49 is ~48, which clears the 16 and 32 bits while sends remain pending.
          owner2.stepFlags &= -49;
        }
        owner2.processQueue();
        break;
    }
  }

  @Override
  public void accept(Object value) {
    List<DatabaseObject> objectList = (List<DatabaseObject>) value;
    PresenterHandle owner = this.owner;
    HashMap pendingSends = owner.pendingSends;
    owner.stepFlags |= 8;
    owner.pendingList = objectList;
    for (DatabaseObject object : objectList) {
      DescriptorId peerTwincodeOutbound = object.descriptorId;
      Object descriptorImpl = object.subject;
      if (peerTwincodeOutbound != null) {
        UUID id = peerTwincodeOutbound.uuid;
        // Only ContactInfo entries whose UUID is neither sent nor already pending are queued, so
        // duplicates are skipped.
        if (descriptorImpl instanceof ContactInfo && !owner.sentChunks.containsKey(id) && !pendingSends.containsKey(id)) {
          pendingSends.put(id, (ContactInfo) descriptorImpl);
        }
      }
    }
    if (pendingSends.isEmpty()) {
      // An empty queue sets both bits, 16 | 32 = 48.
      owner.stepFlags |= 48;
    }
    owner.processQueue();
  }
}
