package unnamed;

/** A row of the external call templates list: a section title (type 1) or a template (type 2). */
public class TemplateItem {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_TEMPLATE = 2;

    public final int type;
    public final String title;

    public TemplateItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
