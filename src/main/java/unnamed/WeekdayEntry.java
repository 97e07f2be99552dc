package unnamed;

/**
 * A day of the week a call schedule may repeat on: its one-letter label and whether it is chosen.
 */
public final class WeekdayEntry {
    public final String label;
    public final WeekDay weekDay;
    public boolean selected;

    public WeekdayEntry(String label, WeekDay weekDay) {
        this.label = label;
        this.weekDay = weekDay;
    }
}
