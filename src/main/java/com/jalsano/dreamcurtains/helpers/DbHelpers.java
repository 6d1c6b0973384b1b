/*
 * Starts an activity of a given class, and converts pixels to density-independent pixels.
 */
package com.jalsano.dreamcurtains.helpers;

import android.content.Context;
import android.content.Intent;

public class DbHelpers {
    public static void switchActivity(Context context, Class<?> lentZgjedhur) {
        Intent main = new Intent(context, lentZgjedhur);
        context.startActivity(main);
    }

    /**
     * A null context returns -1. For example, 300 px at density 2.0 gives 150.
     */
    public static float pxToDp(Context context, float px) {
        if(context == null) return -1f;

        float density = context.getResources().getDisplayMetrics().density;
        return px/density;
    }
}
