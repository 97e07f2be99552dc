/*
 * Bundles one deferred action as a kind byte plus two untyped values, so a single Runnable class
 * can be posted to executors, handlers or the UI thread in place of many small ones. The
 * constructors only store the values; run switches on kind, casts target and argument to the types
 * that branch expects, and does the work, mostly handing a result to an activity, listener or
 * service observer while one is still attached. A mismatch between kind and the stored objects
 * surfaces as a ClassCastException inside run. Several branches queue further tasks (sends, scan
 * results, connection teardown), so one action can start a chain on other executors or threads.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import mobi.skred.app.R;

import org.evroren.evroren.job.AlarmJobService;
import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.settingsActivity.AboutActivity;
import org.evroren.twinme.ui.shareActivity.ShareActivity;
import org.evroren.twinme.utils.FileInfo;

/**
 * All three fields are final, so an instance never changes once built; calling run again repeats
 * the side effects of its branch.
 */
public final class ActionTask implements Runnable {

    /**
     * Selects the branch in run: 0 to 20 and 22 to 27 have their own case, and every other value
     * reaches the default branch.
     */
    public final byte kind;
    /**
     * The object the branch acts on or reports to; its required runtime type depends entirely on
     * kind.
     */
    public final Object target;
    /**
     * Payload handed to the target; the call-request and event-value branches accept null here,
     * while others such as the share branch dereference it directly.
     */
    public final Object argument;

    /**
     * Shortcut for the avatar case: fixes kind to 27 and stores the bitmap as the payload for the
     * call observer.
     */
    public ActionTask(Owner owner, Argument argument, Bitmap bitmap) {
        this.kind = 27; 
        this.target = owner; 
        this.argument = bitmap;
    }

    /**
     * General constructor; the caller must pass a target and argument whose runtime types match
     * what the branch for kind casts them to.
     */
    public ActionTask(Object target, Object argument, byte kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 27: {
                Owner owner = (Owner) target;
                Bitmap bitmap = (Bitmap) argument;
                // Acts only while a call observer is registered, which is cast to CallActivity;
                // the bitmap goes both to the activity and to its controller, which then calls
                // update.
                ContentCallback callback = owner.callObserver;
                if (callback != null) {
                    CallActivity activity = (CallActivity) callback;
                    activity.contactAvatar = bitmap;
                    CallController callController = activity.callController;
                    if (callController != null) {
                        callController.avatar = bitmap;
                        callController.update();
                    }
                }
                break;
            }
            case 18: {
                MigrationScannerService service = (MigrationScannerService) target;
                CallRequest request = (CallRequest) argument;
                AccountMigrationScannerActivity activity = (AccountMigrationScannerActivity) service.observer;
                if (activity != null) {
                    if (request != null) {
                        Contact contact = request.contact;
                    }
                    // This branch only ever sets the activity flag to true; it never resets it
                    // when the service has no migration pending.
                    if (service.pendingMigration) {
                        activity.migrationPending = true;
                    }
                }
                break;
            }
            case 26: {
                SerialExecutor executor = (SerialExecutor) target;
                Runnable runnable = (Runnable) argument;
                // The finally block makes sure scheduleNext runs even when the wrapped runnable
                // throws, so this branch still advances the serial chain; the exception itself
                // still propagates afterwards.
                try {
                    runnable.run();
                } finally {
                    executor.scheduleNext();
                }
                break;
            }
            case 20: {
                MigrationScannerService service = (MigrationScannerService) target;
                UUID id = (UUID) argument;
                // The id is dropped without notice when no scanner activity is attached.
                AccountMigrationScannerActivity activity = (AccountMigrationScannerActivity) service.observer;
                if (activity != null) {
                    activity.onMigrationId(id);
                }
                break;
            }
            case 19: {
                MigrationScannerService service = (MigrationScannerService) target;
                EventValue value = (EventValue) argument;
                AccountMigrationScannerActivity activity = (AccountMigrationScannerActivity) service.observer;
                if (activity != null) {
                    // The event data comes from the service field, not from the argument; nothing
                    // is stored unless that field is non-null, and showMigration additionally
                    // needs a non-null value.
                    EventData data = (EventData) service._avatarId;
                    if (data != null) {
                        activity.migrationEvent = data;
                        activity.migrationValue = value;
                        if (value != null) {
                            activity.showMigration(value.content);
                        }
                    }
                }
                break;
            }
            case 17: {
                AccountMigrationScannerActivity activity = (AccountMigrationScannerActivity) target;
                ContactRef ref = (ContactRef) argument;
                MigrationScannerService service = activity.migrationService;
                // The reference and both flag sets are updated before prepareWork and onOperation
                // run. The first mask sets bit 64 in the pending set; -193 equals ~192, so the
                // second clears bits 64 and 128 of the initialized set.
                service.contactRef = ref;
                service._pendingRequestIds |= 64;
                service._serviceInitialized &= -193;
                service.prepareWork();
                service.onOperation();
                break;
            }
            case 16: {
                AccountMigrationScannerActivity activity = (AccountMigrationScannerActivity) target;
                UUID id = (UUID) argument;
                activity.processMigrationId(id);
                break;
            }
            case 15: {
                AcceptInvitationHolder holder = (AcceptInvitationHolder) target;
                Contact contact = (Contact) argument;
                AcceptInvitationActivity activity = holder.activity;
                // The holder may no longer have an activity; results arriving after that are
                // dropped.
                if (activity != null) {
                    activity.showContact(contact);
                }
                break;
            }
            case 14: {
                AcceptInvitationHolder holder = (AcceptInvitationHolder) target;
                DescriptorId id = (DescriptorId) argument;
                AcceptInvitationActivity activity = holder.activity;
                if (activity != null) {
                    activity.descriptorId = id;
                }
                break;
            }
            case 13: {
                AcceptInvitationHolder holder = (AcceptInvitationHolder) target;
                List<Contact> contacts = (List<Contact>) argument;
                AcceptInvitationActivity activity = holder.activity;
                if (activity != null) {
                    // Time is sampled once so every contact is compared against the same instant.
                    long currentTime = System.currentTimeMillis();
                    // Show the first contact seen within the last minute.
                    for (Contact contact : contacts) {
                        // Example: with currentTime 1,000,000, a contact stamped 940,001 passes
                        // (1,000,001 > 1,000,000) while one stamped 940,000 does not. The early
                        // return also skips updateContacts.
                        if (contact.timestamp + 60000L > currentTime) {
                            activity.showContact(contact);
                            return;
                        }
                    }
                    // contactsLoaded is set only for a non-empty list with no recent contact; an
                    // empty list leaves the flag untouched but the list is still refreshed.
                    if (!contacts.isEmpty()) {
                        activity.contactsLoaded = true;
                    }
                    activity.updateContacts();
                }
                break;
            }
            case 12: {
                BaseHandler handler = (BaseHandler) target;
                ErrorCode code = (ErrorCode) argument;
                // The handler's service is cast to BaseService and its activity to Target;
                // failures are reported only while an activity is attached.
                Target activity = (Target) ((BaseService) handler.service).activity;
                if (activity != null) {
                    activity.onFailure(code);
                }
                break;
            }
            case 11: {
                ImageOwner owner = (ImageOwner) this.target;
                Bitmap bitmap = (Bitmap) argument;
                owner.onImageLoaded(bitmap);
                break;
            }
            case 10: {
                ShareActivity activity = (ShareActivity) target;
                ContactChange selected = (ContactChange) argument;
                ArrayList pendingItems = activity.pendingItems;
                ArrayList selectedFiles = activity.selectedFiles;

                // Records the chosen recipient before any sends are issued.
                activity.selectedId = selected.getId();
                ServerConnection editor = activity.getMessageSettings();
                Boolean allowCopyFile = activity.allowCopyFile;
                // Overrides stored on the activity win whenever they are non-null, whether true or
                // false; only a null override falls back to the message settings.
                boolean allowCopyFileVal = allowCopyFile != null ? allowCopyFile : editor.allowCopyFile;
                Boolean allowCopyText = activity.allowCopyText;
                boolean allowCopyTextVal = allowCopyText != null ? allowCopyText : editor.allowCopyText;
                Long timeout = activity.ephemeralTimeout;
                // The timeout stays in seconds here; file sends receive this raw value, and only
                // the text message below multiplies it by 1000.
                long expiresTimeoutVal = (timeout != null) ? timeout : ShareActivity.getEphemeralTimeout(editor);

                for (int i = 0; i < selectedFiles.size(); i++) {
                    FileInfo fileInfo = (FileInfo) selectedFiles.get(i);
                    String filename = fileInfo.filename;
                    if (filename == null) {
                        String mimeType = fileInfo.mimeType;
                        // Fallback name: "tmp", the current time in milliseconds and a dot, then
                        // an extension mapped from the MIME type, or "tmp" when the type is null.
                        // Example: type image/png at time 1700 gives tmp1700.png.
                        filename = "tmp" + System.currentTimeMillis() + ".";
                        if (mimeType != null) {
                            filename += MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        } else {
                            filename += "tmp";
                        }
                    }
                    Uri uri = fileInfo.uri;
                    // Tests run in the order image, video, audio (by MIME prefix), then anything
                    // else as a named file, so a file matching several tests takes the first
                    // match.
                    if (fileInfo.isImage()) {
                        activity.sendFile(uri, filename, DescriptorType.IMAGE_DESCRIPTOR, allowCopyFileVal, expiresTimeoutVal);
                    } else if (fileInfo.isVideo()) {
                        activity.sendFile(uri, filename, DescriptorType.VIDEO_DESCRIPTOR, allowCopyFileVal, expiresTimeoutVal);
                    } else {
                        String mimeType = fileInfo.mimeType;
                        if (mimeType != null && mimeType.startsWith("audio")) {
                            activity.sendFile(uri, filename, DescriptorType.AUDIO_DESCRIPTOR, allowCopyFileVal, expiresTimeoutVal);
                        } else {
                            activity.sendFile(uri, filename, DescriptorType.NAMED_FILE_DESCRIPTOR, allowCopyFileVal, expiresTimeoutVal);
                        }
                    }
                }
                
                Descriptor attachment = activity.attachment;
                if (attachment != null) {
                    // Copy permission defaults to the text setting when the attachment type is
                    // null or OBJECT_DESCRIPTOR; any other type uses the file setting instead.
                    boolean copy = allowCopyTextVal;
                    DescriptorType type = activity.attachmentType;
                    if (type != null && type != DescriptorType.OBJECT_DESCRIPTOR) {
                        copy = allowCopyFileVal;
                    }
                    ShareService service = activity.shareService;
                    // Each send draws its own request id from the service before its task is
                    // queued on the shared context executor.
                    long requestId = service.newRequestId(128);
                    TwinmeContext context = service.twinmeContext;
                    ContactChange subject = service.subject;
                    context.executor.execute(new SendDescriptorTask(context, requestId, subject, attachment, copy));
                }
                
                String textMessage = activity.textMessage;
                // The text is sent only when non-empty and when the service reports no pending
                // operations, a check made after the file and attachment sends above have been
                // issued.
                if (textMessage != null && !textMessage.isEmpty() && !activity.shareService.hasPendingOperations()) {
                    // Converts seconds to milliseconds; for example 30 becomes 30000.
                    long timeoutMs = expiresTimeoutVal * 1000L;
                    
                    ShareService service = activity.shareService;
                    String message = activity.textMessage;
                    // Without a subject the text is skipped without notice.
                    if (service.subject != null) {
                        long requestId = service.newRequestId(128);
                        TwinmeContext context = service.twinmeContext;
                        ContactChange subject = service.subject;
                        context.executor.execute(new SendMessageTask(context, requestId, subject, null, message, allowCopyTextVal, timeoutMs));
                    }
                }
                
                // With groups left and nothing pending, the first group is removed and a kind-15
                // ServiceTask is queued for it on the service context; the activity finishes only
                // when no group is taken and nothing is pending. While operations are pending
                // neither happens.
                if (!pendingItems.isEmpty() && !activity.shareService.hasPendingOperations()) {
                    // Pending items are cast to GroupItem; any other element type throws here.
                    ListItem listItem = (GroupItem) pendingItems.remove(0);
                    BaseService service = activity.shareService;
                    Argument groupId = listItem.value;
                    service.serviceContext.execute(new ServiceTask(service, groupId, (byte) 15));
                } else if (!activity.shareService.hasPendingOperations()) {
                    activity.finish();
                }
                break;
            }
            case 9: {
                Target activity = (Target) target;
                CallRequest request = (CallRequest) argument;
                activity.onRequest(request);
                break;
            }
            case 8: {
                EventListener3 listener3 = (EventListener3) target;
                Space space = (Space) argument;
                listener3.onEvent(space);
                break;
            }
            case 7: {
                BitmapLoadListener listener = (BitmapLoadListener) target;
                List list = (List) argument;
                listener.onBitmapsLoaded(list);
                break;
            }
            case 6: {
                ItemListenerBase listener = (ItemListenerBase) target;
                List list = (List) argument;
                listener.onItems(list);
                break;
            }
            case 5: {
                ListCallback callback = (ListCallback) target;
                List list = (List) argument;
                callback.onListReady(list);
                break;
            }
            case 4: {
                ShowCallback callback = (ShowCallback) target;
                UUID id = (UUID) argument;
                callback.onShow(id);
                break;
            }
            case 3: {
                BaseScannerActivity activity = (BaseScannerActivity) this.target;
                Uri uri = (Uri) this.argument;
                ContentResolver resolver = activity.getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image dimensions, so no pixel memory is allocated.
                options.inJustDecodeBounds = true;
                ScanResult result = null;
                try {
                    try (InputStream stream = resolver.openInputStream(uri)) {
                        BitmapFactory.decodeStream(stream, null, options);
                    }
                    // If the bounds pass could not read a size, the dimensions stay non-positive,
                    // decoding is skipped, and a null result is posted.
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        // Downsample until both dimensions fit in 2048 pixels.
                        int size = 1;
                        // Example: a 5000x3000 image ends with size 4, because at size 2 the width
                        // of 2500 still exceeds 2048, while 1250x750 fits. inSampleSize is applied
                        // in powers of two, so doubling matches it.
                        while (((options.outWidth / size) > 2048 || (options.outHeight / size) > 2048)) {
                            size *= 2;
                        }
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = size;
                        Bitmap bitmap = null;
                        try {
                            ScanResult decoded = null;
                            // The stream is opened a second time because the bounds pass already
                            // consumed the first one.
                            try (InputStream stream2 = resolver.openInputStream(uri)) {
                                bitmap = BitmapFactory.decodeStream(stream2, null, options);
                                if (bitmap != null) {
                                    GrayscaleLuminanceSource source = new GrayscaleLuminanceSource(bitmap);
                                    ProtocolHelper buffer = new ProtocolHelper(new LoadState(source), (byte) 8);
                                    decoded = new DispatchWrapper((byte) 1).decodeFromDetector(buffer, null);
                                }
                            }
                            // Assigned only after the stream closes without error; any caught
                            // exception leaves result null.
                            result = decoded;
                        } catch (ApplicationException e3) {
                            Log.d("AbstractScannerActivity", "No QR-code found: " + e3);
                        } catch (IOException e4) {
                            Log.d("AbstractScannerActivity", "Cannot read image: " + e4);
                        } catch (SecurityException e2) {
                            Log.d("AbstractScannerActivity", "Cannot read image: " + e2);
                        } catch (OutOfMemoryError e5) {
                            Log.e("AbstractScannerActivity", "OutOfMemoryError: " + e5);
                        } finally {
                            // The bitmap is recycled in every outcome; only the decoded result
                            // leaves this block.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                    }
                } catch (IOException e1) {
                    Log.d("AbstractScannerActivity", "Cannot read image: " + e1);
                } catch (SecurityException e2) {
                    Log.d("AbstractScannerActivity", "Cannot read image: " + e2);
                }
                // The callback is always posted to the UI thread, carrying null when nothing was
                // decoded or an error was logged.
                activity.runOnUiThread(new ScanResultRunnable(activity, result, (byte) 1));
                break;
            }
            case 2: {
                TexturePreview preview = (TexturePreview) target;
                Matrix transformMatrix = (Matrix) argument;
                preview.textureView.setTransform(transformMatrix);
                break;
            }
            case 1: {
                ServiceRegistry registry = (ServiceRegistry) target;
                ViewGroup destination = (ViewGroup) argument;
                CallScreenView callScreen = registry.callScreen;
                // Nothing happens unless a restore is pending on the call screen.
                if (callScreen.restorePending) {
                    // Removes the animation update listener first, so it cannot move the view
                    // again after the restore.
                    callScreen.animate().setUpdateListener(null);
                    callScreen.moveTo(destination);
                    callScreen.setX(callScreen.savedX);
                    callScreen.setY(callScreen.savedY);
                    // The saved size is truncated to whole pixels for the layout params and the
                    // pre-draw listener.
                    int width = (int) callScreen.savedWidth;
                    int height = (int) callScreen.savedHeight;
                    ViewGroup.LayoutParams params = callScreen.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    callScreen.requestLayout();
                    PreDrawListener listener = new PreDrawListener(callScreen, width, height);
                    callScreen.getViewTreeObserver().addOnPreDrawListener(listener);
                }
                break;
            }
            case 25: {
                AlarmJobManager platformInfo = (AlarmJobManager) target;
                TwinmeContext context = (TwinmeContext) argument;
                ScheduledTask pingTask = null;
                // The lock covers the check and the state change together, so two runs cannot both
                // take the ping task.
                synchronized (platformInfo) {
                    // Cleared in every outcome, including the early return below.
                    platformInfo.scheduledFuture = null;
                    // Proceeds only when state is not 1 and no work is active; otherwise the task
                    // returns without touching the connection.
                    if (platformInfo.state != 1 && platformInfo.activeCount <= 0) {
                        platformInfo.state = 6;
                        // The ping task is moved out and its field nulled under the lock, so it is
                        // handed to exactly one follow-up task.
                        pingTask = platformInfo.pingTask;
                        platformInfo.pingTask = null;
                    } else {
                        return;
                    }
                }
                // The connection is closed outside the lock, so the monitor is not held during
                // teardown.
                if (context.evroren != null) {
                    context.evroren.closeConnection();
                }
                // The follow-up runs 500 ms later on the manager's executor, carrying the context
                // and the ping task taken above.
                long delay = 500L;
                platformInfo.executor.schedule(
                        new CallReceiverTask(platformInfo, context, pingTask, (byte) 13),
                        delay,
                        TimeUnit.MILLISECONDS);
                break;
            }
            case 24: {
                AlarmJobManager platformInfo = (AlarmJobManager) target;
                TwinmeContext context = (TwinmeContext) argument;
                ConnectivityState connectivity = context.evroren.activeSession;
                // Connectivity is refreshed before it is read, so the decision uses the current
                // state.
                connectivity.update();
                if (connectivity.connected) {
                    context.startJob();
                    // When connected, a 25-second timeout task is armed and its future is kept on
                    // the manager; when not connected, the job is finished at once.
                    long delay = 25000L;
                    platformInfo.timeoutFuture = platformInfo.executor.schedule(
                            new JobTimeoutTask(platformInfo, (byte) 3),
                            delay,
                            TimeUnit.MILLISECONDS);
                } else {
                    platformInfo.onJobFinished();
                }
                break;
            }
            case 23: {
                AlarmJobService service = (AlarmJobService) target;
                JobParameters params = (JobParameters) argument;
                // Passing false tells the job scheduler not to reschedule this job.
                service.jobFinished(params, false);
                break;
            }
            case 22: {
                ResultCombiner combiner = (ResultCombiner) target;
                ImmutableSeq seq = (ImmutableSeq) argument;
                combiner.accept(seq);
                break;
            }
            case 0: {
                AboutActivity activity = (AboutActivity) target;
                WhatsNewDialog dialog = (WhatsNewDialog) argument;
                // The app id comes from resources and is appended to both store queries.
                String appId = activity.getString(R.string.skred_app_id);
                try {
                    // The market scheme opens an installed store app; when none can handle it,
                    // ActivityNotFoundException is thrown and the web page is opened instead.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appId));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                    activity.startActivity(intent);
                }
                // The dialog is dismissed after either launch path.
                dialog.dismiss();
                break;
            }
            default: {
                // Reached by every kind without its own case, including 21; the target must then
                // be a StorageHolder and the argument a File.
                StorageHolder holder = (StorageHolder) target;
                File file = (File) argument;
                holder.storage.remove(file);
                break;
            }
        }
    }
}
