package com.ixvira.js.helpers;

import java.math.BigDecimal;

public class MathUtils {
    /**
     * Double.toString keeps the decimal form, so 0.1 does not become its binary expansion. A zero
     * divisor throws ArithmeticException.
     */
    public static double divide2(double value, double dst, int decimalCount){
        BigDecimal v1 = new BigDecimal(Double.toString(value));
        BigDecimal v2 = new BigDecimal(Double.toString(dst));
        return v1.divide(v2, decimalCount, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Ratios are rounded to two places. Above 1.1 gives 2, (0.9, 1.1] gives 1, (0.7, 0.9] gives 3,
     * and anything else gives 4. For example, 10 tasks over 9 staff is 1.11, giving 2.
     */
    public static int getLevel(int taskCount, int staffCount){
        double level = divide2(taskCount, staffCount, 2);
        if(level > 1.1){
            return 2;
        }else if(level > 0.9 && level <= 1.1){
            return 1;
        }else if(level > 0.7 && level <= 0.9){
            return 3;
        }else {
            return 4;
        }
    }

    /**
     * Tens digit is the level; adds 1 when laundryId is non-empty. For example, 21.
     */
    public static int getLevelCode(int taskCount, int staffCount, String laundryId){
        int levelCode = getLevel(taskCount, staffCount) * 10;
        if(laundryId == null || "".equals(laundryId)){
            return levelCode;
        }else {
            levelCode += 1;
        }
        return levelCode;
    }
}
