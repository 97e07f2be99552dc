package unnamed;

/**
 * Saves edited settings: those of the current space, or the default settings while no space is
 * current. The callback hears the saved settings, or the error.
 */
public final class UpdateSettingsTask extends StepJob {
    public final ServerConnection settings;
    public final RequestResultCallback callback;

    public UpdateSettingsTask(TwinmeContext twinmeContext, ServerConnection settings, RequestResultCallback callback) {
        super(twinmeContext.newRequestId(), twinmeContext, "UpdateSettingsExecutor");
        this.settings = settings;
        this.callback = callback;
    }

    /**
     * Bit 1: the settings sent; bit 2: their answer received.
     */
    @Override
    public void onOperation() {
        if (stopped || (stepFlags & 1) != 0) {
            return;
        }
        stepFlags |= 1;
        RequestResultCallback done = (errorCode, result) -> {
            stepFlags |= 2;
            callback.onResult(errorCode, result);
            stop();
        };
        // The user's own settings (the messages screen's) are the default ones, whatever the space.
        Space space = twinmeContext.currentSpace;
        if (space != null && !(settings instanceof UserSettings)) {
            twinmeContext.updateSpace(space, settings, done);
        } else {
            twinmeContext.updateDefaultSpaceSettings(settings, done);
        }
    }
}
