package unnamed;

/** A day of the week that a list offers to pick: its number (Calendar.SUNDAY to SATURDAY) and its name. */
public final class WeekdayItem {
    public final int day;
    public final String name;

    public WeekdayItem(int day, String name) {
        this.day = day;
        this.name = name;
    }
}
