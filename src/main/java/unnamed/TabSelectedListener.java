/*
 * Single-method callback that receives a TabItem through onResult.
 */
package unnamed;

public interface TabSelectedListener {

    void onResult(TabItem task);
}
