/*
 * Handles the editor's image files: it saves, deletes and locates one design PNG in a temp folder
 * under ImagesHelper's base data folder, and saves and locates a brush-up PNG under "/sdcard". It
 * also holds static width and height values in centimetres and pixels, plus screen pixel sizes,
 * which are shared between screens and read 0 until set. The design file name is fixed once per
 * process, so saveDesign, deleteSavedDesign and getImage all refer to the same file during one
 * run.
 */
package com.jalsano.dreamcurtains.helpers;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EnvironmentImages {

    private static int dimenWidthCm;
    private static int dimenWidthPx;
    private static int dimenHeightCm;
    private static int dimenHeightPx;
    private static int dimenScreenWidthPx;
    private static int dimenScreenHeightPx;
    public static String imageBrushDirectoryName = "/Dream Curtains Temp";
    public static String imageBrushUpName = "DreamCurtainsTempImageBrush.png";

    /**
     * Built once at class load from Math.random with the dot removed. For example, 0.123 gives
     * "Temp_Saved_Design_0123", and a new run picks a new name, so these methods cannot find files
     * from earlier runs.
     */
    static final String fileName = "Temp_Saved_Design_" + String.valueOf(Math.random()).replace(".", "");

    private static File getSavedDesignsFolder() {
        File folder = new File(
                (String.format("%s/%s", ImagesHelper.getBaseDataFolder(), "TempEnvDesignImages")));
        if(!folder.isDirectory()) {
            // mkdir creates only the last folder level; its result is only logged, and the folder
            // object is returned either way.
            boolean res = folder.mkdir();

            Log.d("BD", String.valueOf(res));
        }

        return folder;
    }

    /**
     * Any existing file is deleted and then rewritten as a PNG. The quality value of 100 has no
     * effect on PNG, which is lossless. Exceptions are printed, and the stream is closed in
     * finally.
     */
    public static void saveDesign(Bitmap source) {
        FileOutputStream out = null;
        try {
            File photoFile = new File(String.format("%s/%s", getSavedDesignsFolder(), fileName));

            if(photoFile.exists()) {
                boolean res = photoFile.delete();
                photoFile = new File(String.format("%s/%s", getSavedDesignsFolder(), fileName));
            }

            out = new FileOutputStream(photoFile);
            source.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteSavedDesign() {
        File photo = new File(String.format("%s/%s", getSavedDesignsFolder(), fileName));
        if(photo.exists()) {
            boolean res = photo.delete();
            Log.d("BD", String.valueOf(res));
        }
    }

    public static File getImage() {
        return new File(String.format("%s/%s", getSavedDesignsFolder(), fileName));
    }

    public static File getLocalBrushUpImage() {
        // This is the same path that saveImageBrushUpLocally writes to, so the two stay in step.
        File folder = new File("/sdcard" + imageBrushDirectoryName + "/");

        return new File(folder, imageBrushUpName);
    }

    public static void saveImageBrushUpLocally(Bitmap bitmap) {
        try {

            File folder = new File(Environment.getExternalStorageDirectory() + imageBrushDirectoryName);

            if (!folder.exists()) {
                // mkdirs also creates any missing parent folders.
                new File("/sdcard" + imageBrushDirectoryName + "/").mkdirs();
            }

            folder = new File("/sdcard" + imageBrushDirectoryName + "/");

            File photoFile = new File(folder, imageBrushUpName);

            FileOutputStream out = new FileOutputStream(photoFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * These accessors only store and return values; no scaling between centimetres and pixels
     * happens here.
     */
    public static int getDimenWidthCm() {
        return dimenWidthCm;
    }

    public static void setDimenWidthCm(int dimenWidthCm) {
        EnvironmentImages.dimenWidthCm = dimenWidthCm;
    }

    public static int getDimenWidthPx() {
        return dimenWidthPx;
    }

    public static void setDimenWidthPx(int dimenWidthPx) {
        EnvironmentImages.dimenWidthPx = dimenWidthPx;
    }

    public static int getDimenHeightCm() {
        return dimenHeightCm;
    }

    public static void setDimenHeightCm(int dimenHeightCm) {
        EnvironmentImages.dimenHeightCm = dimenHeightCm;
    }

    public static int getDimenHeightPx() {
        return dimenHeightPx;
    }

    public static void setDimenHeightPx(int dimenHeightPx) {
        EnvironmentImages.dimenHeightPx = dimenHeightPx;
    }

    public static int getDimenScreenWidthPx() {
        return dimenScreenWidthPx;
    }

    public static void setDimenScreenWidthPx(int dimenScreenWidthPx) {
        EnvironmentImages.dimenScreenWidthPx = dimenScreenWidthPx;
    }

    public static int getDimenScreenHeightPx() {
        return dimenScreenHeightPx;
    }

    public static void setDimenScreenHeightPx(int dimenScreenHeightPx) {
        EnvironmentImages.dimenScreenHeightPx = dimenScreenHeightPx;
    }
}
