/*
 * Packs several unrelated roles into one object, chosen by the constructor and recorded in kind,
 * with the fields source, owner, target and video reused differently by each. Kinds 0 and 2 wrap a
 * slide-in menu in one of two settings screens, and kind 4 wraps an editor of a file cache. Kind 1
 * wraps a square bit matrix whose format and version bits it reads. The callback switches send
 * every kind except 0 and 2 to a call-dialog branch for a conversation screen. For kind 1,
 * computeFormatInfo must succeed before applyMask, and format and version results are cached in
 * owner and target after a successful read.
 */
package unnamed;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;

import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.contacts.ContactCapabilitiesActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.settingsActivity.AddProxyActivity;

public final class MessageCallHandler implements CallActionCallbacks {
    public final Object source;
    public final byte kind;
    public Object owner;
    public Object target;
    public boolean video;

    /**
     * Accepts only a matrix whose height is at least 21 and leaves remainder 1 when divided by 4,
     * such as 21, 25 or 29, while 23 or 17 throw. The video flag starts false, so readBit reads
     * get(x, y) unswapped.
     */
    public MessageCallHandler(BitMatrix bitMatrix) throws SharedException {
        super();
        this.kind = 1;
        int width = bitMatrix.height;
        if (width >= 21 && (width & 3) == 1) {
            this.source = bitMatrix;
            return;
        }

        throw SharedException.create();
    }

    @Override
    public void launchCall() {
        // Menu kinds only close the menu, and every other kind is treated as the call dialog of a
        // conversation screen.
        switch (this.kind) {
            case 0: 
            case 2: {
                ((ExpandableTextMenu)this.source).dismiss();
                return;
            }
            default: {
                Intent intent;
                ConversationActivity conversationActivity = (ConversationActivity)this.owner;
                // With no originator nothing is started and the dialog stays open.
                if(conversationActivity.originator != null) {
                    intent = new Intent(conversationActivity.getApplicationContext(), CallActivity.class);
                    // Group conversations pass the id under the group key and all others under the
                    // contact key. The call mode extra picks a video or an audio outgoing call
                    // from the video flag.
                    if(conversationActivity.originator.isGroup()) {
                        intent.putExtra("org.evroren.device.android.twinme.GroupId", ((ConversationPeer) conversationActivity.originator).id.toString());
                    }
                    else {
                        intent.putExtra("org.evroren.device.android.twinme.ContactId", ((ConversationPeer) conversationActivity.originator).id.toString());
                    }

                    CallState callMode = this.video ? CallState.OUTGOING_VIDEO_CALL : CallState.OUTGOING_CALL;
                    intent.putExtra("org.evroren.device.android.twinme.CallMode", callMode);
                    conversationActivity.startActivity(intent);
                    ((CallDialog)this.source).dismiss();
                }
            }
        }
    }

    @Override
    public void onDismiss() {
        // Dismissing a menu also clears a numbered application flag, 11 for kind 0 and 9 for kind
        // 2, which onHide does not do.
        switch (this.kind) {
            case 0: {
                ((ExpandableTextMenu)this.source).dismiss();
                ((AddProxyActivity)this.owner).application.setFlag(11, false);
                return;
            }
            case 2: {
                ((ExpandableTextMenu)this.source).dismiss();
                ((ContactCapabilitiesActivity)this.owner).application.setFlag(9, false);
                return;
            }
            default: {
                ((CallDialog)this.source).dismiss();
            }
        }
    }

    /**
     * Meaningful only where owner is the cache: hands this editor back to it with false as the
     * second argument.
     */
    public void commit() throws IOException {
        ((LruFileCache)this.owner).complete(this, false);
    }

    @Override
    public void onHide() {
        switch (this.kind) {
            case 0: 
            case 2: {
                ((ExpandableTextMenu)this.source).dismiss();
                return;
            }
            default: {
                ((CallDialog)this.source).dismiss();
            }
        }
    }

    // Shifts the bit at (x, y) into result; the flag swaps the coordinates.
    public int readBit(int x, int y, int result) {
        // Each call appends one bit at the low end, so reading n bits in sequence yields an n-bit
        // number whose first bit read is the most significant.
        boolean bit;
        if(this.video) {
            bit = ((BitMatrix)this.source).get(y, x);
        }
        else {
            bit = ((BitMatrix)this.source).get(x, y);
        }

        if(bit) {
            result = (result << 1) | 1;
        }
        else {
            result <<= 1;
        }
        return result;
    }

    public File getFile() {
        // Locking on the cache serializes this with any other code that synchronizes on the same
        // cache object.
        synchronized(this.owner) {
            // Only the editor's current handler may take its file, and any other caller gets an
            // IllegalStateException.
            if(((CacheEditor)this.source).owner != this) {
                throw new IllegalStateException();
            }

            // Readable editors have a null target, so the readable check must come first. A
            // non-readable editor holds an array of size 1 when the cache tracks writes and 0
            // otherwise, and its single slot is set here when the file is requested.
            if(!((CacheEditor)this.source).readable && ((boolean[])this.target).length > 0) {
                ((boolean[])this.target)[0] = true;
            }

            // The cache directory is created if absent before the first file is returned.
            File file = ((CacheEditor)this.source).fileAt(0);
            ((LruFileCache)this.owner).directory.mkdirs();
            return file;
        }
    }

    public FormatInfo computeFormatInfo() throws SharedException {
        if(this.owner != null) {
            return (FormatInfo)this.owner;
        }

        // Reads the first copy of 15 format bits: six at (0..5, 8), then (7, 8), (8, 8) and (8,
        // 7), then six at (8, 5..0).
        int leftUp = 0;
        for(int i = 0; i < 6; ++i) {
            leftUp = this.readBit(i, 8, leftUp);
        }

        leftUp = this.readBit(8, 7, this.readBit(8, 8, this.readBit(7, 8, leftUp)));
        for(int i = 5; i >= 0; --i) {
            leftUp = this.readBit(8, i, leftUp);
        }

        // The second copy takes seven bits at (8, dimension-1 down to dimension-7) and eight at
        // (dimension-8 up to dimension-1, 8). For dimension 21 that is rows 20..14 and columns
        // 13..20.
        int dimension = ((BitMatrix)this.source).height;
        int rightDown = 0;
        int down = dimension - 7;
        for(int i = dimension - 1; i >= down; --i) {
            rightDown = this.readBit(8, i, rightDown);
        }

        int right = dimension - 8;
        for(int i = right; i < dimension; ++i) {
            rightDown = this.readBit(i, 8, rightDown);
        }

        // If the plain pair does not decode, both values are retried after XOR with a fixed
        // constant.
        FormatInfo formatInfo = FormatInfo.decode(leftUp, rightDown);
        if(formatInfo == null) {
            formatInfo = FormatInfo.decode(leftUp ^ 0x5412, rightDown ^ 0x5412);
        }

        // The result is stored even when null, so a failed read leaves owner null and the next
        // call reads the matrix again before throwing.
        this.owner = formatInfo;
        if(formatInfo != null) {
            return formatInfo;
        }
        else {
            throw SharedException.create();
        }
    }

    public BitStream computeVersionInfo() throws SharedException {
        if(this.target != null) {
            return (BitStream)this.target;
        }

        int dimension = ((BitMatrix)this.source).height;
        // Dimension maps to a number by (dimension - 17) / 4, so 21 gives 1, 41 gives 6 and 45
        // gives 7. Up to 6 the number is returned directly, without reading bits or caching.
        int version = (dimension - 17) / 4;
        if(version <= 6) {
            return BitStream.ofNumber(version);
        }

        // Reads 18 bits from a six-by-three block, with i from 5 to 0 outer and j from dimension-9
        // to dimension-11 inner. The result is accepted only if its number maps back to this exact
        // dimension.
        int rightBottom = 0;
        int down = dimension - 11;
        for(int i = 5; i >= 0; --i) {
            for(int j = dimension - 9; j >= down; --j) {
                rightBottom = this.readBit(j, i, rightBottom);
            }
        }

        BitStream bitStream = BitStream.fromBits(rightBottom);
        if(bitStream != null && (bitStream.number * 4 + 17) == dimension) {
            this.target = bitStream;
            return bitStream;
        }

        // On failure the same block is read with coordinates swapped, and a second mismatch
        // throws.
        rightBottom = 0;
        for(int i = 5; i >= 0; --i) {
            for(int j = dimension - 9; j >= down; --j) {
                rightBottom = this.readBit(i, j, rightBottom);
            }
        }

        bitStream = BitStream.fromBits(rightBottom);
        if(bitStream == null || (bitStream.number * 4 + 17) != dimension) {
            throw SharedException.create();
        }

        this.target = bitStream;
        return bitStream;
    }

    public void applyMask() {
        // Without a stored format info nothing happens, so computeFormatInfo must have succeeded
        // first.
        if (this.owner != null) {
            int mask = IntEnums.values(8)[((FormatInfo)this.owner).mask];
            BitMatrix bitMatrix = (BitMatrix)this.source;

            int dimension = bitMatrix.height;
            for(int y = 0; y < dimension; ++y) {
                for(int x = 0; x < dimension; ++x) {
                    // Every cell whose (y, x) matches the chosen pattern is flipped.
                    if(CommonUtils.matchesPattern(mask, y, x)) {
                        bitMatrix.flip(x, y);
                    }
                }
            }
        }
    }

    /**
     * Removes this handler's view from the view group held in target and restores the screen's bar
     * colors.
     */
    @Override
    public void onDetach(boolean needReset) {
        switch (this.kind) {
            case 0: {
                ((ViewGroup)this.target).removeView(((ExpandableTextMenu)this.source));
                AddProxyActivity addProxyActivity = (AddProxyActivity)this.owner;
                addProxyActivity.restoreBarColors();
                addProxyActivity.menuVisible = false;
                // For kind 0 the video flag means the proxy field regains focus and the soft
                // keyboard is asked to show.
                if (this.video) {
                    addProxyActivity.proxyEditText.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) addProxyActivity.getSystemService("input_method");
                    inputMethodManager.showSoftInput(addProxyActivity.proxyEditText, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
            case 2: {
                ContactCapabilitiesActivity activity = (ContactCapabilitiesActivity)this.owner;
                ((ViewGroup)this.target).removeView(((ExpandableTextMenu)this.source));
                // For kind 2 the capabilities menu reopens only when a reset is requested and the
                // video flag is false.
                if (needReset && !this.video) {
                    activity.showCapabilitiesMenu();
                }

                activity.restoreBarColors();
                return;
            }
            default: {
                ((ViewGroup)this.target).removeView(((CallDialog)this.source));
                ((ConversationActivity)this.owner).setBarColors(Theme.statusBarColor, Theme.navigationBarColor);
            }
        }
    }

    /**
     * Only non-readable editors get the write-tracking array, with one slot when the cache has
     * trackWrites set and none otherwise.
     */
    public MessageCallHandler(LruFileCache cacheStore, CacheEditor cacheEditor) {
        super();
        this.kind = 4;
        this.owner = cacheStore;
        this.source = cacheEditor;
        this.target = cacheEditor.readable ? null : new boolean[cacheStore.trackWrites ? 1 : 0];
    }

    public MessageCallHandler(ConversationActivity conversationActivity, boolean videoCall, CallDialog callDialog, ViewGroup viewGroup) {
        super();
        this.kind = 3;
        this.owner = conversationActivity;
        this.video = videoCall;
        this.source = callDialog;
        this.target = viewGroup;
    }

    /**
     * Stores the caller's kind unchecked; with a menu as source, only kinds 0 and 2 use it as a
     * menu in the callback switches.
     */
    public MessageCallHandler(BaseCallActivity baseCallActivity, ExpandableTextMenu menu, ViewGroup viewGroup, boolean videoCall, byte kind) {
        this.kind = kind;
        this.owner = baseCallActivity;
        this.source = menu;
        this.target = viewGroup;
        this.video = videoCall;
    }
}
