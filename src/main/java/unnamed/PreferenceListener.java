package unnamed;

/**
 * The observer of a settings panel: opened or closed by a tap, dismissed, or a value chosen.
 */
public interface PreferenceListener {

    void onToggle();

    void onDismiss();

    void onSelect(ValueSupplier value);
}
