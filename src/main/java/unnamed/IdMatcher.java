/*
 * Filter that accepts only a DatabaseObject whose id equals the given one and whose state is 0.
 */
package unnamed;

public final class IdMatcher extends ProtocolHelper {

    public final int id;

    public IdMatcher(int id) {
        super((Object) null, (byte) 27);
        this.id = id;
    }

    @Override
    public boolean accepts(Object obj) {
        DatabaseObject object = (DatabaseObject) obj;
        return object.id == id && object.state == 0;
    }
}
