/*
 * Holds two shared k21 key sets, each built once by k21.K from short strings.
 */
package unnamed;

public abstract class ConstantKeys {
    public static final k21 efKeys = k21.K("ef");
    public static final k21 typeKeys = k21.K("ty", "v");
}
