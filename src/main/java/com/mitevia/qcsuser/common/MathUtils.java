package com.mitevia.qcsuser.common;

import java.math.BigDecimal;

public class MathUtils {
    /**
     * 除法，结果保留scale位小数（四舍五入）
     */
    public static double div(double v1, int v2, int scale) {
        // Double.toString makes 0.1 enter as exactly 0.1 rather than its binary value. div(5, 2,
        // 0) rounds 2.5 up to 3, and a v2 of 0 throws ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
