package unnamed;

import android.graphics.Bitmap;

import java.util.UUID;

import org.evroren.twinme.ui.mainActivity.MainActivity;

/** The main screen's presenter: loads the current space and the statistics, and follows space changes. */
public final class SettingsState extends BaseService {
    public MainActivity activity;
    public MainActivity mainActivity;
    public final TwinmeContext serviceContext;
    public final TwinmeContext session;
    public Space space;
    public UUID spaceId;
    public UUID profileId;
    public boolean waitingForSpace;

    public SettingsState(MainActivity activity, TwinmeContext twinmeContext) {
        super("SettingsState", activity, twinmeContext, activity);
        this.activity = activity;
        this.mainActivity = activity;
        this.serviceContext = twinmeContext;
        this.session = twinmeContext;
        this.twinmeContextObserver = new EventRouter(this, (byte) 18);
        twinmeContext.addObserver(this.twinmeContextObserver);
        // Made while the engine is online (the main screen after the splash), its steps start at once.
        if (twinmeContext.isConnected()) {
            onEvrorenOnline();
        }
    }

    /** A step is sent by the caller itself: its sent bit is set and its answer (the next bit) awaited again. */
    public void markDirty(int bit) {
        this.flags = (this.flags | bit) & ~(bit << 1);
    }

    public void update() {
        onOperation();
    }

    /** The space changed: the space, spaces and statistics steps run again for it. */
    public void reloadSettings() {
        this.flags &= ~(1 | 2 | 16 | 32 | 4096 | 8192);
        onOperation();
    }

    /**
     * Bit 1 asks the current space (answered with bit 2), bit 16 the spaces (bit 32), bit 4096 the
     * statistics (bit 8192); bit 0x1000000 makes the space picked (profileId) the current one
     * (bit 0x2000000).
     */
    @Override
    public void onOperation() {
        if (!this.connected) {
            return;
        }
        if (this.profileId != null && (this.flags & 0x1000000) == 0) {
            this.flags |= 0x1000000;
            this.twinmeContext.setSpace(this.profileId, space -> new SettingsStepCallback(this, (byte) 5).onResult(ErrorCode.SUCCESS, space));
            return;
        }
        if ((this.flags & 0x2000000) != 0 && this.space != null && !this.space.id.equals(this.spaceId)) {
            // The picked space is shown: the steps of the current space run again for it.
            this.spaceId = this.space.id;
            this.flags &= ~(1 | 2 | 16 | 32);
        }
        if ((this.flags & 1) == 0) {
            this.flags |= 1;
            UUID id = this.spaceId != null ? this.spaceId : this.twinmeContext.defaultSpaceId;
            Space current = id != null ? (Space) this.twinmeContext.spaces.get(id) : null;
            if (current == null) {
                this.waitingForSpace = true;
                this.flags |= 2;
            } else {
                new SettingsStepCallback(this, (byte) 0).onResult(ErrorCode.SUCCESS, current);
                return;
            }
        }
        if ((this.flags & 16) == 0) {
            this.flags |= 16;
            this.twinmeContext.fetchSpaces(new SettingsStepCallback(this, (byte) 2));
        }
        if ((this.flags & 4096) == 0) {
            this.flags |= 4096;
            TwinmeContext context = this.twinmeContext;
            context.executor.execute(new StatsTask(context, new SettingsStepCallback(this, (byte) 1), (byte) 0));
        }
    }

    @Override
    public void dispose() {
        this.activity = null;
        this.mainActivity = null;
        super.dispose();
    }

    /** Loads the image of a space; the consumer gets it, or null, on the screen's thread. */
    public void load(Space space, ValueConsumer consumer) {
        this.twinmeContext.executor.execute(() -> {
            Bitmap image = getImage(space, 1);
            runOnUiThread(() -> consumer.accept(image));
        });
    }

    /** Loads the image of a profile or a space; the consumer gets it, or null, on the screen's thread. */
    public void loadInto(Object item, ValueConsumer consumer) {
        loadImageOf(item, consumer);
    }
}
