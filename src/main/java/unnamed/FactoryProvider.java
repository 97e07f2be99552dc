package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import java.util.function.Consumer;

import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;

/**
 * The names that a JSON reader picks among (AnimationJsonReader.selectName gives the index of the one it meets), fixed once by of().
 */
public final class FactoryProvider implements Consumer<Boolean>, ScanListener, ZoomableImageObserver {

    public final String[] strings;
    /**
     * As a result: the error code (first) and the value (second).
     */
    public final Object first;
    public final Object second;

    private FactoryProvider(String[] strings) {
        this.strings = strings;
        this.first = null;
        this.second = null;
    }

    public FactoryProvider(ErrorCode errorCode, byte type) {
        this.strings = null;
        this.first = errorCode;
        this.second = null;
    }

    public FactoryProvider(byte type, ErrorCode errorCode, Object value, boolean unused) {
        this.strings = null;
        this.first = errorCode;
        this.second = value;
    }

    public FactoryProvider(Object value) {
        this.strings = null;
        this.first = ErrorCode.SUCCESS;
        this.second = value;
    }

    /**
     * A result that holds only the error.
     */
    public static FactoryProvider failure(ErrorCode errorCode) {
        return new FactoryProvider(errorCode, (byte) 27);
    }

    public static FactoryProvider of(String... strings) {
        return new FactoryProvider(strings.clone());
    }

    /**
     * As the value callback of an animation: the value it holds, whatever the frame and progress.
     */
    public Object getValue(float startFrame, float endFrame, Object startValue, Object endValue, float linearProgress, float interpolatedProgress, float overallProgress) {
        return second;
    }

    /**
     * Type 10: the observer of the main screen's notification warning (first the screen, second
     * the warning's view).
     */
    public FactoryProvider(MainActivity activity, ChildView dialogView, byte type) {
        this.strings = null;
        this.first = activity;
        this.second = dialogView;
    }

    /**
     * The warning closed; unless it was cancelled, the notification settings of the application
     * are opened.
     */
    @Override
    public void accept(Boolean cancelled) {
        MainActivity activity = (MainActivity) first;
        activity.rootLayout.removeView((ChildView) second);
        activity.resetStatusBar();
        if (!cancelled) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        }
    }

    /**
     * Type 24: the schema and the transaction that an object of the repository is made in (first
     * the schema, second the transaction).
     */
    public FactoryProvider(Participant schema, Transaction transaction, byte type) {
        this.strings = null;
        this.first = schema;
        this.second = transaction;
    }

    /**
     * Type 24: the new object gets the twincodes that the ids name, read in the transaction's
     * database; an authenticator gets its space too. An id that is null or has no row sets nothing.
     */
    public void register(Profile object, java.util.UUID factoryId, java.util.UUID inboundId, java.util.UUID outboundId, java.util.UUID peerOutboundId, java.util.UUID spaceId) {
        DatabaseConnection database = ((Transaction) second).service;
        if (inboundId != null) {
            try (Cursor2 cursor = database.database.rawQueryUnchecked("SELECT twin.id, twin.twincodeId, twin.factoryId, twin.twincodeOutbound, twin.modificationDate, twin.capabilities, twin.attributes FROM twincodeInbound AS twin WHERE twin.twincodeId=?", new String[]{inboundId.toString()})) {
                if (cursor.moveToFirst()) {
                    object.twincodeInbound = database.loadTwincodeInbound(cursor, 0);
                }
            }
        }
        Connection2 outbound = findTwincode(database, outboundId);
        if (outbound != null) {
            object.setTwincodeOutbound(outbound);
        }
        Connection2 peerOutbound = findTwincode(database, peerOutboundId);
        if (peerOutbound != null) {
            object.setPeerTwincodeOutbound(peerOutbound);
        }
        if (object instanceof Space && ((Space) object).profileId != null) {
            ContactEntry profile = database.twincodeRepository.findObject(true, ((Space) object).profileId, database.twincodeRepository.defaultFlags);
            if (profile instanceof ImageData) {
                ((Space) object).setProfile((ImageData) profile);
            }
        }
        if (spaceId != null && object instanceof Authenticator) {
            ContactEntry space = database.twincodeRepository.findObject(true, spaceId, database.twincodeRepository.defaultFlags);
            if (space instanceof Space) {
                ((Authenticator) object).connection = (Space) space;
            }
        }
    }

    /**
     * Type 24, the ids in the order a space's factory gives them: the peer twincode, the inbound and
     * the outbound twincodes.
     */
    public void bind(Profile object, java.util.UUID factoryId, java.util.UUID peerOutboundId, java.util.UUID spaceId, java.util.UUID inboundId, java.util.UUID outboundId) {
        register(object, factoryId, inboundId, outboundId, peerOutboundId, spaceId);
    }

    private static Connection2 findTwincode(DatabaseConnection database, java.util.UUID twincodeId) {
        if (twincodeId == null) {
            return null;
        }
        Long id = database.database.queryLong("SELECT twout.id FROM twincodeOutbound AS twout WHERE twout.twincodeId=?", new Object[]{twincodeId.toString()});
        return id == null ? null : database.loadTwincodeOutbound(id);
    }

    /**
     * The word list of the mnemonics: the standard English list of 2048 words, as the web3j
     * crypto library ships it.
     */
    private static final java.util.List<String> MNEMONIC_WORDS = readWordList("en-mnemonic-word-list.txt");

    private static java.util.List<String> readWordList(String name) {
        java.util.List<String> words = new java.util.ArrayList<>();
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(
                FactoryProvider.class.getClassLoader().getResourceAsStream(name), java.nio.charset.StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                words.add(line.trim());
            }
        } catch (java.io.IOException exception) {
            Log.e("FactoryProvider", "The word list " + name + " can't be read", exception);
        }
        return words;
    }

    /**
     * The words of the list that start with the given text.
     */
    public java.util.List<String> getSuggestions(String prefix) {
        java.util.List<String> suggestions = new java.util.ArrayList<>();
        for (String word : MNEMONIC_WORDS) {
            if (word.startsWith(prefix.toLowerCase(java.util.Locale.ROOT))) {
                suggestions.add(word);
            }
        }
        return suggestions;
    }

    /**
     * The words that stand for the given bytes: the bytes then the first bits of their SHA-256 are cut
     * into groups of 11 bits, each the index of a word (a list of 2048 words).
     */
    public java.util.List<String> mnemonicWords(byte[] entropy, java.util.Locale language) {
        java.util.List<String> words = new java.util.ArrayList<>();
        if (MNEMONIC_WORDS.size() < 2048) {
            return words;
        }
        byte[] checksum;
        try {
            checksum = java.security.MessageDigest.getInstance("SHA-256").digest(entropy);
        } catch (java.security.NoSuchAlgorithmException exception) {
            return words;
        }
        int bitCount = entropy.length * 8 + entropy.length / 4;
        for (int start = 0; start + 11 <= bitCount; start += 11) {
            int index = 0;
            for (int bit = start; bit < start + 11; bit++) {
                int value = bit < entropy.length * 8 ? entropy[bit / 8] : checksum[(bit - entropy.length * 8) / 8];
                index = (index << 1) | ((value >> (7 - bit % 8)) & 1);
            }
            words.add(MNEMONIC_WORDS.get(index));
        }
        return words;
    }

    /**
     * Resumes a subscription to a plan paid from the wallet that an earlier run left unfinished: the
     * payment isn't verified, so the subscription is refused (unpaid) and nothing more is spent.
     */
    public void processSubscription(KredTransaction transaction, ChangeInfo plan, ResultCallback2 callback) {
        Log.w("FactoryProvider", "Subscription " + transaction.id + " to " + plan.productId + " can't be verified: refused");
        callback.onResult(ErrorCode.NOT_AUTHORIZED_OPERATION, null);
    }

    /**
     * Type 12: the observer of the main screen's scan menu (first the screen, second the menu).
     */
    public FactoryProvider(MainActivity activity, ScanMenuView menu, byte type) {
        this.strings = null;
        this.first = activity;
        this.second = menu;
    }

    @Override
    public void startScanContact() {
        openAddContact(InvitationKind.SCAN);
    }

    @Override
    public void startInvite() {
        openAddContact(InvitationKind.INVITE);
    }

    /**
     * The scan menu closed: it leaves the screen.
     */
    @Override
    public void bindView() {
        MainActivity activity = (MainActivity) first;
        activity.rootView.removeView((ScanMenuView) second);
        activity.resetStatusBar();
    }

    private void openAddContact(InvitationKind mode) {
        ((ScanMenuView) second).dismiss();
        MainActivity activity = (MainActivity) first;
        Intent intent = new Intent();
        intent.putExtra("org.evroren.device.android.twinme.ProfileId", activity.profile.id);
        intent.putExtra("org.evroren.device.android.twinme.InvitationMode", mode);
        intent.setClass(activity.getBaseContext(), AddContactActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Type 0 with a holder: the observer of a fullscreen image's touches (first the holder, second
     * the screen).
     */
    public FactoryProvider(MediaItemViewHolder holder, FullscreenMediaActivity activity, byte type) {
        this.strings = null;
        this.first = holder;
        this.second = activity;
    }

    /**
     * A touch on the image ended: the screen shows or hides its bars.
     */
    @Override
    public void onTouchEnded() {
        ((FullscreenMediaActivity) second).toggleControls();
    }
}
