package com.mitevia.qcsuser.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

    /**
     * Rounds to two decimals, half up, e.g. 1.005 gives 1.01 and 2.344 gives 2.34.
     */
    public static double getDouble(double d) {
        return new BigDecimal(Double.toString(d)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
