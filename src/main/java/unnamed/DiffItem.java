package unnamed;

/**
 * One row of the backup content list: a section title (4), a line with an icon and a count (5) or
 * a message (6). An icon, count or colour of -1 is not shown.
 */
public final class DiffItem {

    public static final int TYPE_SECTION = 4;
    public static final int TYPE_ENTRY = 5;
    public static final int TYPE_MESSAGE = 6;

    public final int type;
    public final String title;
    public final int icon;
    public final int count;
    public final int color;

    public DiffItem(int type, String title, int icon, int count, int color) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.count = count;
        this.color = color;
    }
}
