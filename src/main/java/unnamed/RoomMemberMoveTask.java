package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.evroren.twinme.ui.rooms.RoomMembersActivity;

/**
 * Moves room members between the activity's admins and members according to switchingField. Value
 * 0 moves an admin to the members, 1 a member to the admins, and any other value drops
 * otherMemberId from the members. It does nothing when the activity is gone.
 */
public final class RoomMemberMoveTask implements Runnable {
   public final byte switchingField;
   public final RoomMembersState state;

   public RoomMemberMoveTask(RoomMembersState state, byte switchingField) {
      this.switchingField = switchingField;
      this.state = state;
   }

   @Override
   public final void run() {
      switch (this.switchingField) {
         case 0: {
            // Move the member from the admins to the members.
            RoomMembersActivity activity = this.state.activity;
            if (activity != null) {
               UUID memberId = this.state.memberId;
               ArrayList members = activity.admins;
               Iterator iterator = members.iterator();
               while (iterator.hasNext()) {
                  ImageRequest member = (ImageRequest) iterator.next();
                  if (member.sourceItem.twincodeId.equals(memberId)) {
                     activity.members.add(member);
                     // Only the first match moves. The break right after remove is required,
                     // because the iterator would otherwise throw ConcurrentModificationException
                     // on its next call.
                     members.remove(member);
                     break;
                  }
               }

               // The list refreshes even when no member matched.
               activity.refreshList();
            }
            break;
         }
         case 1: {
            // Move the member from the members to the admins.
            RoomMembersActivity activity = this.state.activity;
            if (activity != null) {
               UUID memberId = this.state.memberId;
               ArrayList selected = activity.members;
               Iterator iterator = selected.iterator();
               while (iterator.hasNext()) {
                  ImageRequest member = (ImageRequest) iterator.next();
                  if (member.sourceItem.twincodeId.equals(memberId)) {
                     activity.admins.add(member);
                     // Breaking right after the remove keeps the iterator from failing.
                     selected.remove(member);
                     break;
                  }
               }

               activity.refreshList();
            }
            break;
         }
         default: {
            // Drop the other member from the members.
            RoomMembersActivity activity = this.state.activity;
            if (activity != null) {
               UUID otherMemberId = this.state.otherMemberId;
               ArrayList selected = activity.members;
               Iterator iterator = selected.iterator();
               while (iterator.hasNext()) {
                  ImageRequest member = (ImageRequest) iterator.next();
                  if (member.sourceItem.twincodeId.equals(otherMemberId)) {
                     // The immediate break also keeps this removal from breaking the iteration.
                     selected.remove(member);
                     break;
                  }
               }

               activity.refreshList();
            }
         }
      }
   }
}
