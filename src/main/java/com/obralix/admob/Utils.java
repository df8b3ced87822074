package com.obralix.admob;

import android.view.Gravity;

public class Utils {
    /** Position code -1: the view is placed by its left and top margins, from the top-left corner. */
    public static int getLayoutGravityForPositionCode(int positionCode) {
        return Gravity.TOP | Gravity.LEFT;
    }
}
