package unnamed;

/** An element that keeps a value of its own in a thread while a task runs there (a slot of a SlotTable). */
public interface SlotHandler {
}
