/*
 * Shows a long toast, in the given context, saying there is no internet access.
 */
package com.jalsano.dreamcurtains.helpers;

import android.content.Context;
import android.widget.Toast;

public class Messages {

    public static void noConnection(Context c){
        Toast toast = Toast.makeText(c, "You don't have internet access!", Toast.LENGTH_LONG);
        toast.show();
    }
}
