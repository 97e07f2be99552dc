/*
 * Multiplexes many unrelated asynchronous callbacks into one class: each instance carries a
 * target, a payload and a kind byte, and the listener method the caller invokes casts target and
 * payload to the types that call site expects. accept, onResult and onCancel switch on kind, and
 * any unlisted kind takes that switch's default branch; the other listener methods never read
 * kind. Results flow from the callback argument into UI updates on activities and views, into
 * further callbacks such as another SwitchCallback of kind 29, or into executor tasks. A kind
 * paired with the wrong objects fails with ClassCastException at the first cast.
 */
package unnamed;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.video.AsyncFrame;
import androidx.media3.common.video.SyncFenceWrapper;
import androidx.media3.effect.HardwareBufferFrame;
import androidx.media3.transformer.PacketConsumerToFrameProcessorAdapter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.EnhancedIntentService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import mobi.skred.app.R;

import org.evroren.twinme.ui.InfoItemActivity;
import org.evroren.twinme.ui.LocationActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.contacts.EnterInvitationCodeActivity;
import org.evroren.twinme.ui.contacts.SuccessAuthentifiedRelationView;
import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;
import org.evroren.twinme.ui.groups.GroupMemberActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.settingsActivity.DiagnosticsActivity;
import org.evroren.twinme.utils.AvatarView;
import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.FileInfo;

/**
 * Shared callback whose behaviour is selected by {@code kind}; {@code target} and
 * {@code payload} hold the objects the selected behaviour works on.
 */
public final class SwitchCallback implements OnCancelListener, NetworkListener, OnCompleteListener, ValueConsumer, RequestResultCallback, OnSuccessListener, Consumer, SubscriptionMarker, HardwareBufferFrame.ReleaseCallback, CompletionListener {
    /**
     * Read only by accept, onResult and onCancel. For example, kind 29 in onResult and every kind
     * but 2 in onCancel take the default branch.
     */
    public final byte kind;
    /**
     * Object the callback acts on; each branch casts it to its own type, so a kind paired with a
     * different target fails at that cast.
     */
    public final Object target;
    /**
     * Context carried from the call site to the branch, such as a contact, a marker consumer or an
     * invocation; it is cast the same way as target.
     */
    public final Object payload;

    /**
     * Argument order is target, payload, kind, unlike the field order; nothing is checked here, so
     * a wrong combination only shows up when a listener method casts.
     */
    public SwitchCallback(Object target, Object payload, byte kind){
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Reacts to one network report and then unregisters, so the activity gets at most one label
     * per registration. On a connected report the label is the cellular string when cellular is
     * set, else the wifi string when wifi is set, else an empty string. The label is posted to the
     * UI thread through a TaskRunnable2 of kind 25. A disconnected report posts nothing.
     */
    @Override
    public void onNetworkChanged(boolean connected, boolean onAvailable) {
        DiagnosticsActivity diagnosticsActivity = (DiagnosticsActivity) this.target;
        NetworkState networkState = (NetworkState) this.payload;
        int i = DiagnosticsActivity.defaultFlags;
        if (connected) {
            diagnosticsActivity.runOnUiThread(new TaskRunnable2(diagnosticsActivity, networkState.cellular ? diagnosticsActivity.getString(R.string.diagnostics_view_cellular_network) : networkState.wifi ? diagnosticsActivity.getString(R.string.diagnostics_view_wifi) : "", (byte) 25));
        }
        // Runs for both connected and disconnected reports, after the post is queued.
        networkState.unregister(diagnosticsActivity);
    }

    /**
     * Receives a loaded avatar bitmap, which may be null, and routes it by kind. Kinds 9, 10, 15
     * and the default branch substitute a fallback avatar for null. Kinds 17, 21, 23, 18 and 5
     * pass the bitmap on as given.
     */
    @Override
    public void accept(Object object) {
        Bitmap bitmap;
        switch (this.kind){
            case 9: {
                // Kind 9 refreshes a group member's avatar and name on the activity.
                GroupMemberActivity groupMemberActivity = (GroupMemberActivity) this.target;
        ContactInfo contactInfo = (ContactInfo) this.payload;
        Bitmap bitmap2 = (Bitmap) object;

        int i2 = GroupMemberActivity.defaultFlags;
        groupMemberActivity.avatar = bitmap2;
        // The field is overwritten with the application's default avatar, so the view update below
        // sees the replacement.
        if (bitmap2 == null) {
            groupMemberActivity.avatar = groupMemberActivity.application.getDefaultAvatar();
        }
        // Name and avatar are stored even for a removed contact; only the on-screen member view is
        // left unchanged for it.
        groupMemberActivity.memberName = contactInfo.getDisplayName();
        if (!contactInfo.isRemoved()) {
            groupMemberActivity.memberView.update(groupMemberActivity.memberName, groupMemberActivity.avatar);
        }
        return;
            }
            case 10: {
                InfoItemActivity infoItemActivity = (InfoItemActivity) this.target;
        BitmapImageConsumer bitmapImageConsumer = (BitmapImageConsumer) this.payload;
        Bitmap bitmap2 = (Bitmap) object;
        int i = InfoItemActivity.defaultFlags;
        infoItemActivity.avatar = bitmap2;
        // A null bitmap becomes the default avatar in both the local variable and the activity
        // field.
        if (bitmap2 == null) {
            bitmap2 = infoItemActivity.application.getDefaultAvatar();
            infoItemActivity.avatar = bitmap2;
        }
        // The consumer is handed the resolved bitmap rather than the raw callback value.
        bitmapImageConsumer.accept(bitmap2);
        return;
            }
            case 15: {
                // Kind 15 builds a round avatar marker for the location map from the holder's
                // activity and hands the finished bitmap to the marker consumer.
                LocationViewHolder locationViewHolder = (LocationViewHolder) this.target;
        MarkerConsumer markerConsumer = (MarkerConsumer) this.payload;
        Bitmap bitmap4 = (Bitmap) object;

        // A missing avatar uses the application's unknown avatar, not the default avatar used by
        // kinds 9 and 10.
        if (bitmap4 == null) {
            bitmap = locationViewHolder.activity.application.getUnknownAvatar();
        } else {
            bitmap = bitmap4;
        }
        // The marker layout is inflated without a parent, then measured and laid out by hand so it
        // can be drawn into an offscreen bitmap.
        View markerView = ((LayoutInflater) locationViewHolder.activity.getSystemService("layout_inflater")).inflate(R.layout.location_marker, null);
        // Both sizes scale 120 by the theme ratios: with widthRatio 1.5 the width argument is 180.
        // These ints go straight in as measure specs, and carrying no mode bits they act as
        // UNSPECIFIED specs with that size.
        markerView.measure((int) (120.0f * Theme.widthRatio), (int) (120.0f * Theme.heightRatio));
        // Laying out at the origin with the measured size gives the view real bounds before draw;
        // without it the view would draw at zero size.
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        ((CircularImageView) markerView.findViewById(R.id.location_marker_avatar_view)).setImageData(locationViewHolder.activity, Theme.avatar, new RoundedBitmapTransform(bitmap, Theme.avatar.radius, LocationViewHolder.MARKER_BORDER_COLOR, 0.033333335f));
        markerView.buildDrawingCache();
        // ARGB_8888 gives the marker bitmap an alpha channel, sized to the measured view.
        Bitmap marker = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(marker);
        canvas.drawColor(-1, PorterDuff.Mode.SRC_IN);
        Drawable background = markerView.getBackground();
        // The background is drawn only when the layout defines one, and before the view content so
        // the content paints over it.
        if (background != null) {
            background.draw(canvas);
        }
        markerView.draw(canvas);
        // The consumer receives the finished bitmap; the inflated view is not kept.
        markerConsumer.accept(marker);
        return;
        }
            case 17: {
                // Kind 17 shows a certified-relation view over the main activity. Title and
                // message use the contact name, the observer is a FactoryProvider of kind 9 linked
                // to this view, and the bars are tinted once the view is showing.
                MainActivity mainActivity = (MainActivity) this.target;
        Contact contact = (Contact) this.payload;
        Bitmap bitmap5 = (Bitmap) object;

        int i2 = MainActivity.defaultFlags;
        String name = contact.getName();
        SuccessAuthentifiedRelationView successAuthentifiedRelationView = new SuccessAuthentifiedRelationView(mainActivity, null);
        successAuthentifiedRelationView.avatar = bitmap5;
        successAuthentifiedRelationView.defaultAvatar = false;
        successAuthentifiedRelationView.setTitle(name);
        // The certified message string is formatted with the contact name as its argument.
        successAuthentifiedRelationView.setMessage(String.format(mainActivity.getString(R.string.authentified_relation_view_certified_message), name));
        successAuthentifiedRelationView.setConfirmTitle(mainActivity.getString(R.string.application_ok));
        successAuthentifiedRelationView.setObserver(new FactoryProvider(mainActivity, successAuthentifiedRelationView, (byte) 9));
        mainActivity.contentLayout.addView(successAuthentifiedRelationView);
        successAuthentifiedRelationView.show();
        // The first bar color is the frame color composited over the background color, so the bar
        // matches the frame tint layered over the background.
        mainActivity.setBarColors(ColorHelper.compositeColors(Theme.showFrameColor, Theme.backgroundColor), Theme.navigationBarColor);
        return;
            }
            case 21: {
                PresenterView presenterView = (PresenterView) this.target;
        DrawerLayout drawerLayout = (DrawerLayout) this.payload;
        Bitmap bitmap6 = (Bitmap) object;

        // Kind 21 builds a reset confirmation inside the drawer layout. Its message is the
        // irreversible-operation string, a blank line, then the reset text.
        MainActivity mainActivity = presenterView.mainActivity;
        ResetConfirmView confirmFrameView = new ResetConfirmView(mainActivity, (byte) 1);
        confirmFrameView.avatar = bitmap6;
        confirmFrameView.defaultAvatar = false;
        confirmFrameView.setMessage(presenterView.getString(R.string.application_operation_irreversible) + "\n\n" + presenterView.getString(R.string.notifications_view_reset));
        confirmFrameView.setConfirmTitle(presenterView.getString(R.string.notifications_view_reset_title));
        // The observer is an ActionDispatcher of kind 0 holding the presenter, this view and the
        // drawer the view is added to.
        confirmFrameView.setObserver((CallActionCallbacks) new ActionDispatcher(presenterView, confirmFrameView, drawerLayout, (byte) 0));
        drawerLayout.addView(confirmFrameView);
        confirmFrameView.show();
        int barColor = ColorHelper.compositeColors(Theme.showFrameColor, Theme.backgroundColor);
        presenterView.mainActivity.setBarColors(barColor, Theme.navigationBarColor);
        return;
            }
            case 23: {
                PeerItemViewHolder holder = (PeerItemViewHolder) this.target;
        ConversationItem conversationItem = (ConversationItem) this.payload;
        Bitmap bitmap7 = (Bitmap) object;

        AvatarView avatarView = holder.avatarView;
        // Identity check: the holder may have been rebound to another item while the avatar
        // loaded, and then the late bitmap is dropped.
        if (conversationItem == holder.item) {
            avatarView.setImageBitmap(bitmap7);
            avatarView.setVisibility(View.VISIBLE);
        }
        return;
            }
            case 18: {
                MainActivity mainActivity = (MainActivity) this.target;
        Space space = (Space) this.payload;
        Bitmap bitmap8 = (Bitmap) object;

        // The bitmap is not shown here. It rides along with the space in a SpaceCallback of kind
        // 0, so it is at hand when the profile fetch for space.profileId answers.
        mainActivity.service.fetchProfile(space.profileId, new SpaceCallback(mainActivity, space, bitmap8, (byte) 0));
        return;
            }
            case 5: {
               EnterInvitationCodeActivity enterInvitationCodeActivity = (EnterInvitationCodeActivity) this.target;
        Connection2 connection2 = (Connection2) this.payload;
        Bitmap bitmap9 = (Bitmap) object;

        // Kind 5 adds the invitation view to the activity's root layout. The same ViewGroup goes
        // to the InvitationObserver of kind 14, along with the connection and the view.
        ViewGroup viewGroup = (ViewGroup) enterInvitationCodeActivity.findViewById(R.id.enter_invitation_code_activity_layout);
        InvitationFrameView invitationFrameView = new InvitationFrameView(enterInvitationCodeActivity);
        invitationFrameView.avatar = bitmap9;
        invitationFrameView.defaultAvatar = false;
        invitationFrameView.setTitle(connection2.name);
        String string = String.format(enterInvitationCodeActivity.getString(R.string.accept_invitation_view_message), connection2.name);
        // The message is the accept text formatted with the connection name, a blank line, then
        // the invitation-code note.
        invitationFrameView.setMessage(string + "\n\n" + enterInvitationCodeActivity.getString(R.string.enter_invitation_code_view_invitation_message));
        invitationFrameView.setObserver(new InvitationObserver(enterInvitationCodeActivity, connection2, invitationFrameView, viewGroup, (byte) 14));
        viewGroup.addView(invitationFrameView);
        invitationFrameView.show();
        enterInvitationCodeActivity.setBarColors(ColorHelper.compositeColors(Theme.showFrameColor, Theme.backgroundColor), Theme.navigationBarColor);
        return;
            }
            default: {
                // Every kind not listed above lands here and renders a map marker the same way as
                // kind 15. Here the marker comes from a PeerLocationMapViewHolder and uses
                // PeerLocationMapViewHolder.OPAQUE_WHITE as the border color.
                PeerLocationMapViewHolder peerLocationViewHolder = (PeerLocationMapViewHolder) this.target;
        MarkerConsumer markerConsumer = (MarkerConsumer) this.payload;
        Bitmap bitmap10 = (Bitmap) object;

        ConversationItemBase activity = peerLocationViewHolder.activity;
        if (bitmap10 == null) {
            bitmap = activity.application.getUnknownAvatar();
        } else {
            bitmap = bitmap10;
        }
        View markerView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.location_marker, null);
        markerView.measure((int) (Theme.widthRatio * 120.0f), (int) (Theme.heightRatio * 120.0f));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        ((CircularImageView) markerView.findViewById(R.id.location_marker_avatar_view)).setImageData(activity, Theme.avatar, new RoundedBitmapTransform(bitmap, Theme.avatar.radius, PeerLocationMapViewHolder.OPAQUE_WHITE, 0.033333335f));
        markerView.buildDrawingCache();
        Bitmap marker = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(marker);
        canvas.drawColor(-1, PorterDuff.Mode.SRC_IN);
        Drawable background = markerView.getBackground();
        if (background != null) {
            background.draw(canvas);
        }
        markerView.draw(canvas);
        markerConsumer.accept(marker);
        return;
            }
        }
    }

    /**
     * Converts the billing result and the purchase list through PurchaseManager's static helpers
     * and forwards both to the dispatcher; kind is not consulted.
     */
    public void deliver(jr billingResult, List list) {
        PurchaseManager purchaseManager = (PurchaseManager) this.target;
        TaskDispatcher taskDispatcher = (TaskDispatcher) this.payload;

        // Dereferences the target, so a null target fails with NullPointerException before the
        // dispatcher runs.
        purchaseManager.getClass();

        taskDispatcher.onResult(PurchaseManager.responseToResult(billingResult), PurchaseManager.toPurchaseList(list));
    }

    /**
     * Swaps the previewed file for the picked one. A non-null file builds a new FileInfo from the
     * old one plus the file, installs it, then disposes the old one. A null file reinstalls the
     * original unchanged.
     */
    public void onFilePicked(File file) {
        PreviewFileActivity previewFileActivity = (PreviewFileActivity) this.target;
        FileInfo fileInfo = (FileInfo) this.payload;
        int i = PreviewFileActivity.defaultFlags;

        if (file != null) {
            FileInfo fileInfo2 = new FileInfo(fileInfo, file);
            previewFileActivity.setFileInfo(fileInfo2);
            // Disposed only after the replacement is installed, so the activity is never left
            // holding the disposed instance.
            fileInfo.dispose();
            return;
        }
        previewFileActivity.setFileInfo(fileInfo);
    }

    /**
     * Handles an asynchronous result carrying an error code. The type of object depends on kind: a
     * list, Void, a BarcodeResult, a descriptor, a member proxy, an invocation or a UUID. Each
     * branch casts it accordingly.
     */
    @Override
    public void onResult(ErrorCode errorCode, Object object) {
        switch (this.kind){
            // The dispatch callback gets the error code with the connection from the payload, not
            // the list result.
            case 7: {
                DispatchCallback dispatchCallback = (DispatchCallback) this.target;
        Connection2 connection2 = (Connection2) this.payload;
        List list = (List) object;
        dispatchCallback.onResult(errorCode, connection2);
        return;
            }
            case 8: {
                // Kind 8 reports the error code with the contact held in target, since the Void
                // result carries nothing.
                ContactInfo contactInfo = (ContactInfo) this.target;
        Listener listener = (Listener) this.payload;
        Void r1 = (Void) object;
        listener.onResult(errorCode, contactInfo);
        return;
            }
            case 11: {
                // Kind 11 sends the peer a URI message over the call connection. It sends only
                // when the code is SUCCESS, a result exists, call data is present and that call
                // data has a connection. A failed or empty result is logged, while missing call
                // data or connection skips the send silently.
                CallManager callManager = (CallManager) this.target;
        Connection2 twincodeOutbound = (Connection2) this.payload;
        BarcodeResult barcodeResult = (BarcodeResult) object;

        if (errorCode != ErrorCode.SUCCESS || barcodeResult == null) {
            Log.e("KeyCheckSessionHandler", "Couldn't create twincodeURI for twincodeOutbound: " + twincodeOutbound + ", result=" + errorCode);
        } else {
            CallDataHolder callData = callManager.callData;
            if (callData != null) {
                String uri = barcodeResult.uri;
                if (callData.connection != null) {
                    // incrementAndGet gives each outgoing message a fresh request number, for
                    // example 4 then 5 for two sends.
                    UriMessage message = new UriMessage(CallDataHolder.URI_MESSAGE_TYPE, callData.service.requestCounter.incrementAndGet(), uri);
                    // A send failure is logged and swallowed, so this branch never throws from the
                    // send.
                    try {
                        callData.send(1, message);
                    } catch (Exception e) {
                        Log.e("CallConnection", "Exception", e);
                    }
                }
            }
        }
        return;
            }
            case 12: {
                CallManager callManager = (CallManager) this.target;
        String uri = (String) this.payload;
        BarcodeResult barcodeResult = (BarcodeResult) object;
        // Kind 12 verifies a parsed URI with the VIDEO trust method and sends the outcome to a
        // UriConsumer of kind 19. A failure logs the original URI string from the payload.
        if (errorCode == ErrorCode.SUCCESS && barcodeResult != null) {
            TwinmeContext twinmeContext = callManager.twinmeContext;
            UriConsumer uriConsumer = new UriConsumer(barcodeResult, (byte) 19);
            twinmeContext.verifyUri(barcodeResult, TwincodeTrustMethod.VIDEO, uriConsumer);
        } else {
            Log.e("KeyCheckSessionHandler", "Could not parse URI: " + uri + " status: " + errorCode);
        }
        return;
            }

            case 13:{
                CallManager callManager = (CallManager) this.target;
        CallDataHolder callData = (CallDataHolder) this.payload;
        BarcodeResult barcodeResult = (BarcodeResult) object;
        // Kind 13 turns the peer's URI into a mnemonic. SHA-256 of the hash's UTF-8 bytes gives 32
        // bytes, which are mapped to words in the call manager's language. callData.onCheckResult
        // gets exactly one code on each path: the incoming error, INVALID_PUBLIC_KEY when SHA-256
        // is unavailable, BAD_SIGNATURE when the words are rejected, or SUCCESS.
        if (errorCode != ErrorCode.SUCCESS || barcodeResult == null) {
            callData.onCheckResult(errorCode);
        } else {
            String hash = barcodeResult.hash;
            // Stored before hashing, so peerUri stays set even when a later step reports failure.
            callManager.peerUri = barcodeResult;
            byte[] digest;
            try {
                digest = MessageDigest.getInstance("SHA-256").digest(hash.getBytes(StandardCharsets.UTF_8));
            } catch (NoSuchAlgorithmException e) {
                Log.e("KeyCheckSessionHandler", "Error computing digest for hash:" + hash + ", this should not happen", e);
                callData.onCheckResult(ErrorCode.INVALID_PUBLIC_KEY);
                return;
            }
            List words = new FactoryProvider(callManager.context).mnemonicWords(digest, callManager.language);
            try {
                // The constructor may throw IllegalArgumentException, which is taken as a rejected
                // word list.
                callManager.mnemonic = new MnemonicPhrase(words, false);
            } catch (IllegalArgumentException e) {
                StringBuilder builder = new StringBuilder("Invalid mnemonic ");
                // Joins the words with a comma and a space: words a, b, c give "Invalid mnemonic
                // a, b, c", and an empty list leaves just the prefix.
                StringBuilder sb = new StringBuilder();
                Iterator it = words.iterator();
                if (it.hasNext()) {
                    while (true) {
                        sb.append((CharSequence) it.next());
                        if (!it.hasNext()) {
                            break;
                        }
                        sb.append((CharSequence) ", ");
                    }
                }
                builder.append(sb.toString());
                Log.e("KeyCheckSessionHandler", builder.toString(), e);
                callData.onCheckResult(ErrorCode.BAD_SIGNATURE);
                return;
            }
            // Success is reported to the call data before the manager changes state.
            callData.onCheckResult(ErrorCode.SUCCESS);
            callManager.setState(16);
        }
        return;
            }
            case 14: {
                // Kind 14 hands the code, the descriptor and the requested id to a runnable
                // executed through runOnUiThread.
                LocationActivity locationActivity = (LocationActivity) this.target;
        DescriptorId descriptorId = (DescriptorId) this.payload;
        GeolocationDescriptor geolocationDescriptor = (GeolocationDescriptor) object;

        locationActivity.runOnUiThread(new LocationResultRunnable(locationActivity, errorCode, geolocationDescriptor, descriptorId));
        return;
            }
            case 20: {
                PresenterHandle presenterHandle = (PresenterHandle) this.target;
        DatabaseObject databaseObject = (DatabaseObject) this.payload;
        GroupMemberProxy groupMemberProxy = (GroupMemberProxy) object;

        // Kind 20 posts a MemberUpdateRunnable of kind 10 through the presenter handle instead of
        // acting inline.
        presenterHandle.post(new MemberUpdateRunnable(presenterHandle, databaseObject, groupMemberProxy, (byte) 10));
        return;
            }
            case 27: {
                ImageLoader imageLoader = (ImageLoader) this.target;
        ServerAddress serverAddress = (ServerAddress) this.payload;
        BarcodeResult barcodeResult = (BarcodeResult) object;

        // The listener is read once into a local, and a null listener drops the invitation
        // silently.
        InvitationCallbacks callbacks = imageLoader.listener;
        if (callbacks != null) {
            callbacks.onInvitation(barcodeResult, serverAddress);
        }
        return;
            }
            case 28: {
                // Kind 28 dispatches a fetched invocation by the type of its relation, then by the
                // invocation type; the first matching instanceof branch wins. Supported pairs run
                // as executor tasks wrapped in DelayedLayoutTask. A Contact revoke unbinds
                // directly, and an EventData revoke deletes the object through a kind 29 callback.
                // Any other pair reports a PROCESS_INVOCATION event and acknowledges the
                // invocation id with BAD_REQUEST.
                ExecutorTask executorTask = (ExecutorTask) this.target;
        Executor executor = executorTask.executor;
        DescriptorInfo descriptorInfo = (DescriptorInfo) this.payload;
        BaseInvocation pairResult = (BaseInvocation) object;
        TwinmeContext manager = executorTask.manager;
        ErrorCode errorCode2 = errorCode;
        // A failed lookup or a missing result acknowledges the descriptor's own uuid with the
        // incoming error, because no invocation id is known yet.
        if (errorCode2 != ErrorCode.SUCCESS || pairResult == null) {
            executorTask.manager.acknowledgeInvocation(descriptorInfo.uuid, errorCode2);
        } else {
            ContactEntry relation = pairResult.relation;
            UUID invocationId = pairResult.invocationId;
            if (relation instanceof ImageData) {
                if (pairResult instanceof PairConnectInvocation) {
                    executor.execute(new DelayedLayoutTask(new CreateContactPhase2Job(manager, (PairConnectInvocation) pairResult, (ImageData) relation), (byte) 28));
                } else {
                    ValueEncoder2 values = ct1.d(relation);
                    // The reported event carries the rejected invocation's id, and that same id is
                    // then acknowledged with BAD_REQUEST.
                    values.addInvocationId(invocationId);
                    errorCode2 = ErrorCode.BAD_REQUEST;
                    manager.reportEvent(EngineAssertPoint.PROCESS_INVOCATION, values);
                    manager.acknowledgeInvocation(invocationId, errorCode2);
                }
            } else if (relation instanceof PeerInfo) {
                if (pairResult instanceof PairConnectInvocation) {
                    executor.execute(new DelayedLayoutTask(new CreateContactPhase2Job(manager, (PairConnectInvocation) pairResult, (PeerInfo) relation), (byte) 28));
                } else if (pairResult instanceof GroupSubscribeInvocation) {
                    executor.execute(new DelayedLayoutTask(new GroupSubscribeTask(manager, (GroupSubscribeInvocation) pairResult, (PeerInfo) relation), (byte) 25));
                } else {
                    ValueEncoder2 values = ct1.d(relation);
                    values.addInvocationId(invocationId);
                    errorCode2 = ErrorCode.BAD_REQUEST;
                    manager.reportEvent(EngineAssertPoint.PROCESS_INVOCATION, values);
                    manager.acknowledgeInvocation(invocationId, errorCode2);
                }
            } else if (relation instanceof Contact) {
                Contact contact = (Contact) relation;
                if (pairResult instanceof PairBindInvocation) {
                    PairBindInvocation bindInvocation = (PairBindInvocation) pairResult;
                    // The cached contact is evicted before the bind task is queued, so the task
                    // runs with the contact no longer cached.
                    if (manager.isCached(contact)) {
                        manager.removeFromCache(contact);
                    }
                    executor.execute(new DelayedLayoutTask(new BindContactExecutor(manager, bindInvocation, contact), (byte) 27));
                } else if (pairResult instanceof PairRevokeInvocation) {
                    // Revoking a contact runs inline rather than on the executor, with 0 as the
                    // first argument.
                    manager.unbind(0L, ((PairRevokeInvocation) pairResult).revokeId, contact);
                } else if (pairResult instanceof PairRefreshInvocation) {
                    executor.execute(new DelayedLayoutTask(new RefreshObjectExecutor(manager, (PairRefreshInvocation) pairResult, contact), (byte) 23));
                } else {
                    ValueEncoder2 values = ct1.d(relation);
                    values.addInvocationId(invocationId);
                    errorCode2 = ErrorCode.BAD_REQUEST;
                    manager.reportEvent(EngineAssertPoint.PROCESS_INVOCATION, values);
                    manager.acknowledgeInvocation(invocationId, errorCode2);
                }
            } else if (relation instanceof ContactInfo) {
                ContactInfo contactInfo = (ContactInfo) relation;
                if (pairResult instanceof ConversationRegisterInvocation) {
                    executor.execute(new DelayedLayoutTask(new GroupBindTask(manager, (ConversationRegisterInvocation) pairResult, contactInfo), (byte) 26));
                } else if (pairResult instanceof PairRefreshInvocation) {
                    executor.execute(new DelayedLayoutTask(new RefreshObjectExecutor(manager, (PairRefreshInvocation) pairResult, contactInfo), (byte) 23));
                } else {
                    ValueEncoder2 values = ct1.d(relation);
                    values.addInvocationId(invocationId);
                    errorCode2 = ErrorCode.BAD_REQUEST;
                    manager.reportEvent(EngineAssertPoint.PROCESS_INVOCATION, values);
                    manager.acknowledgeInvocation(invocationId, errorCode2);
                }
            } else if (relation instanceof EventData) {
                EventData eventData = (EventData) relation;
                if (pairResult instanceof PairConnectInvocation) {
                    executor.execute(new DelayedLayoutTask(new EventDispatchTask(manager, (PairConnectInvocation) pairResult, eventData), (byte) 22));
                } else if (pairResult instanceof PairRevokeInvocation) {
                    // Deletion completes through a SwitchCallback of kind 29. onResult has no case
                    // 29, so its default branch acknowledges this invocation with SUCCESS once the
                    // delete answers.
                    SwitchCallback callback = new SwitchCallback(executorTask, pairResult, (byte) 29);
                    manager.services.repositoryService.deleteObject(eventData, callback);
                } else {
                    ValueEncoder2 values = ct1.d(relation);
                    values.addInvocationId(invocationId);
                    errorCode2 = ErrorCode.BAD_REQUEST;
                    manager.reportEvent(EngineAssertPoint.PROCESS_INVOCATION, values);
                    manager.acknowledgeInvocation(invocationId, errorCode2);
                }
            } else {
                ValueEncoder2 values = ct1.d(relation);
                values.addInvocationId(invocationId);
                errorCode2 = ErrorCode.BAD_REQUEST;
                manager.reportEvent(EngineAssertPoint.PROCESS_INVOCATION, values);
                manager.acknowledgeInvocation(invocationId, errorCode2);
            }
        }
        return;
            }
            // Reached by kind 29 and any other unlisted kind; acknowledges the payload
            // invocation's id with SUCCESS.
            default:  {
                ExecutorTask binderTask2 = (ExecutorTask) this.target;
        BaseInvocation pairInvocationResult = (BaseInvocation) this.payload;
        UUID pairBindId2 = (UUID) object;
        binderTask2.manager.acknowledgeInvocation(pairInvocationResult.id, ErrorCode.SUCCESS);
        return;
            }
        }
    }

    /**
     * Kind 2 ends an animator and may log it; every other kind cancels a transition and then runs
     * the payload runnable.
     */
    @Override
    public void onCancel() {
        switch (this.kind){
            case 2: {
                Animator animator = (Animator) this.target;
        Object operation = this.payload;

        // end() jumps the animator to its final values instead of leaving it mid-animation.
        animator.end();
        // Logs at verbose level only when FragmentManager logging is enabled for level 2, the
        // value of Log.VERBOSE.
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animator from operation " + operation + " has been canceled.");
        }
        return;
            }
            default: {
                Transition2 transition2 = (Transition2) this.target;
        TaskRunnable2 runnable = (TaskRunnable2) this.payload;
        // Cancel comes first, so the runnable runs after the transition has been stopped.
        transition2.cancel();
        runnable.run();
        return;
            }
        }
    }

    /**
     * Passes the service from target, the intent from payload and the completed task to the
     * service's static helper; kind is not consulted.
     */
    @Override
    public void onComplete(Task task) {
        EnhancedIntentService.b((EnhancedIntentService) this.target, (Intent) this.payload, task);
    }

    /**
     * A non-null location is stored and pushed to the call activity. In single-shot mode tracking
     * then stops after this first location. A null location changes nothing.
     */
    @Override
    public void onSuccess(Object obj) {
        LocationTracker locationTracker = (LocationTracker) this.target;
        CallActivity callActivity = (CallActivity) this.payload;
        Location location = (Location) obj;
        if (location != null) {
            locationTracker.location = location;
            locationTracker.update(callActivity);
            if (locationTracker.singleShot) {
                locationTracker.stop();
                return;
            }
            return;
        }
        locationTracker.getClass();
    }

    /**
     * Forwards the fence, with the adapter from target and the frame from payload, to the
     * adapter's static helper.
     */
    @Override
    public void release(SyncFenceWrapper syncFenceWrapper) {
        PacketConsumerToFrameProcessorAdapter.o((PacketConsumerToFrameProcessorAdapter) this.target, (AsyncFrame) this.payload, syncFenceWrapper);
    }

    /**
     * The invocation that a descriptor request asked for was built, or the request failed: it is
     * handled as a result of kind 28.
     */
    public void onProcessed(ErrorCode errorCode, PairResult invocation) {
        // With any kind other than 28, the invocation goes to whichever onResult branch that kind
        // selects.
        onResult(errorCode, invocation);
    }
}
