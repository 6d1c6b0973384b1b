/*
 * Saves rendered layouts and copies bundled assets into folders under the external storage root,
 * and lists the files in a named folder there. save draws a layout into a bitmap and writes it as
 * a JPEG under a random unused name. createDirIfNotExists creates a named folder and then calls
 * createDefaultPictures, which uses listAssetFiles to copy every root-level asset into it.
 * listFiles goes through getStorageDir, which creates the folder when it is missing before it is
 * listed.
 */
package com.jalsano.dreamcurtains.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class FileUtility {

    public static void save(FrameLayout layout, int quality){

        // Enabling and building the drawing cache renders the layout into the bitmap that
        // getDrawingCache then returns.
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        Bitmap b = layout.getDrawingCache();
        String path = Environment.getExternalStorageDirectory().toString();
        OutputStream fOut = null;
        File dir = new File(path+"/valtexAPeRUN");
        dir.mkdirs();
        // Names use a random number from 0 to 9999, e.g. Image-4271.jpg, and the loop keeps
        // drawing until the name is not already taken, so an existing image is not overwritten.
        File file = new File(dir, "Image-"+ new Random().nextInt(10000)+".jpg");
        while (file.exists()) file = new File(dir, "Image-"+ new Random().nextInt(10000)+".jpg");
        try {
            fOut = new FileOutputStream(file);
            // quality goes straight to JPEG compression, where 0 to 100 runs from the smallest
            // file to the best image.
            b.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void createDirIfNotExists(String nameDir, Context cnt) {

        File folder = new File(Environment.getExternalStorageDirectory().toString()+"/"+nameDir);

        folder.mkdirs();

        createDefaultPictures(folder, cnt);
    }

    public static void createDefaultPictures(File folder, Context cnt){

        // The asset list is fetched again for the bound and for each name; the empty path lists
        // the asset root.
        for (int i = 0; i < listAssetFiles("", cnt).length; i++) {

            File f = new File(folder, listAssetFiles("", cnt)[i]);

            //OPEN FROM THE ASSETS
            try (InputStream is = cnt.getAssets().open(listAssetFiles("", cnt)[i]);
                 OutputStream os = new FileOutputStream(f)) {

                // The whole asset is read in one call into a buffer sized by available().
                byte[] data = new byte[is.available()];
                is.read(data);
                os.write(data);

                is.close();
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String[] listAssetFiles(String path, Context cnt) {

        try {
            return cnt.getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null, not an empty array, when listing the assets throws.
        return null;
    }

    //GET THE FOLDER STORAGE DIRECTORY
    private static File getStorageDir(Context cnt, String nameDir) {
        String path = Environment.getExternalStorageDirectory().toString()+"/"+nameDir;
        File file = new File(path);

        if(!file.exists()){
            file.mkdirs();
        }

        return file;
    }

    public static ArrayList<File> listFiles(Context cnt, String nameDir){

        ArrayList<File> list = new ArrayList<File>();
        File[] files = getStorageDir(cnt, nameDir).listFiles();
        // listFiles gives null when the path is not a readable directory, and in that case an
        // empty list is returned.
        if (files != null) Collections.addAll(list, files);

        return list;
    }
}
