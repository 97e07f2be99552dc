package unnamed;

import java.util.ArrayList;

/**
 * A section of a list panel: a group and its members.
 */
public final class Section {
    public final SectionGroup group;
    public final ArrayList members = new ArrayList();

    public Section(SectionGroup group) {
        this.group = group;
    }

    /**
     * The group a section shows, with its details once loaded.
     */
    public static final class SectionGroup {
        public final GroupDetails details = new GroupDetails();
    }
}
