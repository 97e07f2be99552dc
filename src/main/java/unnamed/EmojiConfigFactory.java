/*
 * Finds content providers that answer the emoji-font load action, skips any provider not in a
 * system app, and builds a font request from the first remaining provider's authority, package and
 * signing certificates. The config it returns loads the font through that request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import androidx.core.provider.FontRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Finds the emoji font provider installed with the system and makes a config for it. */
public final class EmojiConfigFactory {

    private static final String ACTION_LOAD_EMOJI_FONT = "androidx.content.action.LOAD_EMOJI_FONT";
    private static final String EMOJI_FONT_QUERY = "emojicompat-emoji-font";

    private EmojiConfigFactory() {
    }

    /** Null when no system app provides the emoji font, or its package can't be read. */
    public static EmojiFontConfig create(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 asks for no extra match options, and the loop below takes the first provider
        // that passes.
        List<ResolveInfo> providers = packageManager.queryIntentContentProviders(new Intent(ACTION_LOAD_EMOJI_FONT), 0);
        for (ResolveInfo resolveInfo : providers) {
            ProviderInfo provider = resolveInfo.providerInfo;
            // A provider whose application info is missing counts as not a system app and is
            // skipped.
            if (provider == null || provider.applicationInfo == null
                    || (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            try {
                Signature[] signatures = packageManager.getPackageInfo(provider.packageName,
                        PackageManager.GET_SIGNATURES).signatures;
                List<byte[]> certificates = new ArrayList<>();
                // All of the package's signatures form the one certificate set the request checks
                // the provider against.
                for (Signature signature : signatures) {
                    certificates.add(signature.toByteArray());
                }
                FontRequest request = new FontRequest(provider.authority, provider.packageName, EMOJI_FONT_QUERY,
                        Collections.singletonList(certificates));
                return new EmojiFontConfig(context, request);
            } catch (PackageManager.NameNotFoundException e) {
                // If the package can't be found, the search ends with null instead of trying the
                // next provider.
                return null;
            }
        }
        return null;
    }
}
