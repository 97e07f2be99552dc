package unnamed;

import java.text.NumberFormat;

/**
 * Writes amounts of the wallet for the screen, in the user's locale, with at most two decimals:
 * 12.5 is written "12.5" and 3 is written "3".
 */
public class WalletFormatter {

    public static String format(float value) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(2);
        return numberFormat.format(value);
    }
}
