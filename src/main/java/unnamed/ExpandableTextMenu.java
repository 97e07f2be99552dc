package unnamed;

/** ExpandableTextMenu. */
public class ExpandableTextMenu {
}
