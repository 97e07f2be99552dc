/*
 * Runnable that tells the service's SpaceListener either about its space or that it was cleared.
 * The constructor used picks which: the one-argument form sets variant 0, and the two-argument
 * form sets variant 1.
 */
package unnamed;

public final class DelayedCallback implements Runnable {

    public final byte variant;

    public final SpaceService service;

    public DelayedCallback(SpaceService spaceService) {

        variant = 0;
        service = spaceService;
    }

    public DelayedCallback(SpaceService spaceService, ContactInfo contactInfo) {

        variant = 1;

        service = spaceService;
    }

    @Override
    public final void run() {

        byte b2 = variant;
        SpaceService spaceService = service;

        switch (b2) {
            case 0:

                // The descriptor is read when run() executes, not when the runnable is built. A
                // null descriptor makes the run do nothing.
                SpaceListener spaceListener = (SpaceListener)(spaceService.descriptor);

                if (spaceListener != null) {

                    spaceListener.onUpdate(spaceService.space);
                }

                return;

            // Any variant other than 0 takes this branch.
            default:

                SpaceListener spaceListener2 = (SpaceListener)(spaceService.descriptor);

                if (spaceListener2 != null) {

                    spaceListener2.onClear();
                }

        }
    }
}
