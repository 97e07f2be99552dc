/*
 * Collects static helpers plus four refusing role methods for subclasses. placeTelecomCall places
 * an outgoing call through Android Telecom under the app's own phone account. drawableToBitmap
 * renders a Drawable into a pooled bitmap. The parent-activity helpers resolve an activity's
 * parent from the manifest for up navigation, and getShareTargets parses share-target entries from
 * the launcher activities' shortcut XML. getLogTag builds the namespaced log tags used by the
 * logging helpers.
 */
package unnamed;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.InputFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;

import org.evroren.twinme.calls.telecom.TelecomConnectionService;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ShortcutUtils
{
    /**
     * Store handed to PooledBitmap when drawableToBitmap did not draw into the caller's pool.
     */
    public static final BitmapStoreAdapter        placeholder = new BitmapStoreAdapter((byte) 0);
    public static final    Object                 lock        = new Object();
    /**
     * volatile makes a newly assigned list reference visible to all threads without locking.
     */
    public static volatile ArrayList<ShareTarget> shareTargets;

    /**
     * Place an outgoing call through the Telecom framework when it is available and allowed.
     *
     * @param callReceiver the call service.
     * @param member       the peer being called.
     * @param announcement tells whether the call starts with video.
     * @param call         the call which is running.
     */
    public static synchronized void placeTelecomCall(Context callReceiver, ContactChange member, CallState announcement, CallDataHolder call)
    {

        // The method is synchronized on the class, so the telecomCallPlaced check and its later
        // set cannot interleave between threads. At most one Telecom call is placed per call
        // object.
        final TelecomManager telecomManager = callReceiver.getSystemService(TelecomManager.class);

        // Returns silently when Telecom is unsupported, when this call was already placed, or when
        // MANAGE_OWN_CALLS is not granted.
        if (!TelecomSupport.isAvailable(callReceiver)
                || call.telecomCallPlaced
                || ContextCompat.checkSelfPermission(callReceiver, Manifest.permission.MANAGE_OWN_CALLS)
                != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        final Uri callUri;
        final UUID twincodeOutboundId;

        // For a group member the address is its peer's outbound twincode, not the member's own.
        if (member instanceof GroupMemberProxy) {

            twincodeOutboundId = ((GroupMemberProxy) member).peerTwincode.getTwincodeOutboundId();
        } else {

            twincodeOutboundId = member.getTwincodeOutboundId();
        }
        // The twincode becomes the call address, for example "skred:" followed by the UUID text,
        // with no fragment.
        callUri = Uri.fromParts("skred", twincodeOutboundId.toString(), null);

        Bundle extras = new Bundle();
        // Ties the call to this app's connection-service account rather than a carrier account.
        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, getPhoneAccountHandle(callReceiver));
        // Video calls start bidirectional with the speaker on; audio calls start audio-only with
        // the speaker off.
        extras.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                announcement.isVideo()
                        ? VideoProfile.STATE_BIDIRECTIONAL
                        : VideoProfile.STATE_AUDIO_ONLY);
        extras.putBoolean(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE,
                announcement.isVideo()
        );

        // Nested bundle under EXTRA_OUTGOING_CALL_EXTRAS, carrying the call id, display name, peer
        // connection id and two capability booleans to the connection service.
        Bundle bundle = new Bundle();
        bundle.putSerializable("callId", call.callId);
        bundle.putString("callerDisplayName", member.getName());
        bundle.putSerializable("peerConnectionId", call.peerConnectionId);
        bundle.putBoolean("discreetContact", member.getCapabilities().hasFlag(15));
        bundle.putBoolean("videoAllowed", member.getCapabilities().hasFlag(5));
        extras.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, bundle);

        try {

            telecomManager.placeCall(callUri, extras);
            // Set only after placeCall returns. A throwing attempt leaves telecomCallPlaced false
            // and sets telecomCallFailed instead.
            call.telecomCallPlaced = true;
        } catch (Exception exception) {

            Log.e("TelecomUtils", "TelecomManager.placeCall() failed", exception);
            call.telecomCallFailed = true;
            ErrorCategory category = ErrorCategory.PLACE_CALL;
            // Reporting is best effort: a missing application, errorReporting or reporter skips it
            // without error.
            TwinmeApplicationImpl application = TwinmeApplicationImpl.fromContext(callReceiver);
            if (application != null) {
                ErrorReporting errorReporting = application.errorReporting;
                if (errorReporting != null && errorReporting.reporter != null) {
                    errorReporting.reporter.reportError(category, exception, null);
                }
            }
        }
    }

    /**
     * Works on drawable.getCurrent(). A BitmapDrawable yields its own bitmap and an Animatable
     * yields null, both paired with the placeholder store. Any other drawable is drawn into an
     * ARGB_8888 bitmap from bitmapPool. Integer.MIN_VALUE as width or height asks for the original
     * size, so a drawable with no intrinsic size in that dimension gives a null bitmap.
     */
    public static PooledBitmap drawableToBitmap(BitmapStore bitmapPool, Drawable drawable, int width, int height) {
        Bitmap bitmap;
        Drawable current = drawable.getCurrent();
        // Only a bitmap handled here (drawn or not) is tied to the caller's store.
        boolean usePool = false;
        if (current instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) current).getBitmap();
        } else if (!(current instanceof Animatable)) {
            // Example: width Integer.MIN_VALUE with intrinsic width -1 logs a warning and returns
            // a null bitmap.
            if (width == Integer.MIN_VALUE && current.getIntrinsicWidth() <= 0) {
                if (Log.isLoggable("DrawableToBitmap", Log.WARN)) {
                    String logString = "Unable to draw " + current
                            + " to Bitmap with Target.SIZE_ORIGINAL because the Drawable has no intrinsic width";
                    Log.w("DrawableToBitmap", logString);
                }
                bitmap = null;
            } else if (height != Integer.MIN_VALUE || current.getIntrinsicHeight() > 0) {
                // An intrinsic size wins over the requested one. For example, intrinsic 48 by -1
                // with a request of 100 by 200 draws a 48 by 200 bitmap.
                int correctWidth = current.getIntrinsicWidth() > 0 ? current.getIntrinsicWidth() : width;
                int correctHeight = current.getIntrinsicHeight() > 0 ? current.getIntrinsicHeight() : height;

                Lock lock = BitmapTransforms.DRAW_LOCK;
                // Fetching from the pool and drawing both happen while holding
                // BitmapTransforms.DRAW_LOCK, so they never overlap with other code holding that
                // lock.
                lock.lock();
                bitmap = bitmapPool.get(correctWidth, correctHeight, Bitmap.Config.ARGB_8888);

                try {
                    Canvas canvas = new Canvas(bitmap);
                    current.setBounds(0, 0, correctWidth, correctHeight);
                    current.draw(canvas);
                    // Detaches the bitmap from the canvas before it is returned.
                    canvas.setBitmap(null);
                } finally {
                    lock.unlock();
                }
            } else {
                if (Log.isLoggable("DrawableToBitmap", Log.WARN)) {
                    String logString = "Unable to draw " + current
                            + " to Bitmap with Target.SIZE_ORIGINAL because the Drawable has no intrinsic height";
                    Log.w("DrawableToBitmap", logString);
                }
                bitmap = null;
            }
            usePool = true;
        } else {
            bitmap = null;
        }

        return PooledBitmap.obtain(usePool ? bitmapPool : placeholder, bitmap);
    }

    // Each subclass serves one of these four roles and overrides its method; the others refuse.
    public void setTypeface(Typeface typeface) { throw new UnsupportedOperationException(); }

    /**
     * Refuses unless a subclass overrides it.
     */
    public InputFilter[] applyFilters(InputFilter[] filters) { throw new UnsupportedOperationException(); }

    public void setSpeakerOn(boolean on) { throw new UnsupportedOperationException(); }

    public void setMuted(boolean muted) { throw new UnsupportedOperationException(); }

    /**
     * Always posts to the main looper, so the callback runs later even when called from the main
     * thread.
     */
    public void notifyOnMainThread(int count) {
        (new Handler(Looper.getMainLooper())).post(new MainThreadCallback(this, count));
    }

    /**
     * Default hook does nothing; subclasses may override it.
     */
    public void onCountChanged(int ignored) {
    }

    /**
     * String.format runs only when the level is enabled, so disabled debug logging costs no
     * formatting.
     */
    public static void logDebug(String tag, String format, Object arg) {
        String tagNamespaced = getLogTag(tag);
        if (Log.isLoggable(tagNamespaced, Log.DEBUG)) {
            String message = String.format(format, arg);
            Log.d(tagNamespaced, message);
        }
    }

    /**
     * Logs the exception with the message only when ERROR is enabled for the namespaced tag.
     */
    public static void logError(Exception exception, String tag, String message) {
        String tagNamespaced = getLogTag(tag);
        if (Log.isLoggable(tagNamespaced, Log.ERROR)) {
            Log.e(tagNamespaced, message, exception);
        }
    }

    /**
     * Prefers the android-namespaced attribute and falls back to an unqualified one, so both
     * android:name and name are read.
     */
    public static String getXmlAttribute(XmlResourceParser parser, String name) {
        String value = parser.getAttributeValue("http://schemas.android.com/apk/res/android", name);
        return value != null ? value : parser.getAttributeValue(null, name);
    }

    /**
     * Tries the platform's declared parent first, then the manifest lookup. A missing entry for
     * the activity itself becomes IllegalArgumentException. A parent name that cannot be resolved
     * is logged and gives null.
     */
    public static Intent getParentActivityIntent(HostActivity activity) {
        Intent result = activity.getParentActivityIntent();
        if (result != null) {
            return result;
        } else {
            String parentActivity;
            try {
                parentActivity = getParentActivityName(activity, activity.getComponentName());
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalArgumentException(e);
            }

            if (parentActivity == null) {
                return null;
            } else {
                ComponentName target = new ComponentName(activity, parentActivity);

                try {
                    // A parent that has its own parent gets a plain explicit intent; a top-level
                    // parent gets a main-activity intent, which starts a task root.
                    return getParentActivityName(activity, target) == null
                            ? Intent.makeMainActivity(target)
                            : (new Intent()).setComponent(target);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("NavUtils",
                            "getParentActivityIntent: bad parentActivityName '" + parentActivity + "' in manifest");
                    return null;
                }
            }
        }
    }

    /**
     * Same resolution as above, but for any child component. The parent is taken from the child's
     * package, and NameNotFoundException propagates to the caller.
     */
    public static Intent getParentIntent(HostActivity activity, ComponentName childActivityName)
            throws PackageManager.NameNotFoundException {
        String parentActivity = getParentActivityName(activity, childActivityName);
        if (parentActivity == null) {
            return null;
        } else {
            ComponentName target = new ComponentName(childActivityName.getPackageName(), parentActivity);
            return getParentActivityName(activity, target) == null
                    ? Intent.makeMainActivity(target)
                    : (new Intent()).setComponent(target);
        }
    }

    /**
     * Returns the parentActivityName attribute if set, else the support-library meta-data value,
     * else null.
     */
    public static String getParentActivityName(Context context, ComponentName componentName)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // Meta-data and disabled components, plus direct-boot matching on newer releases.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? 269222528
                : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? 787072
                : 640);
        ActivityInfo info = pm.getActivityInfo(componentName, flags);
        if (info.parentActivityName != null) {
            return info.parentActivityName;
        } else if (info.metaData == null) {
            return null;
        } else {
            String parentActivity = info.metaData.getString("android.support.PARENT_ACTIVITY");
            if (parentActivity == null) {
                return null;
            } else {
                // A leading dot marks a name relative to the package: ".Main" becomes the package
                // name followed by ".Main".
                return parentActivity.charAt(0) != '.' ? parentActivity : context.getPackageName() + parentActivity;
            }
        }
    }

    /**
     * Return the phone account handle of this application's connection service, used to place calls.
     *
     * @param context the android context used to find the application package.
     * @return the phone account handle.
     */
    public static PhoneAccountHandle getPhoneAccountHandle(Context context) {

        final String packageName = context.getPackageName();
        final ComponentName componentName = new ComponentName(packageName,
                TelecomConnectionService.class.getName());

        // The account id is the package name, and the handle is bound to the calling process's
        // user, so every call returns an equal handle.
        return new PhoneAccountHandle(componentName, packageName, android.os.Process.myUserHandle());
    }

    /**
     * Before Android O, tags longer than 23 characters are rejected by Log.isLoggable, so they are
     * cut there. For example, "TRuntime." (9 chars) plus "ConnectionManager" (17) gives 26 chars,
     * trimmed to 23.
     */
    public static String getLogTag(String tag) {
        String namespaced;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            namespaced = "TRuntime.".concat(tag);
            if (namespaced.length() > 23) {
                namespaced = namespaced.substring(0, 23);
            }
        } else {
            namespaced = "TRuntime.".concat(tag);
        }

        return namespaced;
    }

    /**
     * Checks only the upper bound; toIndex equal to size passes.
     */
    public static void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /**
     * Returns an immutable one-element list; getClass() only guards against a null result.
     */
    public static List singletonList(Object t) {
        List result = Collections.singletonList(t);
        result.getClass();
        return result;
    }

    /**
     * A delegate already wrapped in either wrapper is returned as-is, so wrapping is never
     * doubled. The wrapper kind otherwise depends on whether the delegate is Serializable.
     */
    public static ObjectSupplier wrapSerializable(ObjectSupplier delegate) {
        if (delegate instanceof NonSerializableSupplier) {
            return delegate;
        } else if (delegate instanceof MemoizingSupplier) {
            return delegate;
        } else {
            return delegate instanceof Serializable
                    ? new MemoizingSupplier(delegate)
                    : new NonSerializableSupplier(delegate);
        }
    }

    /**
     * Expects the parser on a share-target start tag and reads until that element's end tag or the
     * document end. It keeps every category name and each data entry's mimeType. Null is returned
     * unless a targetClass, at least one data entry and at least one category were found.
     */
    public static ShareTarget parseShareTarget(XmlResourceParser parser) throws IOException, XmlPullParserException {
        String targetClass = getXmlAttribute(parser, "targetClass");
        List<ShareTargetData> dataList = new ArrayList<>();
        List<String> categories = new ArrayList<>();

        while (true) {
            int eventType;
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    switch (tagName) {
                        case "category": {
                            String category = getXmlAttribute(parser, "name");
                            categories.add(category);
                            break;
                        }
                        case "data": {
                            String scheme = getXmlAttribute(parser, "scheme");
                            String host = getXmlAttribute(parser, "host");
                            String port = getXmlAttribute(parser, "port");
                            String path = getXmlAttribute(parser, "path");
                            String pathPattern = getXmlAttribute(parser, "pathPattern");
                            String pathPrefix = getXmlAttribute(parser, "pathPrefix");
                            String mimeType = getXmlAttribute(parser, "mimeType");
                            dataList.add(new ShareTargetData(mimeType));
                            break;
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && parser.getName().equals("share-target")) {
                    // Leaves only the inner loop; the outer loop body then runs once and always
                    // returns.
                    break;
                }
            }

            if (!dataList.isEmpty() && targetClass != null && !categories.isEmpty()) {
                ShareTargetData[] dataListArray = new ShareTargetData[dataList.size()];
                dataListArray = dataList.toArray(dataListArray);
                String[] categoriesArray = new String[categories.size()];
                categoriesArray = categories.toArray(categoriesArray);
                return new ShareTarget(dataListArray, targetClass, categoriesArray);
            }

            return null;
        }
    }

    /**
     * Queries this package's launcher activities with their meta-data and parses every
     * share-target in each one's android.app.shortcuts resource. Activities without that resource
     * are skipped.
     */
    public static ArrayList<ShareTarget> getShareTargets(Context context) {
        ArrayList<ShareTarget> result = new ArrayList<>();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(context.getPackageName());
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
        if (resInfoList != null) {
            for (ResolveInfo resInfo : resInfoList) {
                ActivityInfo info = resInfo.activityInfo;
                if (info.metaData == null || !info.metaData.containsKey("android.app.shortcuts")) {
                    continue;
                }

                List<ShareTarget> localResult = new ArrayList<>();
                XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), "android.app.shortcuts");
                if (parser == null) {
                    MediaExtractorFactory.throwIllegalArgumentWithMessage(info.name, "Failed to open android.app.shortcuts meta-data resource of ");
                    // Reached only if the helper above returns normally; it discards targets
                    // already collected from earlier activities.
                    return null;
                }

                try {
                    int eventType;
                    ShareTarget shortcut;
                    while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG && parser.getName().equals("share-target") && (shortcut = parseShareTarget(parser)) != null) {
                            localResult.add(shortcut);
                        }
                    }
                } catch (Exception ex) {
                    // A parse error ends that activity's parsing but keeps the targets read before
                    // it.
                    Log.e("ShareTargetXmlParser", "Failed to parse the Xml resource: ", ex);
                }

                // Closed after both normal parsing and a caught exception; only then are this
                // activity's targets added.
                parser.close();
                result.addAll(localResult);
            }
        }
        return result;
    }

    /**
     * Grows a holder that is either a single value or an ArrayList. null plus a gives a; a plus b
     * gives a new [a, b]; [a, b] plus c appends in place and returns the same list.
     */
    public static Object appendToList(Object list, Object item) {
        List result;
        if (list == null) {
            return item;
        } else if (!(list instanceof ArrayList)) {
            result = new ArrayList(4);
            result.add(list);
            result.add(item);
            return result;
        } else {
            result = (ArrayList) list;
            result.add(item);
            return list;
        }
    }
}
