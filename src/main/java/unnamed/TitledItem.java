/*
 * Abstract base that gives subclasses a public, mutable title string.
 */
package unnamed;

public abstract class TitledItem {

    public String title;
}
