package unnamed;

import java.util.Map;

/**
 * Restores a conversation from the values that the server keeps for it.
 */
public interface ConversationHelper {

    void onRestoreResult(ErrorCode errorCode, Map values);
}
