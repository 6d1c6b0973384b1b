package com.jalsano.dreamcurtains.util;

/**
 * Where the editor writes a design: the app's saved designs, the device's pictures, or a file to
 * share.
 */
public enum ImageSaveType {
    SAVE_DC,
    SAVE_GALLERY,
    SHARE
}
