/*
 * Holds shared string keys, the permission request code and permission list, and a web address.
 * Each key joins PACKAGE_NAME to a suffix with no separator between them.
 */
package com.jalsano.dreamcurtains;

import android.Manifest;

public class AppConstants {
    //region UPDATE VERSION
    public static final String PACKAGE_NAME = "com.jalsano.dreamcurtains";
    /**
     * With no separator this key is "com.jalsano.dreamcurtainsUPDATE_LOCAL_PATH", and the two
     * image quality keys below follow the same pattern.
     */
    public static final String UPDATE_LOCAL_PATH = PACKAGE_NAME + "UPDATE_LOCAL_PATH";
    //endregion

    //region APP PERMISSIONS
    public static final int REQUEST_PERMISSION_LOCATION_CODE = 233;
    /**
     * Lists storage read and write plus camera, all checked or requested together under request
     * code 233.
     */
    public static final String[] REQUEST_PERMISSIONS_LOCATION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    //endregion

    public static final String URL_BUY_NOW = "https://shop.example/buy-now/";

    public static final String QUALITY_OF_IMAGE_SAVE = PACKAGE_NAME+"QUALITY_OF_IMAGE_SAVE";
    public static final String QUALITY_OF_IMAGE_PX = PACKAGE_NAME+"QUALITY_OF_IMAGE_PX";
}
