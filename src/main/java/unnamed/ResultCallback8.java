package unnamed;

/**
 * Callback that receives a single TabItem result.
 */
public interface ResultCallback8 {

    void onResult(TabItem task);
}
