package unnamed;

/** Hears that an object was updated, with the details of the update. */
public interface UpdateListener {

    void onUpdate(UpdatedObject updatedObject, UpdateDetails details);
}
