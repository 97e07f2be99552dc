package unnamed;

/**
 * A timed step of the management service: mode 0 validates the configuration by registering the
 * push token for the current environment, mode 1 refreshes it by sending the statistics again.
 */
public final class ScheduledAction implements Runnable {

    public final ManagementService service;
    public final byte mode;

    public ScheduledAction(ManagementService service, byte mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public void run() {
        ManagementService service = this.service;
        if (this.mode == 0) {
            service.registerPushToken();
        } else {
            service.sendStatistics(service.currentTime());
        }
    }
}
