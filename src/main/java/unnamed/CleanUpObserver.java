package unnamed;

import java.util.UUID;

/**
 * What the clean-up screen hears from the clean-up service.
 */
public interface CleanUpObserver {

    void onItemResult(ExportState exportState, ExportStats exportInfo);

    void onErrorResult(ErrorCode errorCode, String errorMessage);

    void onRequestCancelled(UUID requestId);
}
