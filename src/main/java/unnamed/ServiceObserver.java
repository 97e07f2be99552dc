package unnamed;

/**
 * Base of the observers that a presenter (a BaseService) reports to; each kind of presenter has its own sub-interface.
 */
public interface ServiceObserver {
}
