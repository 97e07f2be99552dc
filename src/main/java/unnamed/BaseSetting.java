package unnamed;

/**
 * Base of the settings objects; a settings class adds its own values to it.
 */
public abstract class BaseSetting {
}
