/*
 * Packs up to three objects and a kind code into a Runnable, so that one of many unrelated jobs
 * can be posted and run later; run casts the three fields back to the types that kind expects. The
 * jobs include reporting a request status, replacing a contact's avatar and deleting its old image
 * row, closing a loading dialog, storing an invitation or fetching a group, forwarding events,
 * verifying or writing backups, and showing wallet subscriptions. Each kind must be paired with
 * objects of matching types, or the casts throw.
 */
package unnamed;

import android.app.Dialog;
import android.util.Log;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.evroren.kreds.ui.wallet.WalletActivity;

public final class TaskRunnable implements Runnable {
   public final byte kind;
   public final Object first;
   public final Object second;
   public final Object third;

   /**
    * This constructor always sets kind 4, which forwards a connection status to the observer; the
    * long argument is not stored.
    */
   public TaskRunnable(EvrorenEventObserver observer, long unused, ContactRef contact, BinaryOrText extra) {
      this.kind = 4;
      this.first = observer;
      this.second = contact;
      this.third = extra;
   }

   public TaskRunnable(Object first, Object second, Object third, byte kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            CryptoService service = (CryptoService)this.first;
            RequestHandler handler = (RequestHandler)this.second;
            DescriptorInfo descriptor = (DescriptorInfo)this.third;
            ErrorCode status = handler.statusOf(descriptor);
            // A null or QUEUED status means there is nothing to report yet; any other status goes
            // to the service under the descriptor's uuid.
            if (status != null && status != ErrorCode.QUEUED) {
               service.reportStatus(descriptor.uuid, status);
            }
            break;
         case 1:
            ExecutorTask task = (ExecutorTask)this.first;
            ContactRef contact = (ContactRef)this.second;
            ArrayList attributes = (ArrayList)this.third;
            // getClass throws NullPointerException here if task is null, before any work starts.
            task.getClass();
            ImageRowId newAvatar = contact.avatarId;
            // The old avatar comes from the attribute list that was captured earlier, and the new
            // one from the contact as it is now.
            AttributeNameValue avatarAttribute = AttributeNameValue.findByName("avatarId", attributes);
            Attributes oldAvatar = avatarAttribute != null && avatarAttribute.value instanceof Attributes ? (Attributes)avatarAttribute.value : null;
            ProtocolHelper request = new ProtocolHelper((Object) null, (byte)27);
            request.extra = contact;
            task.manager.registerPrimary(request, new ListDispatcher(task, (byte)0));
            task.manager.registerSecondary(request, new ListDispatcher(task, (byte)1));
            // Image work runs only when the avatar was added, removed or replaced; if both are
            // null or equal it is skipped. For example, with old null and new set, only markUsed
            // runs.
            if (oldAvatar == null && newAvatar != null || oldAvatar != null && !oldAvatar.equals(newAvatar)) {
               ImageServiceImpl imageService = task.manager.services.imageService;
               if (oldAvatar != null) {
                  ImageDatabase database = imageService.database;
                  database.getClass();
                  String[] args = new String[]{String.valueOf(oldAvatar.id)};
                  UUID removedImage = null;

                  // Delete the previous avatar row and keep its uuid only when a row was actually deleted.
                  try {
                     UUID candidate;
                     try (Transaction transaction = database.openTransaction()) {
                        UUID imageUuid;
                        // The uuid is read before the delete, because once the row is gone it can
                        // no longer be looked up.
                        try (DatabaseCursor cursor = database.schema.database.rawQuery("SELECT uuid FROM image WHERE id=?", args)) {
                           imageUuid = cursor.moveToFirst() ? cursor.getUuid(0) : null;
                        }

                        // Only rows whose flags are 3, 4 or 5 are deleted; if the row has other
                        // flags, deleted is 0 and no uuid is kept, so the image itself stays.
                        int deleted = transaction.delete("image", "id=? AND (flags=3 OR flags=4 OR flags=5)", args);
                        transaction.commit();
                        candidate = deleted <= 0 ? null : imageUuid;
                     }

                     removedImage = candidate;
                  } catch (Exception exception) {
                     // On failure removedImage stays null, so removeImage is skipped, but the
                     // in-memory sets below are still cleared.
                     database.errorReporter.report(exception);
                  }

                  if (removedImage != null) {
                     imageService.removeImage(removedImage);
                  }

                  imageService.pendingIds.remove(oldAvatar);
                  imageService.knownIds.remove(oldAvatar);
               }

               if (newAvatar != null) {
                  // The new avatar is marked with a count of 1, whether or not an old one was
                  // removed.
                  imageService.markUsed(newAvatar, 1);
               }
            }
            break;
         case 2:
            ActivityContext activityContext = (ActivityContext)this.first;
            Dialog dialog = (LoadingDialog)this.second;
            Runnable completion = (Runnable)this.third;
            // The dialog is dismissed first; the field is cleared under the lock so other threads
            // reading it see null, and only then does the completion run.
            dialog.dismiss();
            synchronized(activityContext.lock) {
               activityContext.dialog = null;
            }

            completion.run();
            break;
         case 3:
            // The runtime type of second chooses between storing an invitation and fetching a
            // group.
            if (this.second instanceof PeerInfo) {
               // An invitation with its code is stored; its listener gets it.
               PeerInfo invitation = (PeerInfo)this.second;
               InvitationCodeListener invitationListener = (InvitationCodeListener)this.third;
               ((TwinmeContext)this.first).services.repositoryService.updateObject(invitation, (errorCode, result) -> invitationListener.onResult(errorCode, invitation));
               break;
            }
            TwinmeContext groupContext = (TwinmeContext)this.first;
            GroupInfo group = (GroupInfo)this.second;
            PeerInfoCallback groupCallback = (PeerInfoCallback)this.third;
            // The fetched group reaches the callback through a DispatchAdapter of kind 20.
            groupContext.core.accountService.fetchGroup(group, new DispatchAdapter(groupCallback, (byte)20));
            break;
         case 4:
            ((EvrorenEventObserver)this.first).onConnectionStatus((ContactRef)this.second, (BinaryOrText)this.third);
            break;
         case 5:
            TwinmeContext requestContext = (TwinmeContext)this.first;
            ProtocolHelper buffer = (ProtocolHelper)this.second;
            TaggedListener listener = (TaggedListener)this.third;
            requestContext.evroren.repositoryService.listRepositories(AuthenticatorFactory.DEFAULT_INSTANCE, buffer, new DispatchAdapter(listener, (byte)21));
            break;
         case 6:
            TwinmeContext profileContext = (TwinmeContext)this.first;
            ProtocolHelper query = (ProtocolHelper)this.second;
            ProfileListConsumer consumer = (ProfileListConsumer)this.third;
            ConversationServiceImpl chatService = profileContext.core.conversationService;
            // When the service is disabled the consumer gets an empty list, so it receives a list
            // in both cases.
            consumer.accept(!chatService.enabled ? new ArrayList() : chatService.profiles.query(query));
            break;
         case 9:
            BackupVerifier verifier = (BackupVerifier)this.first;
            ErrorCode verifyStatus = (ErrorCode)this.second;
            BackupFileInfo backupFile = (BackupFileInfo)this.third;

            try {
               verifier.verify(verifyStatus, backupFile);
            } catch (Throwable throwable) {
               // Any Throwable, errors included, is logged, reported as an invalid file with a
               // library error, and the verifier is then finished.
               Log.e("VerifyExecutor", "Error occurred while verifying backup", throwable);
               verifier.listener.onError(BackupError.INVALID_FILE, ErrorCode.LIBRARY_ERROR);
               verifier.finish();
            }
            break;
         case 19:
            ((BackupExecutor)this.first).writeBackup((ErrorCode)this.second, (BackupFileInfo)this.third);
            break;
         case 10:
            ((VideoRendererEventListener.EventDispatcher)this.first).inputFormatChanged(
               (Format)this.second,
               (DecoderReuseEvaluation)this.third
            );
            break;
         // Kinds 7, 8 and any other unlisted kind end here and must carry a SubscriptionTestTask.
         default:
            SubscriptionTestTask subscriptionTask = (SubscriptionTestTask)this.first;
            ErrorCode result = (ErrorCode)this.second;
            List subscriptions = (List)this.third;
            WalletActivity activity = subscriptionTask.activity;
            // With no activity the result is dropped; any result other than SUCCESS shows an empty
            // subscription list.
            if (activity != null) {
               if (result == ErrorCode.SUCCESS) {
                  activity.showSubscriptions(subscriptions);
               } else {
                  activity.showSubscriptions(new ArrayList());
               }
            }
      }
   }
}
