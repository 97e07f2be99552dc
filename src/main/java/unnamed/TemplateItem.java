package unnamed;

/** A row of the external call templates list (an ExternalCallItem): a section title (type 1) or a template (type 2). */
public class TemplateItem extends ExternalCallItem {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_TEMPLATE = 2;

    public final String title;

    public TemplateItem(int type, String title) {
        super(type);
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
