package unnamed;

/**
 * Receives what the keyboard commits into a ConversationEditText (images from the keyboard); the
 * text field hands the content to the screen that set it.
 */
public interface KeyBoardInputCallbackListener {
}
