package unnamed;

/** A template to create a space from: its category and its name. */
public final class SpaceTemplate {
    public final int category;
    public final String name;

    public SpaceTemplate(int category, String name) {
        this.category = category;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
