package unnamed;

import org.json.JSONObject;

/**
 * A store product as its JSON description, which a purchase flow reads.
 */
public class ValueKey {
    public final JSONObject json;

    public ValueKey(JSONObject json) {
        this.json = json;
    }
}
