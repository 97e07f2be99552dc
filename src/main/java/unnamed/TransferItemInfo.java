/*
 * Formats a WalletTransaction for display as signed amount text and answers two status checks on
 * it; transfer must be set before any method is called.
 */
package unnamed;

public final class TransferItemInfo {

    public WalletTransaction transfer;

    public final String getDisplayText() {
        String prefix = "";
        // Ordinals 1 and 3 get "+", 2 and 4 get "-", and any other ordinal gets no sign.
        switch (transfer.subscriptionType.ordinal()) {
            case 1:
            case 3:
                prefix = "+";
                break;
            case 2:
            case 4:
                prefix = "-";
                break;
        }

        WalletAmount amount = transfer.amount;
        // Example: numerator 250 over denominator 100 gives 2.5 before WalletFormatter formats it.
        float number = (float) amount.numerator / (float) (amount.denominator);
        return DrawableUtils.concat(prefix, " ", WalletFormatter.format(number));
    }  // getDisplayText

    public final boolean isPendingReceive() {
        return this.transfer.pendingTime == 0 && this.transfer.subscriptionType == SubscriptionType.RECEIVE;
    }  // isPendingReceive

    public final boolean isUnacknowledged() {
        // The user has not seen the transfer while its acknowledge date is still 0.
        return this.transfer.ackDate == 0;
    }
}  // TransferItemInfo class
