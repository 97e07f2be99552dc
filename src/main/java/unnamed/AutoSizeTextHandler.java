package unnamed;

/**
 * Implemented by views that take uniform auto-size settings; all three sizes share the last
 * argument's unit.
 */
public interface AutoSizeTextHandler {

	/**
	 * Setup auto-sizing text for the TextView with preset minimum, maximum, and step size values.
	 * <br/>
	 * <br/>
	 *
	 * @param autoSizeMinTextSize  the auto-size min size.
	 * @param autoSizeMaxTextSize  the auto-size max size.
	 * @param autoSizeStepGranularity  the auto-size step granularity.
	 * @param unit  the desired dimension unit.
	 */
	void setAutoSizeTextTypeUniformWithConfiguration(
			int autoSizeMinTextSize,
			int autoSizeMaxTextSize,
			int autoSizeStepGranularity,
			int unit
	);
}
