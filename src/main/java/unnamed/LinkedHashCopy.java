/*
 * Copies the entries of another CreationExtras into this one's map; the int constructor ignores
 * its value and starts from EmptyExtras.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class LinkedHashCopy extends CreationExtras {

    //
    // Constructors
    //

    public LinkedHashCopy(CreationExtras source) {

        LinkedHashMap map = source.extras;
        this.extras.putAll(map);
    }

    public LinkedHashCopy(int i) {
        this(EmptyExtras.instance);
    }
}
