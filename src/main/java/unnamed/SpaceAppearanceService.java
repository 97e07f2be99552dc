package unnamed;

/**
 * Saves the appearance settings of a space.
 */
public final class SpaceAppearanceService extends BaseService {

    public SpaceAppearanceService(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("SpaceAppearanceService", activity, twinmeContext, observer);
    }

    /**
     * The space takes the given settings' properties and colour (when they are not its own), and
     * the context keeps it.
     */
    public void updateSpace(Space space, ServerConnection settings) {
        ServerConnection spaceSettings = space.getSettings();
        if (settings != spaceSettings) {
            spaceSettings.content.putAll(settings.content);
            spaceSettings.setStyle(settings.color);
        }
        twinmeContext.updateSpace(newRequestId(1), space);
    }

    public void updateSpaceSettings(Space space, ServerConnection settings) {
        updateSpace(space, settings);
    }
}
