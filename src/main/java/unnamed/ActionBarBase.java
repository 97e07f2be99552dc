/*
 * Combines an abstract action-bar contract with a set of unrelated static helpers. Subclasses
 * supply title, menu and navigation behavior, while the optional hooks default to no-ops or false.
 * The helpers cover theme-overlay context wrapping and styled-attribute lookups, trace sections,
 * Cache-Control header parsing, Lab and sRGB color conversion, and coroutine error dispatch. For
 * authentication, createChallenge builds a challenge object, and buildChallengeBytes frames a
 * claims object's canonical JSON behind a domain label and a zero byte. createAuthToken signs a
 * header.claims.signature token that carries a challenge and its signature among its claims.
 * appendCanonicalJson gives the deterministic JSON form these rely on; the public static fields,
 * including the isTraceEnabled reflection cache, are the only shared mutable state.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Trace;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;

import androidx.appcompat.view.ActionMode;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

import mobi.skred.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action bar base class.
 */
public abstract class ActionBarBase {

    public static long defaultDelayMillis = 3000L;
    public static long maxDelayMillis = 30000L;
    public static int maxAttempts = 3;
    /**
     * Declared volatile, so a write from one thread is visible to reads on other threads without
     * locking.
     */
    public static volatile boolean active = true;

    public static final float[][] bradfordMatrix = new float[][]{
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}
    };
    public static final float[][] inverseBradfordMatrix = new float[][]{
                    { 1.8620678f, -1.0112547f, 0.14918678f},
                    { 0.38752654f, 0.62144744f, -0.00897398f},
                    { -0.0158415f, -0.03412294f, 1.0499644f}
            };
    /**
     * Reference white in XYZ with Y scaled to 100; labToArgb multiplies its normalized x, y and z
     * by these three entries in order.
     */
    public static final float[] whitePoint = new float[] { 95.047f, 100.0f, 108.883f };
    public static final float[][] rgbToXyzMatrix = new float[][]{
                    { 0.41233894f, 0.35762063f, 0.18051042f},
                    { 0.2126f, 0.7152f, 0.0722f},
                    { 0.01932141f, 0.11916382f, 0.9503448f }
            };

    /**
     * Index 0 is the platform theme attribute and index 1 the app one;
     * wrapWithThemeOverlayAndStyles reads both and prefers index 0 when both are set.
     */
    public static final int[] themeAttrs = new int[] { android.R.attr.theme, R.attr.theme };
    public static final int[] materialThemeOverlayAttrs = new int[] { R.attr.materialThemeOverlay };

    /**
     * True when either mode of the second pair is 1 or 2, or is 4 while the matching mode of the
     * first pair isn't 2. For example (2, 0, 4, 0) gives false: display mode 4 is ruled out
     * because the first display mode is 2, and effect mode 0 never qualifies.
     */
    public static boolean hasCompatibleMode(int displayMode1, int effectMode1, int displayMode2, int effectMode2) {
        boolean gl1 = displayMode2 == 1 || displayMode2 == 2 || (displayMode2 == 4 && displayMode1 != 2);
        boolean gl2 = effectMode2 == 1 || effectMode2 == 2 || (effectMode2 == 4 && effectMode1 != 2);
        return gl1 || gl2;
    }

    /**
     * Same as wrapWithThemeOverlayAndStyles with no extra style attributes, so only the overlay
     * and any theme attribute get applied.
     */
    public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return wrapWithThemeOverlayAndStyles(context, attrs, defStyleAttr, defStyleRes, new int[0]);
    }

    /**
     * Returns either the given context or a new ThemeContextWrapper, so callers must use the
     * returned context. Styles named by the styles attributes are applied first and the theme
     * attribute last; since each applyStyle forces its values, the theme attribute wins wherever
     * they overlap.
     */
    public static Context wrapWithThemeOverlayAndStyles(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int[] styles) {
        final int[] resId = new int[1];
        TypedArray a = context.obtainStyledAttributes(attrs, materialThemeOverlayAttrs, defStyleAttr, defStyleRes);
        // A result of 0 means no overlay is set, which leaves the context unwrapped.
        resId[0] = a.getResourceId(0, 0);
        a.recycle();
        // Only wrap when an overlay is set and the context doesn't already carry that same overlay.
        boolean shouldWrapWithThemeContext = resId[0] != 0
                && (!(context instanceof ThemeContextWrapper) || ((ThemeContextWrapper) context).themeResId != resId[0]);

        if (shouldWrapWithThemeContext) {
            ThemeContextWrapper wrapper = new ThemeContextWrapper(context, resId[0]);

            final int len = styles.length;
            final int[] styleResStore = new int[len];

            if (styles.length > 0) {
                // These attributes are resolved against the original context, not the wrapper, so
                // the overlay doesn't change which style ids are found.
                a = context.obtainStyledAttributes(attrs, styles, defStyleAttr, defStyleRes);
                for (int i = 0; i < styles.length; i++) {
                    styleResStore[i] = a.getResourceId(i, 0);
                }
                // Recycle the TypedArray
                a.recycle();
            }

            for (int i = 0; i < len; i++) {
                // A zero id means that style attribute wasn't set, and it is skipped.
                if (styleResStore[i] != 0) {
                    wrapper.getTheme().applyStyle(styleResStore[i], true);
                }
            }

            // Check for the presence of the theme attribute, and apply it if set
            a = context.obtainStyledAttributes(attrs, themeAttrs);
            final int t1 = a.getResourceId(0, 0);
            final int t2 = a.getResourceId(1, 0);
            // Recycle the TypedArray
            a.recycle();

            // The platform theme value wins; the app theme is used only when the platform one is
            // 0.
            final int theme = t1 != 0 ? t1 : t2;
            if (theme != 0) {
                wrapper.getTheme().applyStyle(theme, true);
            }
            return wrapper;
        }

        return context;
    }

    /**
     * The default returns null, meaning no action mode is started unless a subclass overrides
     * this.
     */
    public ProtocolHelper startActionMode(ActionMode.Callback callback) {
        return null;
    }

    public static float getEpsilonPercent() {
        // Cubes the constant and scales it to percent: 0.5689655 cubed is about 0.18419, so the
        // result is about 18.42.
        return (float) Math.pow(0.5689655172413793, 3.0) * 100.0f;
    }

    public abstract void setCustomViewEnabled(boolean enabled);

    public abstract int getDisplayOptions();

    /**
     * These boolean queries return false and the void hooks below do nothing unless a subclass
     * overrides them.
     */
    public boolean hasExpandedMenu() {
        return false;
    }

    public boolean hasIcon() {
        return false;
    }

    public boolean hasLogo() {
        return false;
    }

    public abstract void refreshMenu();

    public abstract Context getThemedContext();

    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    public void onPanelClosed() {
    }

    public abstract boolean performMenuShortcut(int keyCode, KeyEvent event);

    public void onHide() {
    }

    public void setHomeButtonEnabled(boolean enable) {
    }

    public abstract void setHomeAsUpEnabled(boolean enable);

    public void setHideOnContentScrollEnabled(boolean hideOnContentScroll) {
    }

    public abstract void onSupportNavigateUp();

    public abstract boolean isOverflowMenuShowing();

    public abstract void invalidateMenu();

    public abstract void toggleOverflowMenu();

    public abstract void setSecondaryTitle(CharSequence title);

    public abstract void setSubtitle(String title);

    public abstract void setTitle(CharSequence title);

    /**
     * Trace.beginSection rejects names longer than 127 characters, so a 200-character name is cut
     * to its 127-character prefix. Each call should be paired with Trace.endSection on the same
     * thread.
     */
    public static void beginTraceSection(String methodName) {
        String tag;
        if (methodName.length() > 127) {
            tag = methodName.substring(0, 127);
        } else {
            tag = methodName;
        }
        Trace.beginSection(tag);
    }

    /**
     * Reflection cache filled on the first call to isTraceEnabled below API 29. appTraceTag is
     * assigned before isTagEnabledMethod, and only the method is null-checked, so a cached method
     * implies the tag was read too.
     */
    public static long appTraceTag;
    public static Method isTagEnabledMethod;

    public static boolean isTraceEnabled() {
        boolean enabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 on, Trace.isEnabled answers directly without reflection.
            enabled = Trace.isEnabled();
        } else {
            try {
                // Below API 29 the tag check is reached through reflection.
                if (isTagEnabledMethod == null) {
                    Field traceTagAppField = Trace.class.getField("TRACE_TAG_APP");
                    appTraceTag = traceTagAppField.getLong(null);

                    Method isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
                    ActionBarBase.isTagEnabledMethod = isTagEnabledMethod;
                }
                enabled = (Boolean) isTagEnabledMethod.invoke(null, appTraceTag);
            } catch (Exception exception) {
                // A failure inside isTagEnabled itself is rethrown: a RuntimeException cause as
                // is, and any other cause through ExtractorFactoryAdapter.throwRuntime. Lookup
                // failures, such as a missing field or method, fall through to the log line and
                // report false.
                if (exception instanceof InvocationTargetException) {
                    Throwable cause = exception.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    } else {
                        ExtractorFactoryAdapter.throwRuntime(cause);
                        return false;
                    }
                }

                Log.v("Trace", "Unable to call isTagEnabled via reflection", exception);
                enabled = false;
            }
        }
        return enabled;
    }

    public static boolean isPlayServicesAvailable(Context context) {
        // Only ConnectionResult.SUCCESS counts; any other status, such as services missing,
        // disabled or needing an update, gives false.
        int statusCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context);
        return statusCode == ConnectionResult.SUCCESS;
    }

    public static CacheControl parseCacheControl(HeaderList headers) {
        boolean noCache = false;
        boolean noStore = false;
        int maxAgeSeconds = -1;
        int sMaxAgeSeconds = -1;
        boolean isPrivate = false;
        boolean isPublic = false;
        boolean mustRevalidate = false;
        int maxStaleSeconds = -1;
        int minFreshSeconds = -1;
        boolean onlyIfCached = false;
        boolean noTransform = false;
        boolean immutable = false;

        boolean canUseHeaderValue = true;
        String headerValue = null;

        for (int i = 0, size = headers.size(); i < size; i++) {
            String headerName = headers.getName(i);
            String header = headers.getValueAt(i);

            if (StringUtils2.equalsNullSafe(headerName, "Cache-Control")) {
                if (headerValue == null) {
                    headerValue = header;
                } else {
                    // Multiple cache-control headers means we can't use server response.
                    canUseHeaderValue = false;
                }
            } else if (StringUtils2.equalsNullSafe(headerName, "Pragma")) {
                // A pragma header also means the raw header value can't be reused.
                canUseHeaderValue = false;
            } else {
                // Other headers are skipped without being parsed.
                continue;
            }

            int pos = 0;

            // Trace for "max-age=60, private": the name "max-age" stops at '=', and the unquoted
            // value runs to ',' and gives "60". The next pass starts on that ',' and yields an
            // empty name with no parameter, which matches nothing. The pass after reads "
            // private", trimmed to "private".
            while (pos < header.length()) {
                int tokenStart = pos;
                // Find the end of the directive name.
                while (pos < header.length() && !StringFunctions.contains("=,;", header.charAt(pos))) {
                    pos++;
                }
                // Surrounding whitespace is trimmed from the name, so " private" and "private"
                // match alike.
                String directive = StringFunctions.trim(header.substring(tokenStart, pos)).toString();
                String parameter;

                // A name followed by no '=' (at the end of the header, or at ',' or ';') takes no
                // parameter. At the end of the header the increment just moves pos past the
                // length, which ends the loop.
                if (pos == header.length() || header.charAt(pos) == ',' || header.charAt(pos) == ';') {
                    pos++; // Consume ',' or ';' (if necessary).
                    parameter = null;
                } else {
                    pos++; // Consume '='.
                    // Skip spaces and tabs.
                    while (pos < header.length() && (header.charAt(pos) == ' ' || header.charAt(pos) == '\t')) {
                        pos++;
                    }
                    if (pos < header.length() && header.charAt(pos) == '\"') {
                        // Quoted string.
                        pos++; // Consume '"' open quote.
                        int parameterStart = pos;
                        // StringFunctions.indexOfChar locates the closing quote; the text between
                        // the quotes is kept exactly, without trimming.
                        pos = StringFunctions.indexOfChar(header, '"', pos, 4);
                        parameter = header.substring(parameterStart, pos);
                        pos++; // Consume '"' close parameter.
                    } else {
                        // Unquoted string.
                        int parameterStart = pos;
                        while (pos < header.length() && !StringFunctions.contains(",;", header.charAt(pos))) {
                            pos++;
                        }
                        // The unquoted value stops before ',' or ';' and leaves pos on it, so the
                        // next pass consumes that separator.
                        parameter = StringFunctions.trim(header.substring(parameterStart, pos)).toString();
                    }
                }

                // Names are compared ignoring case, and a name that matches none of these branches
                // is ignored.
                if ("no-cache".equalsIgnoreCase(directive)) {
                    noCache = true;
                } else if ("no-store".equalsIgnoreCase(directive)) {
                    noStore = true;
                } else if ("max-age".equalsIgnoreCase(directive)) {
                    // ParseUtil.parseIntOr gets -1 as its fallback here, the same value used for
                    // absent fields.
                    maxAgeSeconds = ParseUtil.parseIntOr(-1, parameter);
                } else if ("s-maxage".equalsIgnoreCase(directive)) {
                    sMaxAgeSeconds = ParseUtil.parseIntOr(-1, parameter);
                } else if ("private".equalsIgnoreCase(directive)) {
                    isPrivate = true;
                } else if ("public".equalsIgnoreCase(directive)) {
                    isPublic = true;
                } else if ("must-revalidate".equalsIgnoreCase(directive)) {
                    mustRevalidate = true;
                } else if ("max-stale".equalsIgnoreCase(directive)) {
                    // max-stale alone passes Integer.MAX_VALUE as its fallback, unlike the -1 used
                    // for the other numeric directives.
                    maxStaleSeconds = ParseUtil.parseIntOr(Integer.MAX_VALUE, parameter);
                } else if ("min-fresh".equalsIgnoreCase(directive)) {
                    minFreshSeconds = ParseUtil.parseIntOr(-1, parameter);
                } else if ("only-if-cached".equalsIgnoreCase(directive)) {
                    onlyIfCached = true;
                } else if ("no-transform".equalsIgnoreCase(directive)) {
                    noTransform = true;
                } else if ("immutable".equalsIgnoreCase(directive)) {
                    immutable = true;
                }
            }
        }

        return new CacheControl(noCache, noStore, maxAgeSeconds, sMaxAgeSeconds, isPrivate, isPublic,
                mustRevalidate, maxStaleSeconds, minFreshSeconds, onlyIfCached, noTransform, immutable,
                canUseHeaderValue ? headerValue : null);
    }

    public static void appendJsonString(String s, StringBuilder builder) {
        builder.append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"':
                    builder.append("\\\"");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\b':
                    builder.append("\\b");
                    break;
                case '\f':
                    builder.append("\\f");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                default:
                    if (ch < 0x20) {
                        builder.append("\\u00");
                        builder.append(Character.forDigit((ch >> 4) & 0xF, 16));
                        builder.append(Character.forDigit(ch & 0xF, 16));
                    } else {
                        builder.append(ch);
                    }
                    break;
            }
        }
        builder.append('"');
    }

    /**
     * Writes value in one deterministic form: no whitespace, object keys sorted, and numbers only
     * as integers. createAuthToken signs this output, so any change to these formatting rules
     * changes every signed result.
     */
    public static void appendCanonicalJson(StringBuilder builder, Object value)
            throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            builder.append("null");
            return;
        }

        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            ArrayList<String> keys = new ArrayList<>();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                keys.add(iterator.next());
            }
            // Keys sort by String.compareTo, that is by UTF-16 code unit, so "B" comes before "a".
            Collections.sort(keys);

            builder.append('{');
            boolean first = true;
            for (String key : keys) {
                if (!first) {
                    builder.append(',');
                }
                first = false;
                appendJsonString(key, builder);
                builder.append(':');
                // Nested values recurse, so nested objects get sorted keys too.
                appendCanonicalJson(builder, object.get(key));
            }
            builder.append('}');
            return;
        }

        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            builder.append('[');
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) {
                    builder.append(',');
                }
                appendCanonicalJson(builder, array.get(i));
            }
            builder.append(']');
            return;
        }

        if (value instanceof String) {
            appendJsonString((String) value, builder);
            return;
        }

        if (value instanceof Boolean) {
            builder.append(((Boolean) value) ? "true" : "false");
            return;
        }

        // Integral boxed types are written as their long value, so Short 7 becomes "7".
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            builder.append(((Number) value).longValue());
            return;
        }

        if (value instanceof Number) {
            double doubleValue = ((Number) value).doubleValue();
            // Other numbers must be finite and whole: 3.0 is written as "3", while 2.5, NaN or an
            // infinity throws JSONException.
            if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue) || doubleValue != Math.rint(doubleValue)) {
                throw new JSONException(StringUtils.messageWithValue(value, "Unsupported number for canonical JSON: "));
            }
            builder.append((long) doubleValue);
            return;
        }

        // Any other type, such as a Character, is rejected rather than turned into a string.
        throw new JSONException("Unsupported value for canonical JSON: " + value.getClass().getName());
    }

    /**
     * Frames the canonical JSON of challengeClaims as the ASCII domain label, one zero byte, then
     * the UTF-8 JSON. The buffer is sized to exactly that total. A JSONException from
     * appendCanonicalJson passes straight to the caller.
     */
    public static byte[] buildChallengeBytes(JSONObject challengeClaims) throws JSONException {
        StringBuilder sb = new StringBuilder();
        appendCanonicalJson(sb, challengeClaims);
        byte[] json = sb.toString().getBytes(StandardCharsets.UTF_8);
        byte[] domain = "evroren-auth-challenge/v1".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream stream = new ByteArrayOutputStream(domain.length + 1 + json.length);
        stream.write(domain, 0, domain.length);
        stream.write(0);
        stream.write(json, 0, json.length);
        return stream.toByteArray();
    }

    /**
     * Builds and signs a three-part token joined by '.': base64 of the canonical header JSON,
     * base64 of the canonical claims JSON, and base64 of crypto.sign over the first two parts with
     * their dot. Returns null when crypto gives no public key or no signature, or when a
     * JSONException occurs.
     */
    public static String createAuthToken(CryptoService crypto, SigningKey key, int version, UUID audienceId,
                                         String nonce, JSONObject challenge, String challengeSignature,
                                         long issuedAt) {
        try {
            byte[] publicKey = crypto.getPublicKey(key);
            if (publicKey != null) {
                // The issuer also serves as the subject, and the key id is the issuer with "#1"
                // appended; the header and the embedded key share that id.
                String issuer = formatIdentifier(version, key.subjectId);
                String keyId = issuer + "#1";
                JSONObject header = new JSONObject();
                header.put("alg", "EdDSA");
                header.put("typ", "evroren-auth+jwt");
                header.put("kid", keyId);
                JSONObject jwk = new JSONObject();
                jwk.put("kty", "OKP");
                jwk.put("crv", "Ed25519");
                jwk.put("kid", keyId);
                // The signer's public key is carried inside the claims under cnf.jwk as an OKP
                // Ed25519 key.
                jwk.put("x", FileUtils.encodeBase64NoPadding(publicKey));
                JSONObject confirmation = new JSONObject();
                confirmation.put("jwk", jwk);
                JSONObject claims = new JSONObject();
                claims.put("iss", issuer);
                claims.put("sub", issuer);
                claims.put("aud", formatIdentifier(version, audienceId));
                // iat and nbf both equal issuedAt, and exp is issuedAt plus 180 in the same unit;
                // if issuedAt is 1000, the claims span 1000 to 1180.
                claims.put("iat", issuedAt);
                claims.put("nbf", issuedAt);
                claims.put("exp", issuedAt + 180L);
                // A fresh random jti makes two tokens built from identical inputs differ.
                claims.put("jti", UUID.randomUUID().toString());
                claims.put("nonce", nonce);
                claims.put("evroren:challenge", challenge);
                claims.put("evroren:challenge_sig", challengeSignature);
                claims.put("evroren:challenge_alg", "Ed25519/evroren-auth-challenge/v1");
                // Only version 2 adds the id-algorithm claim, matching formatIdentifier's hashed
                // form for that version.
                if (version == 2) {
                    claims.put("evroren:id_alg", "sha256/evroren-auth-id/v1");
                }
                claims.put("evroren:approved", true);
                claims.put("cnf", confirmation);
                StringBuilder headerBuilder = new StringBuilder();
                appendCanonicalJson(headerBuilder, header);
                String headerJson = headerBuilder.toString();
                Charset charset = StandardCharsets.UTF_8;
                String encodedHeader = FileUtils.encodeBase64NoPadding(headerJson.getBytes(charset));
                StringBuilder claimsBuilder = new StringBuilder();
                appendCanonicalJson(claimsBuilder, claims);
                String signingInput = encodedHeader + "." + FileUtils.encodeBase64NoPadding(claimsBuilder.toString().getBytes(charset));
                // The signed bytes are the ASCII form of the two encoded parts and their dot.
                byte[] signature = crypto.sign(key, signingInput.getBytes(StandardCharsets.US_ASCII));
                if (signature != null) {
                    return signingInput + "." + FileUtils.encodeBase64NoPadding(signature);
                }
            }
        } catch (JSONException exception) {
            // An invalid claim yields no token.
        }
        return null;
    }

    /**
     * Builds a challenge object with every identifier formatted for the given version, so any
     * version other than 1 or 2 reaches formatIdentifier's error path. statement is put only when
     * non-null, so a null statement leaves the key out.
     */
    public static JSONObject createChallenge(int version, UUID audienceId, UUID issuerId, UUID subjectId,
                                             String nonce, String purpose, String statement, long issuedAt)
            throws JSONException {
        JSONObject challenge = new JSONObject();
        challenge.put("v", version);
        challenge.put("type", "evroren-auth-challenge");
        challenge.put("aud", formatIdentifier(version, audienceId));
        challenge.put("iss", formatIdentifier(version, issuerId));
        challenge.put("sub", formatIdentifier(version, subjectId));
        challenge.put("iat", issuedAt);
        challenge.put("nonce", nonce);
        challenge.put("purpose", purpose);
        if (statement != null) {
            challenge.put("statement", statement);
        }
        return challenge;
    }

    /**
     * Version 1 gives the UUID's string form. Version 2 gives base64url of SHA-256 over the ASCII
     * "evroren-auth-id/v1", a zero byte and the 16 UUID bytes. Any other version goes to
     * MultiModeAdapter.throwMessage.
     */
    public static String formatIdentifier(int version, UUID identifier) {
        if (version == 1) {
            return identifier.toString();
        }

        if (version == 2) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update("evroren-auth-id/v1".getBytes(StandardCharsets.US_ASCII));
                digest.update((byte) 0);
                // ByteBuffer writes big-endian, so the 16 bytes hold the most significant half,
                // then the least.
                ByteBuffer buffer = ByteBuffer.allocate(16);
                buffer.putLong(identifier.getMostSignificantBits());
                buffer.putLong(identifier.getLeastSignificantBits());
                digest.update(buffer.array());
                // SHA-256 yields 32 bytes, which encode to 43 base64 characters without padding.
                return FileUtils.encodeBase64NoPadding(digest.digest());
            } catch (NoSuchAlgorithmException exception) {
                ExtractorFactoryAdapter.throwIllegalState("SHA-256 is not available", exception);
                return null;
            }
        }

        MultiModeAdapter.throwMessage(BitFlags.describe(version, "Unsupported identifier format "));
        return null;
    }

    /**
     * Converts a Lab lightness with a and b taken as zero, so the same normalized cube feeds x, y
     * and z. L below 1 gives black and L above 99 gives white. For L = 50, fy = 66/116 ≈ 0.5690
     * and its cube ≈ 0.1842, giving XYZ ≈ (17.51, 18.42, 20.05) for ColorUtils.xyzToColor.
     */
    public static int labToArgb(float lightness) {
        if (lightness < 1f) {
            return Color.BLACK;
        } else if (lightness > 99f) {
            return Color.WHITE;
        } else {
            float fy = (lightness + 16f) / 116f;
            // Y uses the cube only above L 8; at or below that it is linear in L.
            float y = lightness > 8f ? (fy * fy * fy) : (lightness / 903.2963f);
            float fx = fy * fy * fy;
            boolean xc = fx > 0.008856452f;
            // x and z each test the cube against the same threshold and otherwise use (116·fy −
            // 16)/903.2963, which equals L/903.2963.
            float x = xc ? fx : ((fy * 116f - 16f) / 903.2963f);
            boolean zc = fy * fy * fy > 0.008856452f;
            float z = zc ? (fy * fy * fy) : ((fy * 116f - 16f) / 903.2963f);
            return ColorUtils.xyzToColor(x * whitePoint[0], y * whitePoint[1], z * whitePoint[2]);
        }
    }

    /**
     * Maps an 8-bit sRGB channel to linear light on a 0 to 100 scale. 255 gives 100, 10 falls in
     * the linear segment and gives about 0.30, and 128 uses the power curve and gives about 21.6.
     * Values outside 0 to 255 are not clamped.
     */
    public static float srgbChannelToLinear(int channel) {
        float normalized = channel / 255.0f;
        float linear = normalized <= 0.04045f
                ? normalized / 12.92f
                : (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4f);
        return 100.0f * linear;
    }

    /**
     * Prefers a color state list loaded by resource id through ColorResources. When the attribute
     * holds no resource id or that load returns null, style.resolveColorStateList(i) decides.
     * style.secondary must be a TypedArray, or the cast throws ClassCastException.
     */
    public static ColorStateList getColorStateListFromStyle(Context context, ActionDispatcher style, int i) {
        TypedArray a = (TypedArray) style.secondary;
        if (a.hasValue(i)) {
            final int resId = a.getResourceId(i, 0);
            if (resId != 0) {
                final ColorStateList csl = ColorResources.getColorStateListById(context, resId);
                if (csl != null) {
                    return csl;
                }
            }
        }
        return style.resolveColorStateList(i);
    }

    /**
     * Same lookup order on a plain TypedArray: a resource id loaded through ColorResources first,
     * then array.getColorStateList for inline colors or a null load.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            final int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList value = ColorResources.getColorStateListById(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return array.getColorStateList(index);
    }

    /**
     * Drawable counterpart of the lookup above: DrawableResources.loadDrawable by resource id
     * first, then array.getDrawable.
     */
    public static Drawable getDrawable(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            final int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                final Drawable value = DrawableResources.loadDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return array.getDrawable(index);
    }

    /**
     * Returns 0 when themeAttrId is 0 or the style sets neither entry read below. themeAttrId is
     * passed to obtainStyledAttributes as a style resource. Index 4 of AttrIds.listAttrs is tried
     * first, and index 2 only when 4 has no value.
     */
    public static int getThemeDimensionPixelSize(Context context, int themeAttrId) {
        if (themeAttrId != 0) {
            TypedArray a = context.obtainStyledAttributes(themeAttrId, AttrIds.listAttrs);
            TypedValue value = new TypedValue();
            boolean sValue = a.getValue(4, value);
            if (!sValue)
                sValue = a.getValue(2, value);

            // getValue has already copied the entry into value, so the array can be recycled
            // before value is read.
            a.recycle();
            if (sValue) {
                final int dataType = value.getComplexUnit();
                final int data = value.data;

                // Scaled pixels are converted with the density only, ignoring the font scale.
                if (dataType == TypedValue.COMPLEX_UNIT_SP) {
                    // For example, 14sp at density 2.0 gives 28 pixels, whatever the font scale.
                    return Math.round(TypedValue.complexToFloat(data) *
                            context.getResources().getDisplayMetrics().density);
                }

                // If we get to here then we can resolve the dimension value
                return TypedValue.complexToDimensionPixelSize(data,
                        context.getResources().getDisplayMetrics());
            }
        }
        return 0;
    }

    /**
     * Sends e to the handler found in context under HandlerKeys.exceptionHandler and stops there
     * when that succeeds. With no handler, e goes unchanged to BaseHolder.handleUncaught. If the
     * lookup or the handler throws something other than e, that failure is wrapped in a
     * RuntimeException with e added as suppressed, and the wrapper is passed on instead.
     */
    public static final void handleCoroutineException(Pipeline context, Throwable e) {
        try {
            CoroutineErrorHandler handler = (CoroutineErrorHandler) context.create(HandlerKeys.exceptionHandler);
            if (handler != null) {
                handler.handle(e);
                return;
            }
        } catch (Throwable handlerException) {
            // A handler that rethrows e itself leaves e to go on unwrapped.
            if (e != handlerException) {
                RuntimeException runtimeError = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
                runtimeError.addSuppressed(e);
                e = runtimeError;
            }
        }
        BaseHolder.handleUncaught(context, e);
    }
}
