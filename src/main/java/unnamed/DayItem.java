package unnamed;

/**
 * A day of the week that a schedule can be on: its short label and whether it is checked.
 */
public final class DayItem {
    public final String label;
    public final WeekDay day;
    public boolean checked;

    public DayItem(String label, WeekDay day) {
        this.label = label;
        this.day = day;
    }
}
