/*
 * EventQueue subtype that passes its object and byte argument straight to the parent constructor.
 */
package unnamed;

public final class TaggedObject extends EventQueue {
    public TaggedObject(Object objDescriptorPath, byte schemaPath) {
        super(objDescriptorPath, schemaPath);
    }
}
