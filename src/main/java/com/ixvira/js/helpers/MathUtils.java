package com.ixvira.js.helpers;

import java.math.BigDecimal;

public class MathUtils {
    /**
     * Double.toString keeps the decimal form, so 0.1 does not become its binary expansion. A zero
     * divisor throws ArithmeticException.
     */
    public static double divide2(double value, double divisor, int decimalCount){
        BigDecimal v1 = new BigDecimal(Double.toString(value));
        BigDecimal v2 = new BigDecimal(Double.toString(divisor));
        return v1.divide(v2, decimalCount, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Ratios are rounded to two places. Above 1.1 gives 2, (0.9, 1.1] gives 1, (0.7, 0.9] gives 3,
     * and anything else gives 4. For example, a picture 10 wide and 9 high is 1.11, giving 2.
     */
    public static int getLevel(int width, int height){
        double ratio = divide2(width, height, 2);
        if(ratio > 1.1){
            return 2;
        }else if(ratio > 0.9 && ratio <= 1.1){
            return 1;
        }else if(ratio > 0.7 && ratio <= 0.9){
            return 3;
        }else {
            return 4;
        }
    }

    /**
     * Tens digit is the level; adds 1 when words is non-empty. For example, 21.
     */
    public static int getLevelCode(int width, int height, String words){
        int levelCode = getLevel(width, height) * 10;
        if(words == null || "".equals(words)){
            return levelCode;
        }else {
            levelCode += 1;
        }
        return levelCode;
    }
}
