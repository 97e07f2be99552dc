package unnamed;

import org.json.JSONObject;

/**
 * A purchase as the store reports it, in its JSON form.
 */
public final class PurchaseData {
    public final JSONObject json;

    public PurchaseData(JSONObject json) {
        this.json = json;
    }
}
