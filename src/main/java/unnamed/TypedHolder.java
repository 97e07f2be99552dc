/*
 * One adapter class serves many unrelated callbacks: type records which role an instance plays and
 * target holds the object that role works on. Each interface method casts target to the class it
 * needs, so an instance must only receive calls for the role it was built for, or a
 * ClassCastException follows. The roles include ProfileInstaller result logging, WebRTC SDP
 * creation callbacks, Reed-Solomon error correction over a Galois field, Glide stream rewinding
 * and loader factories, RecyclerView child bounds, bottom navigation tab switching and list item
 * removal. build and onItemRemoved branch on type; the other methods depend only on target.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.LruCache;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Objects;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.LastCallsActivity;
import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.contacts.ContactCapabilitiesActivity;
import org.evroren.twinme.ui.contacts.InvitationCodeActivity;
import org.evroren.twinme.ui.groups.GroupMemberActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.spaces.OnboardingSpaceActivity;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import androidx.recyclerview.widget.RecyclerView;

public final class TypedHolder implements ComponentRegistrar2, InstallDiagnostics, ChildBoundsCallback, ItemActionListener, SdpObserver, StreamRewinder, ToggleHandler, AnimationEvents, NavigationBarView.OnItemSelectedListener {
    /**
     * Set once at construction; build and onItemRemoved choose their branch from it, for example 3
     * in build selects the URL loader factory.
     */
    public final byte type;
    /**
     * The object the active role works on; only the constructors assign it, and type 4 leaves it
     * null.
     */
    public Object target;

    /**
     * Creates the container matching type: 25 a LinkedHashSet (the set unregister removes from), 7
     * a HashMap, 9 a HashSet and 14 an LruCache of size 500. Any other value except 4 nests a
     * holder of type 14, so for type 3 target is another TypedHolder, which build then passes to
     * the URL loader factory.
     */
    public TypedHolder(byte type) {
        this.type = type;
        switch (type) {
            case 25: {
                target = new LinkedHashSet();
                return;
            }
            case 7: {
                target = new HashMap();
                new HashMap();
                return;
            }
            case 9: {
                target = new HashSet();
                return;
            }
            case 14: {
                target = new LruCache(500L);
                return;
            }
            case 4: {
                return;
            }
            default: {
                target = new TypedHolder((byte) 14);
            }
        }
    }

    /**
     * Wraps an object built elsewhere without creating anything, for roles whose target already
     * exists.
     */
    public TypedHolder(Object o, byte type) {
        this.type = type;
        this.target = o;
    }

    public TypedHolder(SideSheetBehavior behavior) {
        this.type = 28;
        this.target = behavior;
        new DispatchRunnable3(this, (byte) 10);
    }

    /**
     * Type 5 stream role: the raw stream is buffered using arrays from pool, and the mark set here
     * is the point resetAndGet rewinds to.
     */
    public TypedHolder(final InputStream in, final ArrayPool pool) {
        this.type = 5;
        RecyclableBufferedInputStream stream = new RecyclableBufferedInputStream(in, pool);
        this.target = stream;
        // Allow rewinding over the first 5 MiB.
        stream.mark(5242880);
    }

    @Override
    public void onResultReceived(final int resultCode, final Object diagnosticObj) {
        String str = "";
        switch (resultCode) {
            case 2: str = "RESULT_ALREADY_INSTALLED"; break;
            case 1: str = "RESULT_INSTALL_SUCCESS"; break;
            case 3: str = "RESULT_UNSUPPORTED_ART_VERSION"; break;
            case 4: str = "RESULT_NOT_WRITABLE"; break;
            case 5: str = "RESULT_DESIRED_FORMAT_UNSUPPORTED"; break;
            case 6: str = "RESULT_BASELINE_PROFILE_NOT_FOUND"; break;
            case 7: str = "RESULT_IO_EXCEPTION"; break;
            case 8: str = "RESULT_PARSE_EXCEPTION"; break;
            case 10: str = "RESULT_INSTALL_SKIP_FILE_SUCCESS"; break;
            case 11: str = "RESULT_DELETE_SKIP_FILE_SUCCESS"; break;
        }
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", str, (Throwable) diagnosticObj);
        } else {
            Log.d("ProfileInstaller", str);
        }

        ((ProfileInstallReceiver) target).setResultCode(resultCode);
    }

    @Override
    public void logCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Applies a newly created SDP as the local description of the holder's connection. The lock is
     * held only for the check, and nothing happens when the connection is missing or already
     * disposed.
     */
    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        final PeerConnectionHolder holder = (PeerConnectionHolder) target;
        final PeerConnection peerConnection = holder.peerConnection;
        synchronized (holder) {
            if (peerConnection == null || holder.disposed) {
                return;
            }
        }

        // An offer that arrives while makingOffer is nonzero and signaling has left STABLE is not
        // applied; negotiationState is reset to 0 instead. Every other description is filtered
        // first and then set with an ActionDispatcher as its observer.
        if (sessionDescription.type == SessionDescription.Type.OFFER && holder.makingOffer.get() != 0 && peerConnection.signalingState() != PeerConnection.SignalingState.STABLE) {
            holder.negotiationState.set(0);
        } else {
            sessionDescription = PeerConnectionHolder.filterDescription(sessionDescription);
            peerConnection.setLocalDescription(new ActionDispatcher(holder, sessionDescription), sessionDescription);
        }
    }

    /**
     * A creation failure is acted on only while the holder is not terminated and signaling is
     * outside STABLE. In that case it is reported with the connection id and state, and the
     * connection is terminated with GENERAL_ERROR. Failures in STABLE are ignored.
     */
    @Override
    public void onCreateFailure(String error) {
        final PeerConnectionHolder holder = (PeerConnectionHolder) target;
        final PeerConnection peerConnection = holder.peerConnection;
        if (!holder.isTerminated() && peerConnection != null) {
            final PeerConnection.SignalingState signalingState = peerConnection.signalingState();
            if (signalingState != PeerConnection.SignalingState.STABLE) {
                AssertionReporter reporter = holder.assertionReporter;
                ValueEncoder2 values = new ValueEncoder2((byte) 1);
                values.addInvocationId(holder.connectionId);
                values.addEnum(signalingState);
                reporter.report(PeerAssertPoint.OFFER_FAILURE, values);
                holder.terminate(ResultCode.GENERAL_ERROR, true);
            }
        }
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onSetFailure(String error) {
    }

    /**
     * Relative corner sizes are returned unchanged. Any other size is wrapped with the negated
     * offset of target, for example -8 when the offset is 8.
     */
    public CornerSize wrapWithOffset(CornerSize cornerSize) {
        if (cornerSize instanceof RelativeCornerValue) {
            return cornerSize;
        }
        return new OffsetCornerSize(-((AnimationTarget) target).getOffset(), cornerSize);
    }

    // Corrects the received code words in place using the error-correction symbols.
    public void decodeErrors(int[] received, int numECBytes) throws ReedSolomonException {
        // The field comes from target. Coefficients are ordered highest degree first, so the last
        // entry of received is the constant term.
        GaloisField field = (GaloisField) this.target;
        if (received.length != 0) {
            int length = received.length;
            int errorIndex = 0;
            int[] coefficients;
            // Leading zero coefficients are dropped so the first entry is the top term, and an
            // all-zero word collapses to {0}. Example: {0,0,5,7} becomes {5,7}.
            if (length > 1 && received[0] == 0) {
                int firstNonZero;
                for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {}
                if (firstNonZero == length) {
                    coefficients = new int[]{0};
                } else {
                    int count = length - firstNonZero;
                    coefficients = new int[count];
                    System.arraycopy(received, firstNonZero, coefficients, 0, count);
                }
            } else {
                coefficients = received;
            }
            // Syndrome i is the polynomial evaluated at expTable[i], or at expTable[i+1] when
            // baseOne; any nonzero syndrome means the word has errors.
            int[] syndromeCoefficients = new int[numECBytes];
            int noError = 1;
            for (int i = 0; i < numECBytes; i++) {
                int exponent = (field.baseOne ? 1 : 0) + i;
                int base = field.expTable[exponent];
                int eval;
                // At base 0 only the constant term survives, which is the last coefficient.
                if (base == 0) {
                    eval = coefficients[coefficients.length - 1];
                } else if (base == 1) {
                    int count = coefficients.length;
                    eval = 0;
                    for (int j = 0; j < count; j++) {
                        int coefficient = coefficients[j];
                        GaloisField defaultField = GaloisField.DEFAULT;
                        eval ^= coefficient;
                    }
                } else {
                    // Horner's rule: the running value is multiplied by base and the next
                    // coefficient is added.
                    eval = coefficients[0];
                    int count = coefficients.length;
                    for (int j = 1; j < count; j++) {
                        eval = field.multiply(base, eval) ^ coefficients[j];
                    }
                }
                // Stored in reverse so that syndrome 0 becomes the constant term of the syndrome
                // polynomial, in the same highest-first order.
                syndromeCoefficients[numECBytes - 1 - i] = eval;
                if (eval != 0) {
                    noError = 0;
                }
            }
            // When all syndromes are zero, received is left untouched.
            if (noError == 0) {
                // The extended Euclidean algorithm runs on x^numECBytes and the syndrome
                // polynomial. t and tLast carry the multiplier of the syndrome polynomial, which
                // becomes the error locator once the loop stops.
                GfPolynomial dividend = new GfPolynomial(field, syndromeCoefficients);
                GfPolynomial divisor = field.buildMonomial(numECBytes, 1);
                GfPolynomial zero = field.zero;
                // The polynomial of larger degree must be the dividend for the first division.
                if (divisor.getDegree() >= dividend.getDegree()) {
                    GfPolynomial swap = divisor;
                    divisor = dividend;
                    dividend = swap;
                }
                GfPolynomial t = field.one;
                GfPolynomial tLast = zero;
                // The loop stops once the remainder degree falls below half the EC count. With 4
                // EC symbols it runs while the degree is 2 or more, leaving a remainder of degree
                // at most 1.
                while (divisor.getDegree() * 2 >= numECBytes) {
                    if (divisor.isZero()) {
                        throw new ReedSolomonException("r_{i-1} was zero");
                    }
                    int dltInverse = field.inverse(divisor.getCoefficient(divisor.getDegree()));
                    GfPolynomial quotient = zero;
                    int degreeDiff;
                    int scale;
                    // Long division: each step cancels the dividend's leading term with a scaled,
                    // shifted divisor and adds that monomial to the quotient.
                    for (; dividend.getDegree() >= divisor.getDegree() && !dividend.isZero(); dividend = dividend.add(divisor.multiplyByMonomial(degreeDiff, scale))) {
                        degreeDiff = dividend.getDegree() - divisor.getDegree();
                        scale = field.multiply(dividend.getCoefficient(dividend.getDegree()), dltInverse);
                        quotient = quotient.add(field.buildMonomial(degreeDiff, scale));
                    }
                    // The new t is quotient*t + tLast; in characteristic 2, subtraction is the
                    // same as addition.
                    GfPolynomial nextT = quotient.multiply(t).add(tLast);
                    // If the division left a remainder no smaller than the divisor, control goes
                    // to ListenerAdapter.throwFormatError and received is not changed.
                    if (dividend.getDegree() >= divisor.getDegree()) {
                        ListenerAdapter.throwFormatError("Division algorithm failed to reduce polynomial? r: ", dividend, ", rLast: ", divisor);
                        return;
                    }
                    GfPolynomial remainder = dividend;
                    dividend = divisor;
                    divisor = remainder;
                    tLast = t;
                    t = nextT;
                }

                // Both polynomials are divided by the locator's constant term so that sigma starts
                // with 1, which the degree-1 shortcut below relies on.
                int sigmaTildeAtZero = t.getCoefficient(0);
                if (sigmaTildeAtZero == 0) {
                    throw new ReedSolomonException("sigmaTilde(0) was zero");
                }

                int inverse = field.inverse(sigmaTildeAtZero);
                GfPolynomial[] sigmaAndOmega = {t.multiplyScalar(inverse), divisor.multiplyScalar(inverse)};
                GfPolynomial sigma = sigmaAndOmega[0];
                GfPolynomial omega = sigmaAndOmega[1];
                int numErrors = sigma.getDegree();
                int[] errorLocations;
                // A degree-1 locator 1 + c*x has its single root at 1/c, so the location is c
                // itself and no search is needed.
                if (numErrors == 1) {
                    errorLocations = new int[]{sigma.getCoefficient(1)};
                } else {
                    errorLocations = new int[numErrors];
                    int found = 0;
                    // Otherwise every nonzero field element is tried and each root k gives
                    // location 1/k. Finding fewer roots than the degree means the errors can't be
                    // corrected.
                    for (int k = 1; k < field.size && found < numErrors; k++) {
                        if (sigma.evaluate(k) == 0) {
                            errorLocations[found] = field.inverse(k);
                            found++;
                        }
                    }
                    if (found != numErrors) {
                        throw new ReedSolomonException("Error locator degree does not match number of roots");
                    }
                }

                int locationCount = errorLocations.length;
                int[] errorMagnitudes = new int[locationCount];
                for (int i = 0; i < locationCount; i++) {
                    // Forney's formula: the magnitude is omega(1/Xi) divided by the product of (1
                    // + Xj/Xi) over all other locations.
                    int xiInverse = field.inverse(errorLocations[i]);
                    int denominator = 1;
                    for (int j = 0; j < locationCount; j++) {
                        if (i != j) {
                            int term = field.multiply(errorLocations[j], xiInverse);
                            // Flipping bit 0 is XOR with 1, which is 1 + term in GF(2^m): term 6
                            // gives 7 and term 7 gives 6.
                            denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
                        }
                    }
                    int magnitude = errorMagnitudes[i] = field.multiply(omega.evaluate(xiInverse), field.inverse(denominator));
                    // With baseOne the syndromes start at exponent 1, so the magnitude takes one
                    // more factor of 1/Xi.
                    if (field.baseOne) {
                        errorMagnitudes[i] = field.multiply(magnitude, xiInverse);
                    }
                }

                // A location alpha^e marks degree e, which is index lastIndex - e. With 10 code
                // words and e = 3, the magnitude is XORed into received[6]. A degree beyond the
                // array and a zero location are both rejected.
                while (errorIndex < errorLocations.length) {
                    int lastIndex = received.length - 1;
                    int errorLocation = errorLocations[errorIndex];
                    if (errorLocation != 0) {
                        int position = lastIndex - field.logTable[errorLocation];
                        if (position < 0) {
                            throw new ReedSolomonException("Bad error location");
                        }
                        received[position] ^= errorMagnitudes[errorIndex];
                        errorIndex++;
                        continue;
                    }
                    MultiRoleHelper.throwInvalid();
                    return;
                }
                return;
            }
            return;
        }
        // An empty received array goes to MultiRoleHelper.throwInvalid() instead of being decoded.
        MultiRoleHelper.throwInvalid();
    }

    private void setMode(int mode) {

    }

    private void setFlags(int flags) {

    }

    private void setState(int state) {

    }

    @Override
    public void toggle() {
        // Inverts the menu view's expanded flag and then calls refresh so the view reflects the
        // new state.
        ColorMenuView menuView = (ColorMenuView) this.target;
        menuView.expanded ^= true;
        menuView.refresh();
    }

    @Override
    public void onStateChanged(int state) {
        byte current = this.type;
    }

    /**
     * Switches the main screen to the chosen bottom navigation tab, reading the activity and its
     * three toolbars from the CallbackHolder in target. Returning true marks the item selected; a
     * null holder also returns true, and an unknown item id gets only the common steps and the
     * insets before returning true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        CallbackHolder holder = (CallbackHolder) this.target;
        if (holder != null) {

            final MainActivity mainActivity = (MainActivity) holder.first;
            View searchToolBar = (View) holder.second;
            View callToolBar = (View) holder.third;
            View conversationToolBar = (View) holder.fourth;
            int tabState = MainActivity.TAB_STATE;

            // While navigation is locked, the item is not selected and nothing changes.
            if (mainActivity.navigationLocked) {
                return false;
            }

            // These steps run for every item, known or not, before any tab-specific change.
            mainActivity.dismissPopups();
            mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // The menu is closed only when it is open and not already closing, so closeMenu is
            // never called twice for one close.
            if (!mainActivity.menuClosing && mainActivity.menuOpened) {
                mainActivity.closeMenu();
            }

            int itemId = menuItem.getItemId();

            if (itemId == R.id.navigation_spaces) {
                mainActivity.setToolbar(R.id.twinme_navigation_tool_bar);
                String title = mainActivity.getString(R.string.spaces_view_title);
                mainActivity.setTitle(MainActivity.formatTitle(title));

                // Each tab shows exactly one of the three
                // toolbars.
                searchToolBar.setVisibility(View.VISIBLE);
                callToolBar.setVisibility(View.GONE);
                conversationToolBar.setVisibility(View.GONE);
                boolean hasNewVersion = mainActivity.hasNewVersion();

                // The badge follows hasNewVersion each time the tab is shown; the calls and chat
                // tabs use the badge on their own toolbar instead.
                View badge = mainActivity.toolbarBadge;
                if (hasNewVersion) {
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }

                mainActivity.showFragment(new SpacesFragment(), "SPACES");

                // The space onboarding is shown once, only when spaces are loaded.
                BooleanPreference showCreateSpacePref = AppSettings.showCreateSpace;
                // The preference is cleared once spaces are loaded, so a saved true value leads to
                // at most one onboarding launch.
                if (!mainActivity.spaceItems.isEmpty() && showCreateSpacePref.get()) {
                    showCreateSpacePref.set(false);
                    showCreateSpacePref.save();
                    Intent onboarding = new Intent("android.intent.action.VIEW");
                    onboarding.putExtra("org.evroren.device.android.twinme.ShowCreateSpace", false);
                    onboarding.setClass(mainActivity, OnboardingSpaceActivity.class);
                    mainActivity.startActivity(onboarding);
                    mainActivity.overridePendingTransition(0, 0);
                } else if (!mainActivity.spaceItems.isEmpty()) {
                    showCreateSpacePref.set(false);
                    showCreateSpacePref.save();
                }

            } else if (itemId == R.id.navigation_calls) {
                String string = mainActivity.getString(R.string.calls_view_title);
                mainActivity.setTitle(MainActivity.formatTitle(string));
                mainActivity.setToolbar(R.id.twinme_navigation_call_tool_bar);
                searchToolBar.setVisibility(View.GONE);
                callToolBar.setVisibility(View.VISIBLE);
                conversationToolBar.setVisibility(View.GONE);

                boolean hasNewVersion = mainActivity.hasNewVersion();
                View badge = mainActivity.callToolbarBadge;

                if (hasNewVersion) {
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }

                mainActivity.showFragment(new CallsFragment(), "CALLS");

            } else if (itemId == R.id.navigation_contacts) {
                String string = mainActivity.getString(R.string.contacts_view_title);
                mainActivity.setTitle(MainActivity.formatTitle(string));
                mainActivity.setToolbar(R.id.twinme_navigation_tool_bar);
                searchToolBar.setVisibility(View.VISIBLE);
                callToolBar.setVisibility(View.GONE);
                conversationToolBar.setVisibility(View.GONE);
                boolean hasNewVersion = mainActivity.hasNewVersion();
                View badge = mainActivity.toolbarBadge;

                if (hasNewVersion) {
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }

                mainActivity.showFragment(new ContactsFragment(), "CONTACTS");

            } else if (itemId == R.id.navigation_chat) {
                String string = mainActivity.getString(R.string.conversations_view_title);
                mainActivity.setTitle(MainActivity.formatTitle(string));
                mainActivity.setToolbar(R.id.twinme_navigation_conversations_tool_bar);
                searchToolBar.setVisibility(View.GONE);
                callToolBar.setVisibility(View.GONE);
                conversationToolBar.setVisibility(View.VISIBLE);
                boolean hasNewVersion = mainActivity.hasNewVersion();
                View badge = mainActivity.conversationsToolbarBadge;

                if (hasNewVersion) {
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }

                mainActivity.showFragment(new ConnectionState(), "CHAT");

            } else if (itemId == R.id.navigation_notifications) {
                String string = mainActivity.getString(R.string.notifications_view_title);
                mainActivity.setTitle(MainActivity.formatTitle(string));
                mainActivity.setToolbar(R.id.twinme_navigation_tool_bar);
                searchToolBar.setVisibility(View.VISIBLE);
                callToolBar.setVisibility(View.GONE);
                conversationToolBar.setVisibility(View.GONE);
                boolean hasNewVersion = mainActivity.hasNewVersion();
                View notifView = mainActivity.toolbarBadge;

                if (hasNewVersion) {
                    notifView.setVisibility(View.VISIBLE);
                } else {
                    notifView.setVisibility(View.GONE);
                }

                mainActivity.showFragment(new PresenterView(), "NOTIFICATIONS");

            }

            // Insets are applied after every selection, including unknown ids, to the content
            // layout, passing the bottom navigation id and the status bar color.
            mainActivity.applyInsets(R.id.main_activity_content_layout, -1, R.id.twinme_navigation_bottom_navigation, Theme.STATUS_BAR_COLOR, false);
        }
        // The tab's item is shown as selected.
        return true;
    }

    /**
     * Finishing the coach mark hides it, records feature 4 as seen, and opens the capabilities
     * screen for the shown contact when its id is known. onCancel only hides it, so the feature is
     * not marked as seen.
     */
    @Override
    public void onEnd() {
        final ShowContactActivity showContactActivity = (ShowContactActivity) this.target;
        showContactActivity.mCoachMarkView.setVisibility(View.GONE);
        showContactActivity.services.markFeatureSeen(4);
        final UUID contactId = showContactActivity.mContactId;
        if (contactId != null) {
            showContactActivity.startActivityWithId(ContactCapabilitiesActivity.class, "org.evroren.device.android.twinme.ContactId", contactId);
        }
    }

    @Override
    public void onCancel() {
        ((ShowContactActivity) this.target).mCoachMarkView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {

    }

    /**
     * Frees the stream's buffer; only valid on the type 5 stream holder.
     */
    @Override
    public void release() {
        ((RecyclableBufferedInputStream) this.target).release();
    }

    /**
     * Rewinds to the mark set in the constructor and returns that same stream, so it can be read
     * again from the start as long as no more than the marked limit was consumed.
     */
    @Override
    public Object resetAndGet() throws java.io.IOException {
        RecyclableBufferedInputStream ret = (RecyclableBufferedInputStream) target;
        ret.reset();
        return ret;
    }

    public void register(MenuListener listener) {
        ((ColorMenuView) this.target).register(listener);
    }

    /**
     * Type 3 builds the URL loader factory from the nested holder that the byte constructor made.
     * Any other type expects Resources in target and delegates to the registry's
     * Uri-to-InputStream loader.
     */
    @Override
    public ModelLoader build(MultiHandler registry) {
        switch (type) {
            case 3: {
                return new HttpGlideUrlLoaderFactory((TypedHolder) this.target);
            }
            default: {
                return new BitmapResourceLoader((Resources) this.target, registry.findLoader(Uri.class, InputStream.class));
            }
        }
    }

    /**
     * True only when a member is shown, removing members is allowed and the avatar is not that
     * member. A null member gives false before any id is read.
     */
    public boolean isNotSelf(final BadgeAwareAvatar avatar) {
        GroupMemberActivity activity = (GroupMemberActivity) this.target;
        return activity.member != null && activity.canRemoveMembers
                && !Objects.equals(avatar.contact.getId(), activity.member.getId());
    }

    /**
     * Synchronized on this holder; target must be the LinkedHashSet created for type 25.
     */
    public synchronized void unregister(ChangeListener listener) {
        ((LinkedHashSet) this.target).remove(listener);
    }

    @Override
    public View getViewAt(int i) {
        return ((RecyclerView.LayoutManager) target).getChildAt(i);
    }

    @Override
    public int getLeftOffset(View view) {
        // The bound includes decorations and the margin: a decorated left of 40 with a left margin
        // of 8 gives 32.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return ((RecyclerView.LayoutManager) target).getDecoratedLeft(view) - layoutParams.leftMargin;
    }

    @Override
    public int getRightOffset(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Mirrors getLeftOffset on the right: a decorated right of 300 plus a right margin of 8
        // gives 308.
        return ((RecyclerView.LayoutManager) target).getDecoratedRight(view) + layoutParams.rightMargin;
    }

    @Override
    public int getOffset() {
        // Gives the end of the content area: a width of 1080 minus a right padding of 16 gives
        // 1064. getCount returns the matching start, which is the left padding.
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) this.target;
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    @Override
    public int getCount() {
        return ((RecyclerView.LayoutManager) target).getPaddingLeft();
    }

    @Override
    public void onItemRemoved(int index) {
        // Deletes what sits at index in the list that type refers to: 6 means invitation codes, 8
        // means recent calls, and anything else means a notification group.
        switch (type) {
            case 6: {
                InvitationCodeActivity activity = (InvitationCodeActivity) this.target;
                ArrayList items = (ArrayList) activity.mAdapter.items;
                IndexedItem indexedItem;
                // An out-of-range index is reported as an INVALID_POSITION assertion carrying the
                // invitation count and the index, instead of throwing.
                if (index >= 0 && index < items.size()) {
                    indexedItem = (IndexedItem) items.get(index);
                } else {
                    indexedItem = null;
                }

                if (indexedItem == null) {
                    TwinmeContext twinmeContext = activity.services;
                    ValueEncoder2 values = EncoderFactory.createEncoder(activity.mInvitations.size());
                    values.addLong(index);
                    twinmeContext.assertion(AssertPoint.INVALID_POSITION, values);

                } else {
                    TimestampedEntry entry = indexedItem.item;
                    // Rows without an entry have nothing to delete.
                    if (entry != null) {
                        activity.mPresenter.deleteInvitationCode(entry.owner);
                    }
                }
                break;
            }
            case 8: {
                LastCallsActivity activity = (LastCallsActivity) this.target;
                CallItem callItem = activity.items.get(index);

                if (callItem != null) {
                    Contact peer = (Contact) callItem.peer;
                    // Only calls whose peer is a Contact with an identity are deleted.
                    if (peer != null && peer.getIdentity() != null) {
                        CallDescriptor callDescriptor = callItem.getCallDescriptor();
                        activity.callService.deleteCall(callDescriptor);
                    }
                }
                break;
            }
            default: {
                PresenterView fragment = (PresenterView) this.target;
                ArrayList items = fragment.notifications;
                // Each item in the group gets its own request id and a DispatchTask handed to the
                // context's executor. An out-of-range index does nothing.
                if (index >= 0 && index < items.size()) {
                    NotificationGroup group = (NotificationGroup) items.get(index);
                    for (int j = 0; j < group.items.size(); j++) {
                        BaseService baseService = fragment.service;
                        DatabaseObject object = group.items.get(j);
                        long requestId = baseService.newRequestId(512);
                        TwinmeContext twinmeContext = baseService.twinmeContext;
                        twinmeContext.executor.execute(new DispatchTask(twinmeContext, object, requestId, (byte) 8));
                    }
                }
                break;
            }
        }
    }
}
