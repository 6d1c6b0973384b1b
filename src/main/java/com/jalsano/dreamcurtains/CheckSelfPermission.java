/*
 * Wraps the runtime permission API in a process-wide helper. A caller asks whether every
 * permission in a list is granted, and if not, asks the system for the list under a request code
 * that the activity's result callback receives back.
 */
package com.jalsano.dreamcurtains;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class CheckSelfPermission {

    public static CheckSelfPermission checkSelfPermission;
    /**
     * Lazily creates one shared instance with no locking. The context from the first call is kept,
     * and the contexts passed in later calls are ignored.
     */
    public static CheckSelfPermission getCheckSelfPermission(Context context){
        if(checkSelfPermission == null){
            checkSelfPermission = new CheckSelfPermission(context);
        }
        return checkSelfPermission;
    }

    private final Context context;

    public CheckSelfPermission(Context context) {
        this.context = context;
    }

    /**
     * Returns false at the first permission not granted. It returns true for an empty array, and
     * always returns true below Android M, where install-time grants apply.
     */
    public boolean checkPermission(String[] listPermission){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : listPermission){
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * The result arrives asynchronously in the activity's onRequestPermissionsResult with this
     * requestCode; this method returns nothing.
     */
    public void requestPermission(Activity activity, String[] listPermission, int requestCode){
        ActivityCompat.requestPermissions(activity, listPermission, requestCode);
    }
}
