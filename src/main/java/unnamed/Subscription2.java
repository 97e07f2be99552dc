/*
 * Immutable subscription record that holds status and merchant codes, a plan, a feature string, an
 * identifier and three dates. Its toString writes a header line, then status, merchant, plan,
 * features and the three dates on a second line, and leaves the identifier out.
 */
package unnamed;

public final class Subscription2 {
   public final int status;
   public final int merchant;
   public final ChangeInfo plan;
   public final String features;
   public final String identifier;
   public final long validationDate;
   public final long expirationDate;
   public final long terminationDate;

   public Subscription2(int status, int merchant, ChangeInfo plan, String features, String identifier, long validationDate, long expirationDate, long terminationDate) {
      this.status = status;
      this.merchant = merchant;
      this.plan = plan;
      this.features = features;
      this.identifier = identifier;
      this.validationDate = validationDate;
      this.expirationDate = expirationDate;
      this.terminationDate = terminationDate;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Subscription\n");
      builder.append(" status=");
      // Status text comes from StatusFormatter. Merchant codes 1 to 5 map to fixed names, and any
      // other code, including 0, prints as the text null.
      String statusName = StatusFormatter.statusName(this.status);
      builder.append(statusName).append(" merchant=");
      String merchantName;
      switch (this.merchant) {
         case 1:
            merchantName = "MERCHANT_GOOGLE";
            break;
         case 2:
            merchantName = "MERCHANT_APPLE";
            break;
         case 3:
            merchantName = "MERCHANT_HUAWEI";
            break;
         case 4:
            merchantName = "MERCHANT_EXTERNAL";
            break;
         case 5:
            merchantName = "MERCHANT_KREDS";
            break;
         default:
            merchantName = "null";
      }
      builder.append(merchantName).append(" plan=").append(this.plan);
      builder.append(" features=").append(this.features);
      // Dates are appended as raw long values with no formatting.
      builder.append(" validationDate=").append(this.validationDate);
      builder.append(" expirationDate=").append(this.expirationDate);
      builder.append(" terminationDate=").append(this.terminationDate);
      return builder.toString();
   }
}
