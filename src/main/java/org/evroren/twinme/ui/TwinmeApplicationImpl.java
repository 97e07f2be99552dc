package org.evroren.twinme.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.evroren.evroren.EngineConnection;
import org.evroren.evroren.Evroren;
import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.TwincodeService;

import appinfo.AppInfo;
import mobi.skred.app.R;
import unnamed.AndroidCore;
import unnamed.AuthenticatorFactory;
import unnamed.ContactFactory;
import unnamed.ConversationNotificationHandler;
import unnamed.InvitationFactory;
import unnamed.GroupFactory;
import unnamed.ImageFactory;
import unnamed.Priority;
import unnamed.RepositoryKinds;
import unnamed.ProfileFactory;
import unnamed.SchemaDescriptor;
import unnamed.ServerConnectionFactory;
import unnamed.SpaceSettingsFactory;
import unnamed.Space;
import unnamed.AppearanceSettings;
import unnamed.ErrorCode;
import unnamed.ErrorReporting;
import unnamed.TwinmeContext;

/**
 * The application: reached from every screen and service, it keeps the application-wide state and
 * starts the engine service.
 */
public class TwinmeApplicationImpl extends Application implements TwinmeApplication {

    private static final String LOG_TAG = "TwinmeApplication";
    private static final String PREFERENCES = "TwinmeApplication";
    private static final String DISPLAY_MODE = "displayMode";
    private static final String REACTION_ORDER = "reactionOrder";
    private static final String ONBOARDING = "onboarding";
    private static final String EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents";
    // The engine is an Android service of the engine package.
    private static final String ENGINE_SERVICE = "org.evroren.evroren.EvrorenImpl";

    // The avatars that stand for a missing picture: their size and colours.
    private static final int AVATAR_SIZE = 256;
    private static final int DEFAULT_AVATAR_COLOR = 0xFF8E8E93;
    private static final int UNKNOWN_AVATAR_COLOR = 0xFF5E5E63;
    private static final int DEFAULT_GROUP_AVATAR_COLOR = 0xFFB0B0B5;

    private static volatile TwinmeApplicationImpl instance;

    private SharedPreferences preferences;
    private Activity currentActivity;
    private Bitmap defaultAvatar;
    private Bitmap unknownAvatar;
    private Bitmap defaultGroupAvatar;
    private boolean running;

    // Set while the screens must be hidden behind the lock screen.
    public boolean screenLocked;
    // Cleared while the lock screen must not show, as when another application shares content.
    public boolean lockScreenEnabled = true;
    // The call in progress; null when there is none.
    public Object activeCall;
    // What the server told of the latest version; null until it told.
    public AppInfo updateInfo;
    // The engine's services and the context the screens work through; made in onCreate.
    public AndroidCore core;
    public TwinmeContext twinmeContext;

    /**
     * The application of a context, or null when the context does not belong to it.
     */
    public static TwinmeApplicationImpl getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof TwinmeApplicationImpl) {
            return (TwinmeApplicationImpl) applicationContext;
        }
        return instance;
    }

    public static TwinmeApplicationImpl getApplication(Context context) {
        return getInstance(context);
    }

    public static TwinmeApplicationImpl fromContext(Context context) {
        return getInstance(context);
    }

    public final TwinmeContext m() {
        return twinmeContext;
    }

    public static TwinmeApplicationImpl getApplicationComponent(Context context) {
        return getInstance(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // The settings read and write the app's default preferences file.
        unnamed.AppSettings.init(this);
        // The engine's jobs follow the screens' lifecycle; the core's scheduler registers with it.
        unnamed.AlarmJobManager jobManager = new unnamed.AlarmJobManager(this);
        core = new AndroidCore(this, Executors.newSingleThreadScheduledExecutor());
        twinmeContext = new TwinmeContext(this, core);
        // The platform's jobs run the work of this context.
        jobManager.activeSession = twinmeContext;
        // The context's application setup: its observers, features, notification center and image loaders.
        new unnamed.DispatchAdapter(this, (byte) 19).accept(twinmeContext);
        services.context = new unnamed.SettingsService(this, twinmeContext, null);
        start();
    }

    /**
     * Starts the engine service.
     */
    public final void start() {
        if (!running) {
            running = true;
            startService(engineIntent());
        }
    }

    /**
     * Stops the engine service, as when the account was deleted.
     */
    public final void stop() {
        if (running) {
            running = false;
            stopService(engineIntent());
        }
    }

    /**
     * Stops and starts the engine again, as after a restore.
     */
    public final void restart() {
        stop();
        start();
    }

    /**
     * The engine service has started: the core creates its services, opens its database and starts
     * them, then the context's observers hear that the engine is up; the engine, once configured
     * with who the application is, connects to the server.
     */
    public final void onEngineStarted(EvrorenImpl engine) {
        if (core.started) {
            return;
        }
        SchemaDescriptor[] schemas = {ContactFactory.DESCRIPTOR, GroupFactory.DESCRIPTOR, ProfileFactory.DESCRIPTOR, SpaceSettingsFactory.INSTANCE, ImageFactory.DESCRIPTOR, Priority.DESCRIPTOR, AuthenticatorFactory.DEFAULT_INSTANCE, ServerConnectionFactory.DESCRIPTOR, InvitationFactory.DESCRIPTOR, RepositoryKinds.DEFAULT};
        // The services send on the engine's connection to the server, which configure makes.
        core.createServices(new EngineConnection(core.buffer), schemas, UUID.randomUUID());
        // Received messages and invitations are counted and notified to the user.
        core.conversationService.addListener(new ConversationNotificationHandler(twinmeContext, this));
        core.initialize();
        core.start();
        twinmeContext.onEvrorenStarted();
        if (!engine.isConfigured()) {
            Evroren.EvrorenSettings settings = new Evroren.EvrorenSettings();
            settings.applicationName = getPackageName();
            settings.applicationVersion = core.buildInfo.version;
            settings.clientId = getString(R.string.evroren_client_id);
            settings.clientSecret = getString(R.string.evroren_client_secret);
            settings.certificateSerial = getString(R.string.evroren_certificate_serial);
            ErrorCode errorCode = engine.configure(settings);
            if (errorCode != ErrorCode.SUCCESS) {
                Log.w(LOG_TAG, "The engine is not configured: " + errorCode);
            } else {
                // The invocations that peers send to our twincodes go to the context's request handler.
                engine.getTwincodeService().addListener((TwincodeService.TwincodeServiceListener) twinmeContext::onInvocation);
                // The calls' session messages are invocations of the peer's twincode.
                twinmeContext.getPeerConnectionService().setSignaling((peerTwincodeId, action, attributes) ->
                        engine.getTwincodeService().invokeTwincode(peerTwincodeId, action, attributes, (invokeError, invocationId) -> {
                            if (invokeError != ErrorCode.SUCCESS) {
                                Log.w(LOG_TAG, "The session message " + action + " was not delivered: " + invokeError);
                            }
                        }), twinmeContext::onIncomingCall);
            }
            // The core makes its twincodes through the engine's twincode service.
            core.twincodeService = engine.getTwincodeService();
            // The conversations' data channels to their peers go through the calls' peer connections.
            core.conversationService.setPeerConnectionService(twinmeContext.getPeerConnectionService());
        }
    }

    /**
     * The engine signed in to the server, or lost its connection: the core's connection follows,
     * and once up its services hear of it and may send.
     */
    public final void onEngineConnected(boolean connected) {
        if (!core.started) {
            return;
        }
        if (connected) {
            core.connection.setConnected(true);
            core.connect();
        } else {
            core.closeConnection();
        }
        twinmeContext.onConnectionChanged(connected);
    }

    /**
     * The screens are hidden: with the lock screen on, they stay behind it until the user unlocks.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN && unnamed.AppSettings.lockScreen.isEnabled()) {
            screenLocked = true;
        }
    }

    public final boolean isRunning() {
        return running;
    }

    private Intent engineIntent() {
        return new Intent().setComponent(new ComponentName(this, ENGINE_SERVICE));
    }

    @Override
    public final void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public final Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The avatar of a contact or profile without a picture: the same bitmap each time, so that
     * callers tell it by equals.
     */
    public final synchronized Bitmap getDefaultAvatar() {
        if (defaultAvatar == null) {
            defaultAvatar = drawAvatar(DEFAULT_AVATAR_COLOR);
        }
        return defaultAvatar;
    }

    /**
     * The avatar of a participant that is not known.
     */
    public final synchronized Bitmap getUnknownAvatar() {
        if (unknownAvatar == null) {
            unknownAvatar = drawAvatar(UNKNOWN_AVATAR_COLOR);
        }
        return unknownAvatar;
    }

    public final synchronized Bitmap getDefaultGroupAvatar() {
        if (defaultGroupAvatar == null) {
            defaultGroupAvatar = drawAvatar(DEFAULT_GROUP_AVATAR_COLOR);
        }
        return defaultGroupAvatar;
    }

    /**
     * The name of a contact whose identity has none.
     */
    public final String getDefaultName() {
        return getString(R.string.application_unknown_name);
    }

    private static Bitmap drawAvatar(int color) {
        Bitmap bitmap = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, paint);
        return bitmap;
    }

    public final AppInfo getUpdateInfo() {
        return updateInfo;
    }

    public final void setActiveCall(Object call) {
        activeCall = call;
    }

    /**
     * 0 follows the system, 1 is light and 2 is dark.
     */
    public final int getDisplayMode() {
        return preferences.getInt(DISPLAY_MODE, 0);
    }

    public final void setDisplayMode(int displayMode) {
        preferences.edit().putInt(DISPLAY_MODE, displayMode).apply();
    }

    /**
     * The notification sound of a kind of notification: the chat ringtone picked in the sounds
     * settings, the app's own default while none is stored, none while it is switched off.
     */
    public final Uri getSoundUri(int kind) {
        if (!unnamed.AppSettings.notificationRingtoneEnabled.getBooleanValue()) {
            return null;
        }
        String sound = unnamed.AppSettings.notificationRingtone.getStringValue();
        return Uri.parse(sound != null && !sound.isEmpty() ? sound : "android.resource://" + getPackageName() + "/" + R.raw.notification_ringtone);
    }

    public final boolean isVibrate(int kind) {
        return preferences.getBoolean("vibrate" + kind, true);
    }

    /**
     * Whether the onboarding of a screen is still to be shown; setFlag(index, false) turns it off.
     */
    public final boolean shouldShowOnboarding(int index) {
        return preferences.getBoolean(ONBOARDING + index, true);
    }

    public final void setFlag(int index, boolean value) {
        preferences.edit().putBoolean(ONBOARDING + index, value).apply();
    }

    /**
     * Puts the application's own settings back to their defaults.
     */
    public final void resetPreferences() {
        preferences.edit().clear().apply();
    }

    /**
     * Where the document picker opens to save or read a backup: the Download folder.
     */
    public final Uri getDefaultDirectoryUri() {
        return DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_DOCUMENTS, "primary:" + Environment.DIRECTORY_DOWNLOADS);
    }

    public final Uri getInitialUri() {
        return getDefaultDirectoryUri();
    }

    public final Uri getDocumentsUri() {
        return getDefaultDirectoryUri();
    }

    /**
     * Reaction type ordinals, most recently used first.
     */
    public final ArrayList<Integer> loadReactionOrder() {
        ArrayList<Integer> order = new ArrayList<>();
        String saved = preferences.getString(REACTION_ORDER, "");
        for (String item : saved.split(",")) {
            if (!item.isEmpty()) {
                order.add(Integer.valueOf(item));
            }
        }
        return order;
    }

    public static void saveReactionOrder(ArrayList<Integer> order) {
        StringBuilder saved = new StringBuilder();
        for (Integer item : order) {
            if (saved.length() > 0) {
                saved.append(',');
            }
            saved.append(item);
        }
        instance.preferences.edit().putString(REACTION_ORDER, saved.toString()).apply();
    }

    /**
     * Whether the features kept for subscribers are open: only a purchase that the account service
     * verified opens them, as the subscription screen keeps it.
     */
    public final boolean isGranted() {
        return getSharedPreferences("InAppSubscriptionActivity", MODE_PRIVATE).getBoolean("subscribed", false);
    }

    /**
     * Group calls are a premium service: open with a verified purchase.
     */
    public final boolean isGroupCallEnabled() {
        return isGranted();
    }

    // The call that the screens show in their floating view, null when there is none.
    public unnamed.ImageDescriptor inCallInfo;

    /** The application is subscribed once a verified purchase is kept. */
    public final boolean isSubscribed() {
        return isGranted();
    }

    public final boolean hasSubscription() {
        return isGranted();
    }

    public final boolean isFeatureSubscribed() {
        return isGranted();
    }

    public final boolean isPremium() {
        return isGranted();
    }

    /** The wallet comes with a subscription. */
    public final boolean hasWallet() {
        return isGranted();
    }

    /** The version that the server told of last, or null. */
    public final unnamed.AppVersion getAppVersion() {
        return unnamed.AppVersion.load(this);
    }

    /** The application keeps no alert about the account. */
    public final boolean hasAccountAlert() {
        return false;
    }

    /**
     * The appearance of the current space, as its appearance screen last set it.
     */
    public AppearanceSettings appearanceSettings;

    public void setAppearanceSettings(AppearanceSettings appearanceSettings) {
        this.appearanceSettings = appearanceSettings;
    }

    /**
     * Where the errors worth reporting go, once a reporter is set.
     */
    public final ErrorReporting errorReporting = new ErrorReporting();

    /** The id of the space that the user works in now; the engine sets it when it changes the space. */
    public volatile UUID currentSpaceId;

    public final boolean isCurrentSpace(UUID spaceId) {
        return spaceId != null && spaceId.equals(currentSpaceId);
    }

    /** The services the screens share: context is the settings presenter, null before onCreate. */
    public final SharedServices services = new SharedServices();

    public static final class SharedServices {
        public volatile Object context;
    }

    /** The peer of the call last made or taken, and the call's state; the call service sets them. */
    public volatile unnamed.CallController callState;
    public volatile unnamed.CallState currentState;

    /**
     * The speaker control: 0 turns the speaker off, 1 on, any other value switches it; the call
     * service applies it while a call runs.
     */
    public void handleSpeakerControlClick(int mode) {
        if (org.evroren.twinme.calls.CallService.instance == null) {
            return;
        }
        android.media.AudioManager audioManager = (android.media.AudioManager) getSystemService(AUDIO_SERVICE);
        boolean speaker = mode == 1 || (mode != 0 && audioManager != null && !audioManager.isSpeakerphoneOn());
        Intent intent = new Intent(this, org.evroren.twinme.calls.CallService.class);
        intent.setAction("speakerMode");
        intent.putExtra("speakerMode", speaker);
        startService(intent);
    }

    /** The profile of that id, from the context, to the callback. */
    public void fetchProfile(UUID profileId, unnamed.RequestResultCallback callback) {
        twinmeContext.getProfile(profileId, callback);
    }

    private t3.EvrorenContext evrorenContext;

    /** The context of the one-to-one call service, made on first use over the app's context; null before it. */
    public synchronized t3.EvrorenContext getEvrorenContext() {
        if (evrorenContext == null && twinmeContext != null) {
            evrorenContext = new t3.EvrorenContext(twinmeContext);
        }
        return evrorenContext;
    }

    /** One use of the peer connections' factory, given back with release. */
    public org.evroren.evroren.WebrtcUtils.PeerFactoryHandle getPeerFactory() {
        return new org.evroren.evroren.WebrtcUtils.PeerFactoryHandle(twinmeContext.getPeerConnectionService());
    }

    /** The camera's source of the calls, given back with release. */
    public org.evroren.evroren.WebrtcUtils.VideoSourceHandle getVideoSource() {
        return new org.evroren.evroren.WebrtcUtils.VideoSourceHandle(twinmeContext.getPeerConnectionService());
    }

    /** Where the conversations' files are kept, made on first use. */
    private services.FileStorage fileStorage;

    public synchronized services.FileStorage getFileStorage() {
        if (fileStorage == null) {
            fileStorage = new services.FileStorage(this, twinmeContext);
        }
        return fileStorage;
    }
}
