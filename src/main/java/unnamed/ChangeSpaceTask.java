package unnamed;

/** Kind 0: the share screen's space was switched; the share service follows the new space and the screen shows it. */
public final class ChangeSpaceTask implements ValueConsumer {

    public final ShareService service;
    public final byte kind;

    public ChangeSpaceTask(ShareService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        if (!(value instanceof Space)) {
            return;
        }
        Space space = (Space) value;
        this.service.spaceId = space.id;
        this.service.runOnUiThread(() -> {
            if (this.service.activity != null) {
                this.service.activity.onEvent(space);
            }
        });
    }
}
