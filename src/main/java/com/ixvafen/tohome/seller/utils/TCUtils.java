package com.ixvafen.tohome.seller.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TCUtils {
    /** An amount with two decimals, e.g. "12.5" → "12.50"; empty or unreadable text → "0.00". */
    public static String toTwoZero(String amount) {
        if (amount == null) {
            return "0.00";
        }
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }
}
