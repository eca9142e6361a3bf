package com.jalvaza.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money and ratio arithmetic with BigDecimal, so amounts are rounded in decimal, not in binary.
 * format gives at most two decimals without trailing zeros (60.0 gives "60", 1.5 gives "1.5");
 * formatAmount and formatMoney always give two decimals ("6" gives "6.00").
 */
public class MoneyUtils {

    /** Operation codes of compute. */
    private static final int ADD = 0;
    private static final int SUBTRACT = 1;
    private static final int MULTIPLY = 2;
    private static final int DIVIDE = 3;

    /**
     * Computes a (operation) b, rounded to scale decimal places with the BigDecimal rounding mode
     * roundingMode (BigDecimal.ROUND_* constant; 3 = ROUND_FLOOR). The dialog sizing in
     * BaseDialogNewView calls compute(3, 3, 3, height, standardWidth): height / standardWidth
     * floored to three decimals, e.g. 400 / 310 gives 1.290.
     */
    public static Float compute(int operation, int scale, int roundingMode, BigDecimal a, BigDecimal b) {
        // The legacy ROUND_* int is mapped to the enum; a value outside 0-7 throws
        // IllegalArgumentException.
        RoundingMode mode = RoundingMode.valueOf(roundingMode);
        BigDecimal result;
        switch (operation) {
            case ADD:
                result = a.add(b);
                break;
            case SUBTRACT:
                result = a.subtract(b);
                break;
            case MULTIPLY:
                result = a.multiply(b);
                break;
            case DIVIDE:
                // Division takes scale and mode because a non-terminating quotient such as 1 / 3
                // would otherwise throw ArithmeticException.
                result = a.divide(b, scale, mode);
                break;
            default:
                throw new IllegalArgumentException("unknown operation " + operation);
        }
        // The result is rescaled for every operation, then turned into the nearest float, which
        // may not hold the decimal exactly.
        return result.setScale(scale, mode).floatValue();
    }

    /** At most two decimals, half up, trailing zeros dropped: 60.0 gives "60", 0.125 gives "0.13". */
    public static String format(float value) {
        // Float.toString gives the shortest decimal that maps back to the float, so 1.005f rounds
        // to "1.01"; its binary value would round to "1.00".
        BigDecimal rounded = new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP);
        // This covers values that round to zero, including small negatives such as -0.001, so the
        // result is always "0".
        if (rounded.signum() == 0) {
            return "0";
        }
        // toPlainString avoids the exponent form that stripTrailingZeros can produce; 100 stays
        // "100", not "1E+2".
        return rounded.stripTrailingZeros().toPlainString();
    }

    /** Two decimals, half up: 6.0 gives "6.00". */
    public static String formatAmount(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Two decimals, half up: "6" gives "6.00", "12.5" gives "12.50". Text that is not a number is
     * returned unchanged.
     */
    public static String formatAmount(String amount) {
        try {
            // Surrounding spaces are ignored by the trim.
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /** Same as formatAmount(String); used for the amounts of the trade record list. */
    public static String formatMoney(String amount) {
        return formatAmount(amount);
    }
}
