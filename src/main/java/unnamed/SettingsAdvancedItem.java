package unnamed;

/**
 * An action row of the advanced settings screen; its type is the action the row runs (the codes
 * of AdvancedSettingsClickListener), which is also its position.
 */
public final class SettingsAdvancedItem {
    public final int type;

    public SettingsAdvancedItem(int type) {
        this.type = type;
    }
}
