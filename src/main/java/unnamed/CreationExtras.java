/*
 * Gives value semantics to a bag of extras kept in an insertion-ordered map. Equality, hash code
 * and string form all come from that map, so two instances with equal maps compare equal.
 */
package unnamed;

import java.util.LinkedHashMap;

public abstract class CreationExtras
{
    public final LinkedHashMap extras;

    @Override
    public final boolean equals(Object object) {

        boolean flag;
        // The check is against the base class, so two different subclasses with equal maps are
        // still equal.
        if (object instanceof CreationExtras) {
            LinkedHashMap linkedhashmap = ((CreationExtras)object).extras;
            if (extras.equals(linkedhashmap))
                flag = true;
            else
                flag = false;
        } else
        {
            flag = false;
        }
        return flag;
    }

    @Override
    public final int hashCode() {
        return extras.hashCode();
    }

    @Override
    public final String toString() {
        return (new StringBuilder()).append("CreationExtras(extras=").append(extras).append(')').toString();
    }

    public CreationExtras()
    {
        extras = new LinkedHashMap();
    }
}
