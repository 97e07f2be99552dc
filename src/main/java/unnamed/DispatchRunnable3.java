/*
 * Runs one of many small deferred tasks against a target object, with the task chosen by a byte
 * action code fixed at construction. run() switches on that code and casts the target to the type
 * the code expects. The only state is the code, the target and, for the group call form, a result
 * value. Some actions hand follow-up work elsewhere: the settings refresh posts a new instance to
 * a handler, and the share, music and twincode actions pass work to services, executors or
 * handlers. A target of the wrong type for its code fails with a ClassCastException only when run,
 * not when built.
 */
package unnamed;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.ViewGroup;

import androidx.media3.common.video.SurfaceHolderFrameWriter;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import mobi.skred.app.R;

import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.ShowProfileActivity;
import org.evroren.twinme.ui.externalCallActivity.TemplateExternalCallActivity;
import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.rooms.ShowRoomActivity;
import org.evroren.twinme.ui.settingsActivity.SettingsAdvancedActivity;
import org.evroren.twinme.ui.shareActivity.ShareActivity;
import org.evroren.twinme.ui.spaces.ShowSpaceActivity;
import org.evroren.twinme.ui.streamingAudioActivity.StreamingAudioActivity;
import org.evroren.twinme.utils.FileInfo;
import org.evroren.twinme.utils.MediaMetaData;
import org.webrtc.ScreenCapturerAndroid;

public final class DispatchRunnable3 implements Runnable {
    /**
     * Read once by run(). As a byte it spans -128 to 127, and codes 10, 11 and any code without a
     * case fall to the default branch.
     */
    public final byte action;
    /**
     * Receiver of the action. run() casts it per code, so a mismatched pair of target and code is
     * only detected when the runnable executes.
     */
    public final Object target;

    public DispatchRunnable3(Object target, byte action) {
        this.action = action;
        this.target = target;
    }

    /** The group that a group call service's request returned; actions 29 and 30 show it on the service's screen. */
    public Object value;

    /**
     * The sum is computed as an int and narrowed back to a byte, so action 0 yields code 29 and
     * action 1 yields code 30. Both codes take the same branch in run().
     */
    public DispatchRunnable3(GroupCallService target, ContactInfo value, byte action) {
        this(target, (byte) (29 + action));
        this.value = value;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ScreenCapturerAndroid.a ((ScreenCapturerAndroid) target);
                return;
            case 1:
                ((Runnable) target).run();
                return;
            case 2:
                final SettingsAdvancedActivity settingsAdvancedActivity = (SettingsAdvancedActivity) target;

                // Only the first adapter item of type 3 is redrawn, and if none has that type
                // nothing is redrawn. The re-post still happens either way, after 5 × 1000 = 5000
                // ms, so the refresh repeats for as long as the handler keeps running it.
                for (SettingsAdvancedItem settingsAdvancedItem : settingsAdvancedActivity.adapter.list) {
                    if (settingsAdvancedItem.type == 3) {
                        settingsAdvancedActivity.adapter.notifyItemChanged(settingsAdvancedActivity.adapter.list.indexOf(settingsAdvancedItem));
                        break;
                    }
                }

                // Refresh again in a few seconds.
                settingsAdvancedActivity.handler.postDelayed(new DispatchRunnable3(settingsAdvancedActivity, (byte) 2), 5 * DateUtils.SECOND_IN_MILLIS);
                return;
            case 3:
                final PhoneController phoneController = (PhoneController) target;
                // The cast requires any stored object to be a DeferredAction. The action runs
                // before the field is cleared.
                final DeferredAction deferredAction = (DeferredAction) phoneController.deferredAction;

                if (deferredAction != null) {
                    deferredAction.run();
                    // Cleared after running, so a later post does nothing until a new action is
                    // stored. An action stored during run() is cleared here as well.
                    phoneController.deferredAction = null;
                }
                return;
            case 4:
                final ShareService shareServiceObserver = (ShareService) target;

                // Nothing happens while the share screen is gone or earlier service requests are
                // still pending, so each step waits for the request queue to drain.
                if (shareServiceObserver.activity == null || !shareServiceObserver.pendingRequests.isEmpty()) {
                    return;
                }

                final ShareActivity shareActivity = shareServiceObserver.activity;

                final UUID spaceId = shareServiceObserver.spaceId;
                final ArrayList<BadgeAwareAvatar> contactItems = shareActivity.selectedContacts;

                // A service space id that differs from the activity's selected space stops the
                // step. A null service space id skips this check.
                if (spaceId != null && !spaceId.equals(shareActivity.selectedSpaceId)) {
                    return;
                }

                // The text is sent to the service's current target on every pass and kept while
                // contacts remain, so each contact reached gets it. Once the contact list is
                // empty, the text and its copy flag are cleared.
                if (shareActivity.textMessage != null) {
                    final ServerConnection messageSettings = shareActivity.getMessageSettings();
                    // Per-share choices override the conversation settings: a non-null
                    // allowCopyText or ephemeralTimeout wins, otherwise the value from
                    // getMessageSettings() is used.
                    final boolean allowCopy = shareActivity.allowCopyText != null ? shareActivity.allowCopyText : messageSettings.allowCopy;
                    final long expireTimeout = shareActivity.ephemeralTimeout != null ? shareActivity.ephemeralTimeout : ShareActivity.getEphemeralTimeout(messageSettings);
                    final ShareService shareService = shareActivity.shareService;
                    final String textMessage = shareActivity.textMessage;
                    if (shareService.target != null) {
                        final long requestId = shareService.newRequestId(128);
                        final TwinmeContext serviceContext = shareService.serviceContext;
                        // The timeout is held in seconds and converted here, so 30 becomes 30 ×
                        // 1000 = 30000 ms. The send runs on the service context's executor, not on
                        // this thread.
                        serviceContext.executor.execute(new SendMessageTask(serviceContext, requestId, (ConversationEvent) shareService.target, null, textMessage, allowCopy, expireTimeout * DateUtils.SECOND_IN_MILLIS));
                    }

                    if (contactItems.isEmpty()) {
                        shareActivity.textMessage = null;
                        shareActivity.allowCopyText = null;
                    }
                }

                // The screen closes only when no send is pending and no contact is left. With a
                // pending send and an empty list, it returns without closing.
                if (!shareActivity.sendPending && contactItems.isEmpty()) {
                    shareActivity.finish();
                    return;
                }

                if (!contactItems.isEmpty()) {
                    shareActivity.selectedSpaceId = null;
                    // Contacts are taken from the front of the list, one per pass. A later pass
                    // can finish the screen only after the list has been emptied this way.
                    final BadgeAwareAvatar contactItem = contactItems.remove(0);
                    shareActivity.runOnUiThread(shareActivity::refreshViews);

                    final ShareService contactShareService = shareActivity.shareService;
                    // Hands the removed contact to the share service as action 15. The view
                    // refresh is queued on the UI thread so that the contact leaves the visible
                    // selection.
                    contactShareService.serviceContext.execute(new ServiceDispatchRunnable(contactShareService, contactItem.contact, (byte) 15));
                }

                return;
            case 5:
                final ShowContactActivity showContactActivity = (ShowContactActivity) target;
                // Cases 5 to 9 each scroll a detail screen's content down by a static size taken
                // from that screen's class; the horizontal offset is zero.
                showContactActivity.contentScrollView.scrollBy(0, ShowContactActivity.avatarPadding);
                return;
            case 6:
                final ShowGroupActivity showGroupActivity = (ShowGroupActivity) target;
                showGroupActivity.contentScrollView.scrollBy(0, ShowGroupActivity.avatarMargin);
                return;
            case 7:
                final ShowProfileActivity showProfileActivity = (ShowProfileActivity) target;
                showProfileActivity.scrollView.scrollBy(0, ShowProfileActivity.avatarMargin);
                return;
            case 8:
                final ShowRoomActivity showRoomActivity = (ShowRoomActivity) target;
                showRoomActivity.contentScrollView.scrollBy(0, ShowRoomActivity.avatarSize);
                return;
            case 9:
                final ShowSpaceActivity showSpaceActivity = (ShowSpaceActivity) target;
                showSpaceActivity.contentScrollView.scrollBy(0, ShowSpaceActivity.avatarSize);
                return;
            case 12:
                final StreamingAudioActivity streamingAudioActivity = (StreamingAudioActivity) target;

                // The media store is queried only when the list is still empty at the time of the
                // run.
                if (streamingAudioActivity.musicItems.isEmpty()) {
                    ArrayList<MusicItem> musics = new ArrayList<>();

                    final String[] projection = {MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.ALBUM_ID,
                            MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.DURATION};
                    final Uri extarnalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    // Keeps only rows flagged as music, sorted by title in ascending order.
                    final String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
                    final String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

                    final Cursor cursor = streamingAudioActivity.getContentResolver().query(extarnalContentUri, projection, selection, null, sortOrder);

                    // A null cursor means no rows and therefore no batches are posted.
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            final String title = FileInfo.getColumnString(cursor, MediaStore.Audio.Media.TITLE);
                            final String artist = FileInfo.getColumnString(cursor, MediaStore.Audio.Albums.ARTIST);
                            int columnIndex = cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ID);
                            // A missing column yields 0, and the same fallback applies to duration
                            // and to the track id below.
                            final long albumId = columnIndex < 0 ? 0 : cursor.getLong(columnIndex);
                            final String album = FileInfo.getColumnString(cursor, MediaStore.Audio.AlbumColumns.ALBUM);

                            final Uri sArtWorkUri = Uri.parse("content://media/external/audio/albumart");
                            // The art URI is built from the album id even when that id fell back
                            // to 0.
                            final Uri albumArtUri = ContentUris.withAppendedId(sArtWorkUri, albumId);
                            Bitmap artworkBitmap = null;
                            try {
                                artworkBitmap = MediaStore.Images.Media.getBitmap(streamingAudioActivity.getContentResolver(), albumArtUri);
                            } catch (Exception | OutOfMemoryError exception) {
                                // The track is listed without artwork.
                            }

                            columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                            final long duration = columnIndex < 0 ? 0 : cursor.getLong(columnIndex);
                            columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);

                            // The row's _ID is read as an int and appended to the audio content
                            // URI, forming the track's URI string for its MusicItem.
                            final int trackNumber = columnIndex < 0 ? 0 : cursor.getInt(columnIndex);
                            final Uri musicUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, trackNumber);

                            String metaArtist = artist;
                            // The localized unknown-artist label becomes null in the metadata, so
                            // that label is never stored as an artist name.
                            if (metaArtist != null && metaArtist.equals(streamingAudioActivity.getString(R.string.streaming_audio_view_unknown_artist))) {
                                metaArtist = null;
                            }
                            final MediaMetaData mediaMetaData = new MediaMetaData(1, title, metaArtist, album, artworkBitmap, duration, albumArtUri);
                            musics.add(new MusicItem(musicUri.toString(), mediaMetaData));

                            // Deliver the tracks to the UI in small batches.
                            if (musics.size() > 10) {
                                // A batch is posted once it reaches 11 tracks. For example, 25
                                // tracks post 11 and 11 here with code 0 and the last 3 below with
                                // code 1. With exactly 22 tracks, no code-1 batch is posted.
                                streamingAudioActivity.handler.post(new MusicListRunnable(streamingAudioActivity, musics, (byte) 0));
                                musics = new ArrayList<>();
                            }
                        }

                        cursor.close();
                    }

                    if (!musics.isEmpty()) {
                        streamingAudioActivity.handler.post(new MusicListRunnable(streamingAudioActivity, musics, (byte) 1));
                    }
                }
                return;
            case 13:
                ((CountDownLatch) target).countDown();
                return;
            case 14:
                SurfaceHolderFrameWriter.t((SurfaceHolderFrameWriter) target);
                return;
            case 15:
                ((SurfaceHolderFrameWriter.Listener) target).onEnded();
                return;
            case 16:
                final TemplateExternalCallActivity templateExternalCallActivity = (TemplateExternalCallActivity) target;
                // The menu is added to this root layout, and the same layout is passed, together
                // with the menu, to the ActionDispatcher observer with code 18.
                final ViewGroup layoutView = templateExternalCallActivity.findViewById(R.id.template_external_call_activity_layout);

                final ExpandableTextMenu expandableTextMenu = new ExpandableTextMenu(templateExternalCallActivity);
                expandableTextMenu.setImage(templateExternalCallActivity.getResources().getDrawable(2131231535, null));
                expandableTextMenu.setTitle(templateExternalCallActivity.getString(R.string.premium_services_view_click_to_call_title));
                expandableTextMenu.setMessage(templateExternalCallActivity.getString(R.string.create_external_call_view_onboarding_part_1_message_1));
                expandableTextMenu.setConfirmTitle(templateExternalCallActivity.getString(R.string.application_ok));
                expandableTextMenu.configure();
                expandableTextMenu.setObserver(new ActionDispatcher(templateExternalCallActivity, expandableTextMenu, layoutView, (byte) 18));

                layoutView.addView(expandableTextMenu);
                expandableTextMenu.show();
                // The status bar takes the overlay colour blended with the background, so the bars
                // follow the overlay shown with the menu.
                templateExternalCallActivity.setBarColors(ColorHelper.blend(Theme.overlayColor, Theme.backgroundColor), Theme.navigationBarColor);
                return;
            case 17:
                final TwincodeOutboundService twincodeService = (TwincodeOutboundService) target;
                // The job reference is cleared and the time stamped before querying, so the
                // reschedule below can happen even when the query fails.
                twincodeService.refreshJob = null;
                twincodeService.lastRefreshTime = System.currentTimeMillis();
                final TwincodeOutboundFactory serviceProvider = twincodeService.serviceProvider;
                final HashMap<UUID, Long> twincodes = new HashMap<>();
                long minRefreshDate = Long.MAX_VALUE;
                try {
                    // Selects at most 20 twincodes with a positive refresh period and a refresh
                    // date before now.
                    final String[] params = {Long.toString(System.currentTimeMillis()), Integer.toString(20)};
                    try (DatabaseCursor twincodeCursor = serviceProvider.schema.database.rawQuery("SELECT id, twincodeId, refreshTimestamp FROM twincodeOutbound WHERE refreshPeriod > 0 AND refreshDate < ? LIMIT ?",
                            params)) {
                        while (twincodeCursor.moveToNext()) {
                            final long id = twincodeCursor.getLong(0);
                            final UUID twincodeId = twincodeCursor.getUUID(1);
                            // Rows with a null twincode id are skipped and do not affect the
                            // minimum. A repeated twincode id keeps the id from its last row.
                            if (twincodeId != null) {
                                final long refreshTimestamp = twincodeCursor.getLong(2);
                                // Tracks the smallest refreshTimestamp in the batch. For example,
                                // timestamps 500 and 300 give 300, which is sent with the request.
                                // With no rows the value stays Long.MAX_VALUE.
                                if (refreshTimestamp < minRefreshDate) {
                                    minRefreshDate = refreshTimestamp;
                                }
                                twincodes.put(twincodeId, id);
                            }
                        }
                    }
                } catch (Exception exception) {
                    // A failed query is reported, and the map keeps whatever rows were read before
                    // the failure. An empty map leads to rescheduling rather than sending.
                    serviceProvider.reporter.onException(exception);
                }
                if (twincodes.isEmpty()) {
                    twincodeService.scheduleRefresh();

                } else {
                    final long requestId = twincodeService.newRequestId();
                    // The twincode map is registered under its request id before the request goes
                    // out.
                    synchronized (twincodeService.pendingRequests) {
                        twincodeService.pendingRequests.put(requestId, new ValueMapHolder(twincodes));
                    }
                    twincodeService.sendRequest(new KeyedSnapshot(TwincodeOutboundService.REFRESH_SCHEMA, requestId, twincodes, minRefreshDate));
                }
                return;
            case 18:
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // Glide's clearDiskCache must run off the main thread, so a call on the main
                    // thread fails instead of clearing.
                    Errors.fail("You must call this method on a background thread");
                } else {
                    ((com.bumptech.glide.Glide) target).clearDiskCache();
                }
                return;
            case 19:
                ((TwinmeActivity) target).finish();
                return;
            // Cases 20 to 28 start or execute the wrapped job on the thread running this runnable.
            // Each code only fixes which type the target is cast to.
            case 20:
                ((StepJob) target).start();
                return;
            case 21:
                ((PairBindingTask) target).execute();
                return;
            case 22:
                ((StepJob) target).start();
                return;
            case 23:
                ((PairInviteTask) target).execute();
                return;
            case 24:
                ((StepJob) target).start();
                return;
            case 25:
                ((TwincodeUpdateJob) target).execute();
                return;
            case 26:
                ((ListMembersExecutor) target).execute();
                return;
            case 27:
                ((PairUpdateTask) target).execute();
                return;
            case 28:
                ((StepJob) target).start();
                return;
            case 29:
            case 30: {
                // The account's last deletion step (DeleteAccountTask) is a StepJob under 29 too.
                if (target instanceof StepJob) {
                    ((StepJob) target).start();
                    return;
                }
                GroupCallService service = (GroupCallService) target;
                // The group is delivered only when the service's view implements
                // GroupMemberObserver; otherwise the value is dropped. Codes 29 and 30 act
                // identically.
                if (service.view instanceof GroupMemberObserver) {
                    ((GroupMemberObserver) service.view).onUpdateGroup((ContactInfo) value, service.getImage(value, 1));
                }
                return;
            }
            // Any code not listed above, including negative bytes, is started as a StepJob job.
            default:
                ((StepJob) target).start();
        }
    }
}
