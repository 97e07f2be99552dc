/*
 * Abstract extension base that adds only a public no-argument constructor.
 */
package unnamed;

public abstract class ExtensionBase extends AbstractExtension {

    public ExtensionBase() {
    }
}
