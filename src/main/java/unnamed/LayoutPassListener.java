/*
 * Single-method callback that is handed an untyped list to process.
 */
package unnamed;

import java.util.ArrayList;

public interface LayoutPassListener {
    void process(ArrayList list);
}
