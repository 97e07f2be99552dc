package unnamed;

/**
 * What a restore check found already here: the object, and whether the restore would change it.
 */
public final class RestoreMatch {

    public final Object object;
    public final boolean needUpdate;

    public RestoreMatch(Object object, boolean needUpdate) {
        this.object = object;
        this.needUpdate = needUpdate;
    }
}
