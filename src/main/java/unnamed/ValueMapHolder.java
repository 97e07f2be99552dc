/*
 * Wraps a HashMap as a ValueHolderBase; the map is stored as given, not copied.
 */
package unnamed;

import java.util.HashMap;

public final class ValueMapHolder extends ValueHolderBase {
   public final HashMap map;

   public ValueMapHolder(HashMap map) {
      this.map = map;
   }
}
