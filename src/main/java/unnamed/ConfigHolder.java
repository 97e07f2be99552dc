/*
 * Holds one SpaceSettingsAdapter, set once in the constructor and exposed unchanged as config.
 */
package unnamed;

public final class ConfigHolder {
    public final SpaceSettingsAdapter config;

    public ConfigHolder(SpaceSettingsAdapter spaceSettingsAdapter) {
        this.config = spaceSettingsAdapter;
    }
}
