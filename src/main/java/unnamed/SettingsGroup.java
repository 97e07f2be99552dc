package unnamed;

/**
 * A section of a settings list: its title, above the rows that the section holds.
 */
public abstract class SettingsGroup extends TitledItem {
}
