/*
 * Runs one of many small jobs, chosen by a one-byte opcode, on three untyped references whose real
 * types depend on that opcode. Most branches read state from a service or activity and forward a
 * result to an observer, callback or view only when that observer is present. Some branches chain
 * into others. Case 8 hands an opcode 9 task to the context's execute. Case 9 passes its list
 * through postToUi in a DispatchTask2. Case 14 loads an image and posts an opcode 15 task that
 * applies it. Opcodes 24 to 27, and any value not listed, fall through to the avatar picker
 * branch.
 */
package unnamed;

import helpers.AvatarPicker;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mobi.skred.app.R;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;

/**
 * Holds no logic beyond run(). The opcode alone decides how owner, payload and extra are cast, so
 * a constructor call with the wrong mix of objects only fails, with a ClassCastException, when
 * run() executes.
 */
public final class DeferredTask2 implements Runnable {
   /**
    * Values 0 to 23 and 28 have their own branches; every other value, including negatives,
    * reaches the default branch.
    */
   public final byte opcode;
   /**
    * The object the job acts on or through; payload and extra are its arguments, read in the order
    * the matching case expects.
    */
   public final Object owner;
   public final Object payload;
   public final Object extra;

   /**
    * Stores the arguments as given. The opcode is the last parameter even though it is the first
    * field, as in the calls inside run(), for example new DeferredTask2(service, conversation,
    * callback, (byte)9).
    */
   public DeferredTask2(Object owner, Object payload, Object extra, byte opcode) {
      super();
      this.opcode = opcode;
      this.owner = owner;
      this.payload = payload;
      this.extra = extra;
   }

   @Override
   public final void run() {
      byte code = this.opcode;
      // Never assigned, so it only supplies the null list that case 9 passes on when the
      // conversation service is off.
      ArrayList list = null;
      switch(code) {
         case 0: {
            CallService callService = (CallService)this.owner;
            UUID objectId = (UUID)this.payload;
            CallState source = (CallState)this.extra;
            CallService current = CallService.instance;
            // Hands the lookup of objectId to the context. The callback receives both the service
            // and the call state, and the lookup result is handled there, not in this task.
            callService.twinmeContext.fetchObject(objectId, new ObjectLookupCallback(callService, source));
            break;
         }
         case 1: {
            CallService callService = (CallService)this.owner;
            CallSession2 session = (CallSession2)this.payload;
            ResultCode reason = (ResultCode)this.extra;
            CallService current = CallService.instance;
            ScheduledExecutorService executor = callService.executor;
            // Resources are released and the inactive state is reported before the code decides
            // whether the call ends at once or after a delay.
            session.releaseAll();
            CallService.updateState(false);
            boolean active;
            // Reads isActive while holding the session's monitor, so the check agrees with other
            // code that changes the session under the same lock.
            synchronized(session) {
               active = session.isActive();
            }
            // An active session that did not end with TRANSFER_DONE is wound down later. An
            // inactive session, or a finished transfer, goes straight to releaseCall(true, true).
            if (active && reason != ResultCode.TRANSFER_DONE) {
               // After shutdown the executor cannot schedule, so the task returns without posting
               // the code 1 task or releasing the call.
               if (executor.isTerminated() || executor.isShutdown()) {
                  return;
               }

               CallService.handler.post(new CallServiceTask(callService, (byte)1));
               // Cancels any earlier pending stop without interrupting it, so only one delayed
               // stop is queued. For example, two such events one second apart leave a single
               // stop, due three seconds after the second.
               Future future = callService.stopFuture;
               if (future != null) {
                  future.cancel(false);
               }

               // The code 2 CallServiceTask runs three seconds later on the executor; its Future
               // is kept so a later pass through here can cancel it.
               callService.stopFuture = executor.schedule(new CallServiceTask(callService, (byte)2), 3L, TimeUnit.SECONDS);
               return;
            }

            callService.releaseCall(true, true);
            break;
         }
         case 2: {
            CallService callService = (CallService)this.owner;
            CallDataHolder holder = (CallDataHolder)this.payload;
            MediaStreamTrack track = (MediaStreamTrack)this.extra;
            CallService current = CallService.instance;
            // Reports the service as active before the track is wired. Audio tracks, and video
            // tracks that arrive while remoteRenderer is null, are not attached to anything.
            CallService.updateState(true);
            // A remote video track is drawn in the connection's renderer.
            if (track instanceof VideoTrack && holder.remoteRenderer != null) {
               ((VideoTrack) track).addSink(holder.remoteRenderer);
            }
            break;
         }
         case 3: {
            CallDataHolder session = (CallDataHolder)this.owner;
            CacheEntry descriptor = (CacheEntry)this.payload;
            CallController controller = (CallController)this.extra;
            // The descriptor is stored on the holder first, even when no observer exists, so it is
            // kept without a visible screen.
            session.descriptors.add(descriptor);
            CallServiceInstance observer = CallService.getObserver();
            if (observer != null) {
               // The observer is cast to CallActivity, so any other observer type throws here.
               CallActivity activity = (CallActivity)observer;
               // Geolocation descriptors update only the location indicator, location state and
               // participant view. Every other descriptor type is treated as a chat message.
               if (descriptor.getType() == ExportFile.GEOLOCATION_DESCRIPTOR) {
                  activity.locationIndicatorView.setVisibility(View.VISIBLE);
                  activity.updateControls();
                  ActivityState locationState = activity.locationState;
                  if (locationState != null) {
                     locationState.updateLocation(controller, (GeolocationDescriptor)descriptor);
                  }

                  CallParticipantView participantView = activity.findParticipantView(controller);
                  // Only a participant view that is active and is a LocationParticipantView is
                  // given the sender and refreshed.
                  if (participantView != null && participantView.isActive() && participantView instanceof LocationParticipantView) {
                     LocationParticipantView locationView = (LocationParticipantView)participantView;
                     locationView.setController(controller);
                     locationView.refresh();
                  }
               } else {
                  activity.messageIndicatorView.setVisibility(View.VISIBLE);
                  SoundPlayer.play(SoundEvent.NEW_MESSAGE, activity, activity.soundSettings);
                  // The button icon, the pulse and the menu are only used while
                  // the message list is hidden.
                  if (activity.messagesView.getVisibility() == View.GONE) {
                     activity.updateControls();
                     ImageView messageButton = activity.messageButtonImage;
                     Resources resources = activity.getResources();
                     ThreadLocal tempValue = ResourcesHelper.tempValue;
                     messageButton.setImageDrawable(resources.getDrawable(R.drawable.call_new_message_icon, null));
                     // The pulse is built at most once. A true messageAnimationStarted or a
                     // non-null messageAnimator each block a second run.
                     if (!activity.messageAnimationStarted && activity.messageAnimator == null) {
                        activity.messageAnimationStarted = true;
                        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0F, 1.4F);
                        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0F, 1.4F);
                        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(activity.messageButtonImage, scaleX, scaleY);
                        // With one reversed repeat the button grows
                        // from 1.0 to 1.4 and shrinks back once.
                        animator.setRepeatMode(ValueAnimator.REVERSE);
                        animator.setRepeatCount(1);
                        (activity.messageAnimator = new AnimatorSet()).playSequentially(animator);
                        // The set waits 3000 ms, then each pass lasts 400 ms. With one reversed
                        // repeat the button pulses for about 800 ms in all.
                        activity.messageAnimator.setStartDelay(3000L);
                        activity.messageAnimator.setDuration(400L);
                        activity.messageAnimator.start();
                        activity.messageAnimator.addListener(new CallAnimatorListener(activity, activity.messageAnimator));
                     }

                     // Opens the menu only when it is not already shown.
                     if (!activity.menuVisible) {
                        activity.showMenu(true);
                     }
                  }

                  String name;
                  // A null controller gives an empty sender name instead of failing.
                  if (controller != null) {
                     name = controller.name;
                  } else {
                     name = "";
                  }

                  // The message is added to the list whether the list is hidden or shown.
                  activity.messagesView.addDescriptor(descriptor, false, true, name);
               }
            }
            break;
         }
         case 4: {
            CallSession2 session = (CallSession2)this.owner;
            CallController controller = (CallController)this.payload;
            GeolocationDescriptor location = (GeolocationDescriptor)this.extra;
            CallService callService = session.callService;
            // Only the location state of a CallActivity observer is updated. With no observer, or
            // no location state, the location is dropped.
            CallServiceInstance observer = CallService.getObserver();
            if (observer != null) {
               ActivityState locationState = ((CallActivity)observer).locationState;
               if (locationState != null) {
                  locationState.updateLocation(controller, location);
               }
            }
            break;
         }
         case 5: {
            CallService2 service = (CallService2)this.owner;
            Contact contact = (Contact)this.payload;
            Bitmap avatar = (Bitmap)this.extra;
            // The service's observer is cast to SpaceContentListener. When it is null, no screen
            // is listening and the avatar is dropped.
            SpaceContentListener observer = (SpaceContentListener) service.observer;
            if (observer != null) {
               observer.setProfileAvatar(contact, avatar);
            }
            break;
         }
         case 6: {
            ConnectionOwner connectionOwner = (ConnectionOwner)this.owner;
            ContactInfo group = (ContactInfo)this.payload;
            GroupDescriptor groupDescriptor = (GroupDescriptor)this.extra;
            ConnectionState state = connectionOwner.observer;
            if (state != null) {
               // Requests the group's members and passes the group and its descriptor on through a
               // CallbackTask with code 16. With no observer, no listing is requested.
               state.service.listMembers(group, new CallbackTask(state, group, groupDescriptor, (byte)16));
            }
            break;
         }
         case 7: {
            ConnectionOwner connectionOwner = (ConnectionOwner)this.owner;
            Contact contact = (Contact)this.payload;
            Bitmap avatar = (Bitmap)this.extra;
            ConnectionState state = connectionOwner.observer;
            if (state != null) {
               TwinmeActivity activity = state.activity;
               if (activity != null) {
                  // Needs both an observer and its activity. The bitmap is wrapped with the
                  // application and contact and stored under contact.id.
                  BadgeAwareAvatar badgeAvatar = new BadgeAwareAvatar(activity.application, contact, avatar);
                  state.avatars.put(contact.id, badgeAvatar);
               }
            }
            break;
         }
         case 8: {
            ConnectionOwner connectionOwner = (ConnectionOwner)this.owner;
            HashSet pendingIds = (HashSet)this.payload;
            ConversationBase conversation = (ConversationEvent)this.extra;
            ConnectionState state = connectionOwner.observer;
            if (state != null) {
               // Entries are keyed by the top-level conversation, so a ConversationImpl is swapped
               // for its parent before the lookup.
               if (conversation instanceof ConversationImpl) {
                  conversation = ((ConversationImpl)conversation).parent;
               }

               SuggestionEntry entry = (SuggestionEntry)state.entries.get(conversation.getId());
               if (entry != null) {
                  CacheEntry descriptor = entry.descriptor;
                  // HashSet.remove returns true only if the id was still pending. Each descriptor
                  // id therefore triggers at most one reload, and a later event with the same id
                  // finds it gone.
                  if (descriptor != null && pendingIds.remove(((Descriptor)descriptor).descriptorId)) {
                     BaseService service = state.service;
                     FetchCallback callback = new FetchCallback(state, entry);
                     // Schedules opcode 9 through the context's execute with the service as owner.
                     // The loaded list reaches this entry through FetchCallback.
                     service.twinmeContext.execute(new DeferredTask2(service, conversation, callback, (byte)9));
                  }
               }
            }
            break;
         }
         case 9: {
            ConnectionOwner connectionOwner = (ConnectionOwner)this.owner;
            ConversationEvent conversation = (ConversationEvent)this.payload;
            ListenerContract listener = (ListenerContract)this.extra;
            ConversationServiceImpl chatService = connectionOwner.twinmeContext.services.conversationService;
            int pageSize = connectionOwner.pageSize;
            // Queries the database with the conversation, pageSize, Long.MAX_VALUE and 1. When
            // serviceOn is false, the null list is used instead.
            ArrayList descriptors = chatService.serviceOn ? chatService.database.listDescriptors(conversation, null, pageSize, Long.MAX_VALUE, 1) : list;
            // The list, possibly null, is handed to postToUi inside a DispatchTask2 with code 29,
            // which delivers it to the listener.
            connectionOwner.postToUi(new DispatchTask2(descriptors, listener, (byte)29));
            break;
         }
         case 10: {
            CleanUpService cleanUpService = (CleanUpService)this.owner;
            ExportState state = (ExportState)this.payload;
            ExportStats result = (ExportStats)this.extra;
            CleanUpActivity activity = cleanUpService.activity;
            if (activity != null) {
               // Forwards the item result only while an activity is attached; otherwise the result
               // is dropped.
               activity.onItemResult(state, result);
            }
            break;
         }
         case 11: {
            BaseService contactService = (BaseService)this.owner;
            Contact contact = (Contact)this.payload;
            Bitmap avatar = (Bitmap)this.extra;
            // Passes the new image to the observer only when one is set.
            ContactObserver observer = (ContactObserver)contactService.observer;
            if (observer != null) {
               observer.onUpdateImage(contact, avatar);
            }
            break;
         }
         case 12: {
            ConversationActivity activity = (ConversationActivity)this.owner;
            PollDescriptor poll = (PollDescriptor)this.payload;
            ArrayList results = (ArrayList)this.extra;
            int counter = ConversationActivity.requestCounter;
            String title = poll.title;
            activity.hideKeyboard();
            ViewGroup layout = (ViewGroup)activity.findViewById(R.id.conversation_activity_layout);
            PollResultView pollResultView = new PollResultView(activity);
            pollResultView.setTitle(title);
            pollResultView.setObserver(new PollViewObserver(activity, pollResultView, layout, (byte)9));
            // The results view is added to the conversation layout before it is filled with
            // results and shown.
            layout.addView(pollResultView);
            pollResultView.showResults(activity, results);
            pollResultView.show();
            // Recolors the status bar to Theme.overlayColor composited over Theme.backgroundColor
            // while the results view is up.
            activity.setStatusBarColor(ColorHelper.compositeOver(Theme.overlayColor, Theme.backgroundColor), Theme.navigationBarColor);
            break;
         }
         case 13: {
            BaseService service = (ConversationActivityService)this.owner;
            DescriptorId descriptorId = (DescriptorId)this.payload;
            String value = (String)this.extra;
            // Each update gets a fresh request id from newRequestId before it is passed to
            // updateMessage.
            long requestId = service.newRequestId(67108864);
            service.twinmeContext.services.conversationService.updateMessage(requestId, descriptorId, value);
            break;
         }
         case 14: {
            BaseService service = (ConversationActivityService)this.owner;
            ImageServiceImpl imageService = (ImageServiceImpl)this.payload;
            Attributes attributes = (Attributes)this.extra;
            // Fetches the image with a second argument of 2. A null bitmap ends the job with
            // nothing posted.
            Bitmap bitmap = imageService.getImage(attributes, 2);
            if (bitmap != null) {
               // Posts opcode 15 with the same service and attributes, so the view changes happen
               // in case 15.
               service.postToUi(new DeferredTask2(service, attributes, bitmap, (byte)15));
            }
            break;
         }
         case 15: {
            ConversationActivityService service = (ConversationActivityService)this.owner;
            Attributes attributes = (Attributes)this.payload;
            Bitmap image = (Bitmap)this.extra;
            ConversationActivity activity = service.activity;
            if (activity != null) {
               AppearanceSettings appearance = activity.appearance;
               // Applies the image only if it still matches the background id for the current
               // appearance mode. A bitmap for an image that is no longer selected is ignored.
               if (appearance != null && attributes.imageId.equals(appearance.getBackgroundImageId(appearance.mode))) {
                  // A transparent header lets the background image show
                  // through.
                  activity.headerView.setBackgroundColor(Color.TRANSPARENT);
                  // extractThumbnail scales and centre-crops to the root layout's current size.
                  // For example, a 2000x1000 bitmap for a 1000x2000 layout is scaled up twofold
                  // and its centre 1000x2000 is kept.
                  Bitmap thumbnail = ThumbnailUtils.extractThumbnail(image, activity.rootLayout.getWidth(), activity.rootLayout.getHeight());
                  activity.rootLayout.setBackground(new BitmapDrawable(activity.getResources(), thumbnail));
               }
            }
            break;
         }
         case 16: {
            ConversationActivityService service = (ConversationActivityService)this.owner;
            List members = (List)this.payload;
            Bitmap avatar = (Bitmap)this.extra;
            ConversationActivity activity = service.activity;
            if (activity != null) {
               // service.group is cast and dereferenced without a null check, so a group must be
               // set before this task runs.
               ContactInfo group = (ContactInfo) service.group;
               GroupDescriptor groupDescriptor = service.currentDescriptor;
               activity.groupAvatar = avatar;
               activity.setTitle(group.getName());
               activity.group = group;
               activity.originator = group;
               activity.groupId = group.groupId;
               AppearanceSettings appearance = activity.appearance;
               // With a background image id, the image is requested from the conversation service.
               // Otherwise the plain background color is applied to the activity, root layout and
               // header.
               if (appearance.getBackgroundImageId(appearance.mode) != null) {
                  activity.conversationService.loadBackgroundImage(appearance.getBackgroundImageId(appearance.mode));
               } else {
                  activity.applyBackgroundColor(appearance.getBackgroundColor());
                  activity.rootLayout.setBackgroundColor(appearance.getBackgroundColor());
                  activity.headerView.setBackgroundColor(appearance.getBackgroundColor());
               }

               // Every member is stored in activity.members under its peerTwincodeOutbound id.
               for (GroupMemberProxy member : (List<GroupMemberProxy>)members) {
                  activity.members.put(member.peerTwincodeOutbound.id, member);
               }

               ((TextView)activity.findViewById(R.id.toolbar_subtitle)).setVisibility(View.VISIBLE);
               String subtitle;
               // An empty list shows the one-member text. Otherwise the shown count is
               // members.size() + 1, so three members give 4.
               if (members.isEmpty()) {
                  subtitle = activity.getString(R.string.conversation_view_group_one_member);
                  ((TextView)activity.findViewById(R.id.toolbar_subtitle)).setText(subtitle);
               } else {
                  subtitle = activity.getString(R.string.conversation_view_group_member_information);
                  ((TextView)activity.findViewById(R.id.toolbar_subtitle)).setText(String.format(subtitle, members.size() + 1));
               }

               // Posting rights come from BitMask.BIT_3 on groupDescriptor, which must not be
               // null. typing is reset in both cases.
               activity.canPostMessage = groupDescriptor.hasPermission(BitMask.BIT_3);
               activity.inputState.typing = false;
               if (activity.canPostMessage) {
                  activity.attachmentsView.setAlpha(1.0F);
                  activity.optionsView.setAlpha(1.0F);
                  activity.audioRecordView.setAlpha(1.0F);
                  View messageView = activity.messageView;
                  int left = (int)(Theme.widthRatio * 32.0F);
                  int top = (int)(Theme.heightRatio * 20.0F);
                  int right = (int)(Theme.widthRatio * 32.0F);
                  messageView.setPadding(left, top, right, (int)(Theme.heightRatio * 20.0F));
                  activity.messageView.setEnabled(true);
                  activity.messageView.setHint(activity.getString(R.string.conversation_view_message));
               } else {
                  activity.attachmentsView.setAlpha(0.5F);
                  activity.optionsView.setAlpha(0.5F);
                  activity.audioRecordView.setAlpha(0.5F);
                  View messageView = activity.messageView;
                  int left = (int)(Theme.widthRatio * 32.0F);
                  int top = (int)(Theme.heightRatio * 20.0F);
                  messageView.setPadding(left, top, (int)(Theme.heightRatio * 90.0F * 2.0F), (int)(Theme.heightRatio * 20.0F));
                  activity.messageView.setEnabled(false);
                  activity.messageView.setHint(activity.getString(R.string.conversation_view_group_not_allowed_post_message));
               }

               Group currentGroup = activity.group;
               // A group with no identity gets a color filter on the avatar and a visible warning
               // view; otherwise the filter is cleared and the warning hidden.
               if (currentGroup != null && currentGroup.getIdentity() == null) {
                  activity.avatarView.setColorFilter(Color.parseColor("#FB1C5B"));
                  activity.warningView.setVisibility(View.VISIBLE);
               } else {
                  activity.avatarView.setColorFilter(Color.TRANSPARENT);
                  activity.warningView.setVisibility(View.GONE);
               }

               if (activity.groupAvatar != null) {
                  // The avatar is drawn only when a bitmap was supplied, rounded with the default
                  // avatar style's radius.
                  activity.avatarView.setImageData(activity, null, new RoundedBitmapTransform(activity.groupAvatar, Theme.defaultAvatarStyle.radius));
               }

               ConversationSettings settings = activity.getSettings();
               activity.allowEphemeral = settings.getBooleanSetting("AllowEphemeralMessage", false);
               // The timeout is stored as a string and parsed as a long, defaulting to "30". A
               // stored value that is not a number throws NumberFormatException.
               activity.expireTimeout = Long.parseLong(settings.getString("TimeoutEphemeralMessage", "30"));
               currentGroup = activity.group;
               if (currentGroup != null && currentGroup.getIdentity() == null) {
                  activity.warningView.setVisibility(View.VISIBLE);
               } else {
                  activity.warningView.setVisibility(View.GONE);
               }

               // The draft is restored only into an empty input, so text already typed is kept.
               // The send button is refreshed only when posting is allowed.
               if (TextUtils.isEmpty(activity.messageView.getText())) {
                  TextView messageView = activity.messageView;
                  currentGroup = activity.group;
                  String draft;
                  if (currentGroup != null) {
                     draft = currentGroup.getString("MessageDraft", "");
                  } else {
                     draft = "";
                  }

                  messageView.setText(draft);
                  if (activity.canPostMessage) {
                     activity.updateSendButton();
                  }
               }

               activity.refreshMenu();
               // Ends by asking for the group members again, with a GroupMembersObserver of code
               // 5.
               activity.conversationService.listGroupMembers(group, new GroupMembersObserver(activity, (byte)5));
            }
            break;
         }
         case 17: {
            EventListenerAdapter adapter = (EventListenerAdapter)this.owner;
            MemberConversation member = (MemberConversation)this.payload;
            Connection2 connection = (Connection2)this.extra;
            adapter.onUpdateMember(member, connection);
            break;
         }
         case 18: {
            EventListenerAdapter adapter = (EventListenerAdapter)this.owner;
            MemberConversation member = (MemberConversation)this.payload;
            DescriptorId[] descriptorIds = (DescriptorId[])this.extra;
            // Forwards the member and its descriptor ids to onPlayback, with 0L as the first
            // argument.
            adapter.onPlayback(0L, member, descriptorIds);
            break;
         }
         case 19: {
            ConversationServiceImpl chatService = (ConversationServiceImpl)this.owner;
            SwitchCallback callback = (SwitchCallback)this.payload;
            DescriptorId descriptorId = (DescriptorId)this.extra;
            // The checks run in order. A stopped service gives SERVICE_UNAVAILABLE; a missing or
            // non-geolocation descriptor gives BAD_REQUEST; a deleted one (deletedTimestamp > 0)
            // gives ITEM_NOT_FOUND; anything else gives SUCCESS with the descriptor.
            if (!chatService.serviceOn) {
               callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            } else {
               Descriptor descriptor = chatService.database.loadDescriptor(descriptorId);
               if (!(descriptor instanceof GeolocationDescriptor)) {
                  callback.onResult(ErrorCode.BAD_REQUEST, null);
               } else if (descriptor.deletedTimestamp > 0L) {
                  callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
               } else {
                  callback.onResult(ErrorCode.SUCCESS, (GeolocationDescriptor)descriptor);
               }
            }
            break;
         }
         case 20: {
            EventListenerAdapter adapter = (EventListenerAdapter)this.owner;
            ConversationEvent conversation = (ConversationEvent)this.payload;
            CacheEntry update = (CacheEntry)this.extra;
            // Cases 20 and 23 both call onTimeout with 0L and 1. Case 23 takes the conversation
            // from the request instead of from the task.
            adapter.onTimeout(0L, conversation, update, 1);
            break;
         }
         case 21: {
            ConversationServiceImpl chatService = (ConversationServiceImpl)this.owner;
            PendingOperation operation = (PendingOperation)this.payload;
            MemberConversation member = (MemberConversation)this.extra;
            // Only operations not sent yet (sentTime -1) are processed. Any other operation is left
            // untouched.
            if (operation.sentTime == -1L) {
               OperationType type = operation.type;
               // The four group-membership types run directly through execute. Any result other
               // than QUEUED puts the operation on the queue for this member, and the break leaves
               // the switch without sending.
               if (type == SyncOperation.INVOKE_JOIN_GROUP || type == SyncOperation.INVOKE_LEAVE_GROUP || type == SyncOperation.INVOKE_ADD_MEMBER || type == SyncOperation.INVOKE_ROSTER_REMOVE) {
                  ErrorCode result = operation.execute(chatService, member);
                  if (result != ErrorCode.QUEUED) {
                     chatService.operationQueue.enqueue(member, operation);
                  }
                  break;
               }

               IqEnvelope request = member.pendingRequest;
               // Other types are sent at once when the member has a ready pending request.
               // Otherwise the conversation is opened, and the operation is not sent by this task.
               if (request != null && request.isReady()) {
                  chatService.sendOperation(request, operation);
               } else {
                  chatService.openConversation(member);
               }
            }
            break;
         }
         case 22:
            ((ConversationServiceImpl)this.owner).sendOperation((IqEnvelope)this.payload, (PendingOperation)this.extra);
            break;
         case 23: {
            EventListenerAdapter adapter = (EventListenerAdapter)this.owner;
            IqEnvelope request = (IqEnvelope)this.payload;
            CacheEntry update = (CacheEntry)this.extra;
            adapter.onTimeout(0L, request.conversation, update, 1);
            break;
         }
         case 28: {
            CallImageReceiver receiver = (CallImageReceiver)this.owner;
            ImageData image = (ImageData)this.payload;
            Bitmap bitmap = (Bitmap)this.extra;
            ImageLoadListener observer = receiver.observer;
            // The loaded bitmap is dropped when the receiver has no observer.
            if (observer != null) {
               observer.onImageLoaded(image, bitmap);
            }
            break;
         }
         // Every opcode not matched above lands here, so owner must be an AvatarPicker, payload a
         // Uri and extra an ImagePickerObserver.
         default: {
            AvatarPicker picker = (AvatarPicker)this.owner;
            Uri uri = (Uri)this.payload;
            ImagePickerObserver observer = (ImagePickerObserver)this.extra;
            Activity activity = picker.activity;
            String path = uri.getPath();
            // decodeFile returns null for a missing or undecodable file, and the task then ends
            // with no callback at all.
            Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
            if (bitmap == null || path == null) {
               return;
            }

            // The thumbnail is built from the same path at the Theme thumbnail size before the
            // callback; only the callback itself goes through runOnUiThread.
            BitmapDrawable thumbnail = ClipboardHelper.loadScaledDrawable(activity, Theme.thumbnailWidth, Theme.thumbnailHeight, path);
            // The lambda captures path, thumbnail and bitmap. thumbnail must be non-null here, or
            // getBitmap throws when the callback runs.
            activity.runOnUiThread(() -> observer.onImagesSaved(path, thumbnail.getBitmap(), bitmap));
         }
      }

   }
}
