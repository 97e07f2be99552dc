/*
 * Reads a price from a JSON SKU object, keeping only the formatted price and the amount in micros.
 */
package unnamed;

import org.json.JSONObject;

public final class PricingInfo {
    public PricingInfo(JSONObject skuJson) {
        // The other fields are read and discarded; the opt getters give an empty string or 0 for
        // missing keys.
        skuJson.optString("billingPeriod");
        skuJson.optString("priceCurrencyCode");
        this.formattedPrice = skuJson.optString("formattedPrice");
        this.priceAmountMicros = skuJson.optLong("priceAmountMicros");
        skuJson.optInt("recurrenceMode");
        skuJson.optInt("billingCycleCount");
    }

    public final String formattedPrice;
    public final long priceAmountMicros;
}
