package unnamed;

/** A template row of the external call templates list: the template that a click creates a call from. */
public final class TemplateEntry extends TemplateItem {
    public final int template;

    public TemplateEntry(int template, String title) {
        super(TYPE_TEMPLATE, title);
        this.template = template;
    }
}
