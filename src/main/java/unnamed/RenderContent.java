package unnamed;

import java.util.List;

/**
 * What a shape of an animation builds to draw itself in a layer; it is told the contents that
 * stand before and after it.
 */
public interface RenderContent {

    void onItemsChanged(List before, List after);
}
