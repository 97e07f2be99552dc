/*
 * Base mapper whose three mapping hooks return null unless overridden and whose createEmptyList
 * returns a new ArrayList on each call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ResultMapper {

    public Object transform(List list) {

        return null;
    }

    public Object convert(List list) {

        return null;
    }

    public Object getDefaultValue() {

        return null;
    }

    public List createEmptyList() {
        return new ArrayList();
    }


}
