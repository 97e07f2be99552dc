package unnamed;

/** Reports updates to its listener; without a listener an update is dropped. */
public class UpdateNotifier {

    public UpdateListener listener;
}
