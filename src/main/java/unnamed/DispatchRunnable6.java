/*
 * Delivers the result of some earlier work: it carries a type code and two objects, and when run
 * it casts both objects to the pair that code expects and hands the second to the first. The
 * receiver is a view, listener, activity or library helper. Most cases read a callback or activity
 * field from the first object and do nothing if it is null, so a result that arrives after its
 * receiver is gone is dropped. A few cases go on to start more work: they queue a job on a context
 * executor or post another runnable to the UI thread. A wrong pairing of type and objects fails
 * with ClassCastException when run.
 */
package unnamed;

import android.app.Dialog;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import androidx.media3.transformer.Codec;
import androidx.media3.transformer.EncoderFrameWriter;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.ImageDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import mobi.skred.app.R;

import org.evroren.twinme.ui.FeedbackActivity;
import org.evroren.twinme.ui.InfoItemActivity;
import org.evroren.twinme.ui.LocationActivity;
import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.AcceptInvitationSubscriptionActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.utils.FileInfo;
import org.webrtc.EglRenderer;

public final class DispatchRunnable6 implements Runnable {

    /**
     * Picks the branch in run(). Codes 0 to 28 have their own cases, and any other code falls to
     * the default branch.
     */
    public final byte type;
    public final Object first;
    public final Object second;

    @Override
    public final void run() {
        // Casts and the null checks on receivers happen here in run(), not when the runnable is
        // built.
        switch (this.type) {
            case 0: {
                GroupHolder groupHolder = (GroupHolder) first;
                Group group = (Group) second;
                GroupView groupView = groupHolder.view;
                // With no view attached, the group is dropped.
                if (groupView != null) {
                    groupView.onGroupLoaded(group);
                }
                break;
            }
            case 1: {
                RoomUpdateRequest roomUpdateRequest = (RoomUpdateRequest) first;
                RoomConfigResult roomConfig = (RoomConfigResult) second;
                RoomView roomView = roomUpdateRequest.view;
                if (roomView != null) {
                    RoomConfig config = roomConfig.config;
                    // A result with no config still reaches the view, through the missing-config
                    // callback.
                    if (config != null) {
                        roomView.onRoomConfig(config);
                    } else {
                        roomView.onRoomConfigMissing();
                    }
                }
                break;
            }
            case 2: {
                EventHolder eventHolder = (EventHolder) first;
                CallRequest request = (CallRequest) second;
                EventListener2 eventListener = eventHolder.listener;
                if (eventListener != null) {
                    eventListener.onEvent(request);
                }
                break;
            }
            case 3: {
                EventHolder eventHolder = (EventHolder) first;
                UUID twincodeId = (UUID) second;
                EventListener2 eventListener = eventHolder.listener;
                if (eventListener != null) {
                    eventListener.onTwincode(twincodeId);
                }
                break;
            }
            // Cases 4 to 7 do only the casts and hand both objects to static methods of these
            // library classes.
            case 4:
                EglRenderer.g((EglRenderer) first, (Runnable) second);
                break;
            case 5:
                EglRenderer.e((EglRenderer) first, (CountDownLatch) second);
                break;
            case 6:
                EncoderFrameWriter.t((EncoderFrameWriter) first, (IOException) second);
                break;
            case 7:
                EncoderFrameWriter.o((EncoderFrameWriter) first, (Codec) second);
                break;
            case 8: {
                FeedbackActivity feedbackActivity = (FeedbackActivity) first;
                ErrorCode errorCode = (ErrorCode) second;
                int requestCode = FeedbackActivity.requestCode;
                // On success, a short toast is shown and the screen closes. Any other code goes to
                // showError with no extra arguments.
                if (errorCode == ErrorCode.SUCCESS) {
                    Toast.makeText(feedbackActivity, R.string.feedback_view_send_message, Toast.LENGTH_SHORT).show();
                    feedbackActivity.finish();
                } else {
                    feedbackActivity.showError(errorCode, null, null);
                }
                break;
            }
            case 9: {
                AcceptGroupInvitationService service = (AcceptGroupInvitationService) first;
                GroupInvitationDescriptor conversation = (GroupInvitationDescriptor) second;
                // Cases 9 to 11 each store the new conversation on the activity and call
                // refresh(), and only while the service still has an activity.
                AcceptGroupInvitationActivity activity = service.activity;
                if (activity != null) {
                    activity.conversation = conversation;
                    activity.refresh();
                }
                break;
            }
            case 10: {
                AcceptGroupInvitationService service = (AcceptGroupInvitationService) first;
                Bitmap avatar = (Bitmap) second;
                AcceptGroupInvitationActivity activity = service.activity;
                if (activity != null) {
                    // Here the conversation comes from the service's own group, not from the
                    // second object, which is the avatar.
                    activity.conversation = service.group;
                    activity.groupAvatar = avatar;
                    activity.refresh();
                }
                break;
            }
            case 11: {
                AcceptGroupInvitationService service = (AcceptGroupInvitationService) first;
                GroupDescriptor descriptor = (GroupDescriptor) second;
                AcceptGroupInvitationActivity activity = service.activity;
                if (activity != null) {
                    activity.conversation = service.group;
                    // The descriptor's group fills two roles: it is stored as the activity's
                    // argument and, below, passed to the update job as a ContactInfo.
                    activity.argument = (GroupModel) descriptor.group;
                    activity.refresh();
                    Space previousRequest = activity.previousRequest;
                    Space currentRequest = activity.currentRequest;
                    // The update job runs only when the current request differs from the previous
                    // one and both the group service and the current request are present.
                    if (previousRequest != currentRequest) {
                        GroupService groupService = activity.groupService;
                        if (groupService != null && currentRequest != null) {
                            ContactInfo group = (ContactInfo) descriptor.group;

                            groupService.ensureConnected();

                            // Gets a request id from the service, which ties this job's answer to
                            // the request.
                            long requestId = groupService.getLimit(1048576);
                            TwinmeContext evroRenContext = groupService.serviceContext;
                            // getClass() throws NullPointerException right away if the context is
                            // null, before the job is built.
                            evroRenContext.getClass();

                            TwincodeUpdateJob task = new TwincodeUpdateJob(evroRenContext, requestId, group, currentRequest);
                            // The job runs on the context's executor, wrapped in a type-25
                            // DispatchRunnable3, so this runnable does not wait for it.
                            evroRenContext.executor.execute(new DispatchRunnable3(task, (byte) 25));
                        }
                    }
                }
                break;
            }
            case 12: {
                ViewHolder2 holder = (ViewHolder2) first;
                CallRequest request = (CallRequest) second;
                ViewCallback viewCallback = holder.callback;
                if (viewCallback != null) {
                    // A null request gets onEmpty() instead of onRequest.
                    if (request != null) {
                        viewCallback.onRequest(request);
                    } else {
                        viewCallback.onEmpty();
                    }
                }
                break;
            }
            case 13: {
                ViewHolder2 holder = (ViewHolder2) first;
                HashMap map = (HashMap) second;
                // This case expects the holder's callback to be a MapCallback. Any other callback
                // type throws ClassCastException.
                MapCallback mapCallback = (MapCallback) holder.callback;
                if (mapCallback != null) {
                    mapCallback.onMap(map);
                }
                break;
            }
            case 14: {
                ViewHolder2 holder = (ViewHolder2) first;
                Bitmap bitmap = (Bitmap) second;
                ViewCallback viewCallback = holder.callback;
                if (viewCallback != null) {
                    // The holder's id goes along with the bitmap, so the callback can tell which
                    // item it is for.
                    viewCallback.onBitmap(holder.id, bitmap);
                }
                break;
            }
            case 15:
                ImageDownload.f((ImageDownload) first, (TaskCompletionSource) second);
                break;
            case 16: {
                // The space that the presenter read (ResultHandler2 and EventRouter hand it on).
                SubscriptionPresenter presenter = (SubscriptionPresenter) first;
                Space space = (Space) second;
                InAppSubscriptionActivity activity = presenter.activity;
                // A null space leaves the activity's current space as it was.
                if (activity != null && space != null) {
                    activity.space = space;
                }
                break;
            }
            case 17: {
                InfoItemPresenter presenter = (InfoItemPresenter) first;
                Bitmap bitmap = (Bitmap) second;
                InfoItemActivity activity = presenter.activity;
                if (activity != null) {
                    Group group = presenter.group;
                    List items = presenter.items;
                    // The avatar is stored before the load starts, and the callback object also
                    // carries the bitmap along with the group and items.
                    activity.avatar = bitmap;
                    activity.loader.load(group, new CallbackHolder(activity, group, items, bitmap, (byte) 9));
                }
                break;
            }
            case 18: {
                InvitationCodeService service = (InvitationCodeService) first;
                Contact contact = (Contact) second;
                // Cases 18 to 20 differ only in which listener method gets the value.
                ContactInvitationListener invitationView = service.listener;
                if (invitationView != null) {
                    invitationView.onContact(contact);
                }
                break;
            }
            case 19: {
                InvitationCodeService service = (InvitationCodeService) first;
                ContactRef contactRef = (ContactRef) second;
                ContactInvitationListener invitationView = service.listener;
                if (invitationView != null) {
                    invitationView.onContactRef(contactRef);
                }
                break;
            }
            case 20: {
                InvitationCodeService service = (InvitationCodeService) first;
                UUID uuid = (UUID) second;
                ContactInvitationListener invitationView = service.listener;
                if (invitationView != null) {
                    invitationView.onUuid(uuid);
                }
                break;
            }
            case 21: {
                InvitationRoomService service = (InvitationRoomService) first;
                List list = (List) second;
                // Cases 21 and 22 both deliver to the service's owner and skip delivery when it is
                // null.
                ListCallback listCallback = service.serviceOwner;
                if (listCallback != null) {
                    listCallback.onListReady(list);
                }
                break;
            }
            case 22: {
                InvitationRoomService service = (InvitationRoomService) first;
                BarcodeResult eventValue = (BarcodeResult) second;
                InvitationRoomListener scrollCallback = service.serviceOwner;
                if (scrollCallback != null) {
                    scrollCallback.addListener(eventValue);
                }
                break;
            }
            case 23: {
                InvitationPresenter inv = (InvitationPresenter) first;
                ErrorCode errorCode = (ErrorCode) second;
                AcceptInvitationSubscriptionActivity accept = inv.activity;
                if (accept != null) {
                    // On success, a short toast is shown at the top of the screen. Then the
                    // invitation's subscription id is saved, and the avatar is saved when
                    // possible. If there is no subscription, no invitation info or no id, the
                    // activity finishes instead.
                    if (errorCode == ErrorCode.SUCCESS) {
                        Toast toast = Toast.makeText(accept, R.string.in_app_subscription_view_invitation_code_success,
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                        if (accept.services.settings.subscription != null && accept.invitationInfo != null) {
                            UUID subscriptionUUID = accept.invitationInfo.id;
                            if (subscriptionUUID != null) {
                                String subscriptionUUIDString = subscriptionUUID.toString();
                                accept.application.getClass();

                                PreferenceStore subscriptionId = AppSettings.subscriptionId;
                                subscriptionId.update(subscriptionUUIDString);
                                // The id is saved on its own, before the avatar file is tried, so
                                // it is kept even if writing the file fails.
                                subscriptionId.save();

                                File filesDir = new File(accept.getFilesDir(), "subscription");
                                // Uses the directory if it exists. Otherwise it creates it and
                                // checks again, and if that fails the avatar is not written.
                                if (filesDir.isDirectory() || (filesDir.mkdirs() && filesDir.isDirectory())) {
                                    File avatarFile = new File(filesDir, subscriptionUUIDString + ".jpg");
                                    try {
                                        avatarFile.createNewFile();
                                        FileOutputStream fos = new FileOutputStream(avatarFile.getAbsolutePath());
                                        try {
                                            // The avatar is written in PNG format at quality 100.
                                            // Its path is saved only after compress returns, and
                                            // the finally block closes the stream either way.
                                            accept.avatar.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                            accept.application.getClass();

                                            PreferenceStore subscriptionAvatarPath = AppSettings.subscriptionAvatarPath;
                                            subscriptionAvatarPath.update(avatarFile.getAbsolutePath());
                                            subscriptionAvatarPath.save();
                                        } finally {
                                            fos.close();
                                        }
                                    } catch (Exception exception) {
                                        // ignore
                                    }
                                }
                            } else {
                                accept.finish();
                            }
                        } else {
                            accept.finish();
                        }
                        // This runs on every success path, even after finish() has been called.
                        accept.animateActionView();
                    } else {
                        String message;
                        // Expired and already-used codes each get their own message, and any other
                        // error gets the invalid-code message. All three use the same dialog and a
                        // type-0 dismiss listener.
                        if (errorCode == ErrorCode.EXPIRED) {
                            message = accept.getString(R.string.in_app_subscription_view_expire_code);
                            accept.showWarningDialog(message, new DismissListener(accept, (byte) 0));
                        } else if (errorCode == ErrorCode.LIMIT_REACHED) {
                            message = accept.getString(R.string.in_app_subscription_view_used_code);
                            accept.showWarningDialog(message, new DismissListener(accept, (byte) 0));
                        } else {
                            message = accept.getString(R.string.in_app_subscription_view_invalid_code);
                            accept.showWarningDialog(message, new DismissListener(accept, (byte) 0));
                        }
                    }
                }
                break;
            }
            case 24: {
                JobService service = (JobInfoSchedulerService) this.first;
                JobParameters params = (JobParameters) this.second;
                // Passing false tells JobService the job is done and should not be rescheduled.
                service.jobFinished(params, false);
                break;
            }
            case 25: {
                LocationActivity locationActivity = (LocationActivity) this.first;
                GeolocationDescriptor locationUpdate = (GeolocationDescriptor) this.second;
                // The new location is stored before setupViews(), which rebuilds the screen from
                // it.
                locationActivity.location = locationUpdate;
                locationActivity.setupViews();
                break;
            }
            case 26: {
                PhotoViewHolder holder = (LocationItemHolder) this.first;
                Bitmap bitmap = (Bitmap) second;
                Descriptor locationAttachment = ((LocationItem) holder.item).locationDescriptor;
                // The bitmap goes to a cache file first. If no file comes back, nothing is opened.
                File bitmapFile = LayoutDirectionUtils.toCacheFile(bitmap);
                if (bitmapFile != null) {
                    holder.listener.openFile(Uri.fromFile(bitmapFile), locationAttachment.descriptorId);
                }
                break;
            }
            case 27: {
                MainActivity mainActivity = (MainActivity) first;
                Uri data = (Uri) second;
                int requestCode = MainActivity.requestCode;
                FileInfo fileInfo = new FileInfo(mainActivity, data);
                String fileName = fileInfo.name;
                // A file with a name that does not end in this suffix goes to a type-26
                // ExportTaskRunnable on the UI thread. A file with a null name or this suffix is
                // loaded from the cache instead.
                if (fileName != null && !fileName.endsWith("skrdbckp")) {
                    mainActivity.runOnUiThread(new ExportTaskRunnable(mainActivity, (byte) 26));
                } else {
                    Context context = mainActivity.getApplicationContext();
                    FileInfo cachedInfo;
                    // A Uri already under the app's cache directory is used as it is. Any other is
                    // copied into the cache first, and a failed copy, which returns null, stops
                    // the work.
                    if (data.getPath() != null && data.getPath().startsWith(mainActivity.getApplicationContext().getCacheDir().getAbsolutePath())) {
                        cachedInfo = fileInfo;
                    } else {
                        cachedInfo = fileInfo.copyToCache(context);
                    }
                    if (cachedInfo != null) {
                        // Both the cached info and the original info are passed on, so the next
                        // step can use either one.
                        mainActivity.runOnUiThread(new TaskRunnable5(mainActivity, cachedInfo, fileInfo, (byte) 8));
                    }
                }
                break;
            }
            case 28: {
                MainActivity mainActivity = (MainActivity) first;
                Dialog dialog = (WhatsNewDialog) second;
                int requestCode = MainActivity.requestCode;
                // Dismisses the dialog and clears the shown flag, then restores the status bar.
                dialog.dismiss();
                mainActivity.dialogShown = false;
                mainActivity.resetStatusBar();
                break;
            }
            default: {
                SettingsState settingsState = (SettingsState) first;
                PositionRange positionRange = (PositionRange) second;
                MainActivity mainActivity = settingsState.activity;
                // Only an end position greater than zero counts as having one.
                mainActivity.hasEndPosition = positionRange.endPosition > 0L;
                mainActivity.refreshViews();
                // From here on, the activity's current settings state is used, which may not be
                // the object that delivered the range.
                SettingsState state = mainActivity.settingsState;
                state.getLimit(4096);
                state.ensureConnected();
                TwinmeContext serviceContext = state.serviceContext;
                SettingsStepCallback dispatcher = new SettingsStepCallback(state, (byte) 1);
                // After getLimit(4096) and ensureConnected(), a StatsTask runs on the context
                // executor. It reports back through a type-1 SettingsStepCallback.
                serviceContext.executor.execute(new StatsTask(serviceContext, dispatcher, (byte) 0));
                break;
            }
        }

    }


    /**
     * Unlike the other constructors, this one takes the type code last.
     */
    public DispatchRunnable6(Object first, Object second, byte type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes the type at 19. The third argument is not stored.
     */
    public DispatchRunnable6(InvitationCodeService invitationCodeService, ContactRef contactRef, BinaryOrText extra) {
        this.type = 19;
        this.first = invitationCodeService;
        this.second = contactRef;
    }

    /**
     * Fixes the type at 25 and keeps only the activity and the location. The error code and the
     * attachment are not stored.
     */
    public DispatchRunnable6(LocationActivity locationActivity, ErrorCode errorCode, GeolocationDescriptor locationUpdate, Descriptor attachment) {
        this.type = 25;
        this.first = locationActivity;
        this.second = locationUpdate;
    }
}
