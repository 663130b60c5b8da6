package com.rendaTro;

/**
 * Money amounts of the card recharge screens.
 */
public class AmountUtils {
    /**
     * Fen to yuan, as CommonUtil.changeF2Y.
     */
    public static String changeF2Y(String amount) {
        return CommonUtil.changeF2Y(amount);
    }
}
