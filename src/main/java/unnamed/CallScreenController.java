package unnamed;

/**
 * Told of the gestures made on a call screen tile and of the actions on the call and its
 * participants. A gesture passes on to the participant action it stands for; each screen
 * overrides the actions it handles and leaves the others.
 */
public interface CallScreenController {

    default void handleSingleTap() {
        onParticipantClick();
    }

    default void handleDoubleTap() {
        onParticipantDoubleClick();
    }

    default void handleFlingUp() {
        onExpand();
    }

    default void handleFlingDown() {
        onCollapse();
    }

    default void onParticipantClick() {
    }

    default void onParticipantDoubleClick() {
    }

    default void onParticipantLongClick() {
    }

    default void onParticipantInfo() {
    }

    default void onParticipantMenu() {
    }

    default void showGroupCallNotSupported() {
    }

    default void onExpand() {
    }

    default void onCollapse() {
    }

    default void onCallSelected() {
    }

    default void onTerminateCall() {
    }

    default void onStartVideo() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void onDetach() {
    }
}
