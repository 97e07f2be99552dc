package services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

import unnamed.BaseService;
import unnamed.Connection2;
import unnamed.ErrorCode;
import unnamed.TwinmeActivity;
import unnamed.TwinmeContext;

/**
 * Presenter of the date card screen: loads the twincode that the card names and tells the screen
 * of it, or that it is not found.
 */
public class DateCardService extends BaseService {

    /**
     * What the date card screen is told, on the main thread.
     */
    public interface Observer {

        void onNotFound();

        void onProfileUpdated(Connection2 twincodeOutbound);
    }

    @Nullable
    private Observer cardObserver;

    public DateCardService(@NonNull TwinmeActivity activity, @NonNull TwinmeContext twinmeContext, @NonNull Observer observer) {

        super("DateCardService", activity, twinmeContext, observer);

        this.cardObserver = observer;
    }

    /**
     * Reads the card's twincode; a card without id is not found.
     */
    public void loadCard(@Nullable UUID cardId) {

        if (cardId == null) {
            runOnUiThread(this::notFound);
            return;
        }
        this.twinmeContext.loadTwincode(cardId, (errorCode, value) -> runOnUiThread(() -> {
            Observer observer = this.cardObserver;
            if (observer == null) {
                return;
            }
            if (errorCode == ErrorCode.SUCCESS && value instanceof Connection2) {
                observer.onProfileUpdated((Connection2) value);
            } else {
                observer.onNotFound();
            }
        }));
    }

    private void notFound() {

        if (this.cardObserver != null) {
            this.cardObserver.onNotFound();
        }
    }

    @Override
    public void dispose() {

        this.cardObserver = null;
        super.dispose();
    }
}
