package unnamed;

/** EventData. */
public class EventData {
}
