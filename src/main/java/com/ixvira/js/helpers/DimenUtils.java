/*
 * Converts dp to pixels using the display density and truncates the result; for example, 3 dp at
 * density 1.5 gives 4.
 */
package com.ixvira.js.helpers;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimenUtils {

    public static int dpToPx(Resources resource, int dp){
        return (int) TypedValue.applyDimension(TypedValue.
                COMPLEX_UNIT_DIP, dp, resource.getDisplayMetrics());
    }
}
