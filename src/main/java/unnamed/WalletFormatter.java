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

    /** The balance of the wallet as the wallet screen last stored it. */
    public static final AppSettings.Text BALANCE = new AppSettings.Text("walletBalance", "0");
    /** Whether the wallet is a test wallet, whose amounts are not real. */
    public static final AppSettings.Toggle MOCK = new AppSettings.Toggle("walletMock", false);

    public static float getBalance() {
        try {
            return Float.parseFloat(BALANCE.getString());
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    public static boolean isMock() {
        return MOCK.getBoolean();
    }
}
