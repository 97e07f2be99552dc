/*
 * A Runnable whose action is fixed by the byte kind chosen at construction. run switches on it:
 * some kinds read a static field or call a static method, kind 20 acts on owner as a SpaceService,
 * and unmatched kinds do nothing. Several constructors ignore their arguments and only fix kind;
 * only the two that take an owner keep it.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.media3.effect.DefaultHardwareBufferEffectsPipeline;

import java.util.UUID;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.webrtc.EglBase10Impl;
import org.webrtc.EglBase14Impl;

public final class DispatchRunnable8 implements Runnable {

    @Override
    public void run() {
        // Reading a static field only forces the initialization of its class.
        switch (this.kind) {
            case 0: {
                int value = AccountMigrationActivity.initialValue;
                return;
            }
            case 1:
                // The upload that the alarm receiver starts wants no answer.
                return;
            case 2:
                // Kind 2 leaves the switch with nothing done; since no code follows the switch,
                // break here ends run just as return does.
                break;
            case 3: {
                int value = CallActivity.initialValue;
                break;
            }
            case 4:
                CallService.updateState(true);
                return;
            // Kind 7 has no return, so after its read it falls into the return shared with kinds 5
            // and 6.
            case 7: {
                int value = ConversationActivity.initialValue;
            }
            case 5:
            case 6:
                return;
            // Kind 9 falls through into kind 8's return after the call.
            case 9:
                DefaultHardwareBufferEffectsPipeline.a();
            case 8:
                return;
            case 10:
                EglBase10Impl.EglConnection.a();
                return;
            case 11:
                EglBase14Impl.EglConnection.b();
                return;
            case 12:
                throw null;
            case 20: {
                // A contact of the space service's queue is moved: the service goes on with the next.
                SpaceService spaceService = (SpaceService) this.owner;
                // The pending item and the 0x400 bit are cleared before runStateMachine, so the
                // machine sees them as cleared when it picks the next item; the other bits of
                // state are kept by the mask.
                spaceService.pendingItem = null;
                spaceService.state &= ~0x400;
                spaceService.runStateMachine();
                return;
            }
            default:
                return;
        }
    }

    /**
     * Both arguments are dropped; kind 16 matches no case, so run takes the default branch.
     */
    public DispatchRunnable8(@NonNull PresenterHandle ignored, boolean flag) {
        this.kind = 16;

    }

    private void stepA() {

    }

    private void stepB() {

    }

    private void stepC() {

    }


    private void stepD() {

    }

    private void stepE() {

    }

    private void stepF() {

    }

    private void stepG() {

    }

    private void stepH() {

    }

    private void stepI() {

    }

    private void stepJ() {

    }

    private void stepK() {

    }

    private void stepL() {

    }

    private void stepM() {

    }

    private void stepN() {

    }

    /**
     * Fixed once per instance; it is the only input run switches on.
     */
    public final byte kind;

    public DispatchRunnable8(byte kind) {
        this.kind = kind;
    }


    public DispatchRunnable8(@NonNull Object ignored, @NonNull ErrorCode errorCode, @NonNull String ignored1) {

        // Kind 6 returns at once in run, and none of the arguments is stored.
        this.kind = 6;
    }


    public DispatchRunnable8(@NonNull EvrorenEventObserver observer, long l) {

        // Kind 22 matches no case, so run does nothing, and the arguments are not stored.
        this.kind = 22;
    }


    public DispatchRunnable8(@NonNull Object owner, byte kind) {

        this.kind = kind;
        this.owner = owner;
    }


    /**
     * obj is not stored; only owner and kind are kept.
     */
    public DispatchRunnable8(@NonNull Object owner, @NonNull Object obj, byte kind) {

        this.kind = kind;
        this.owner = owner;
    }

    /** The service that kind 20 runs on. */
    public Object owner;


    public DispatchRunnable8(@NonNull EvrorenEventObserver observer, long l, @NonNull UUID uuid) {

        // Kind 21 falls to the default branch, and none of the arguments is kept.
        this.kind = 21;
    }
}
