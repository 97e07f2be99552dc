package unnamed;

/** The time limit of a source's or sink's blocking operations; a new one sets none. */
public class Timeout {
}
