package unnamed;

import java.util.Comparator;

/** Orders finder pattern centres by their estimated module size, smallest first. */
public final class FinderPatternHelper implements Comparator {

    @Override
    public int compare(Object a, Object b) {
        return Float.compare(((FinderPoint) a).estimatedModuleSize, ((FinderPoint) b).estimatedModuleSize);
    }
}
