/*
 * Stores snapshots of views as PNG files in a SavedDesignsImages folder under ImagesHelper's base
 * data folder, and lists, resolves and deletes them by file name. Each method reaches the folder
 * through getSavedDesignsFolder, which creates it on first use.
 */
package com.jalsano.dreamcurtains.helpers;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SavedDesigns {

    public static File getSavedDesignsFolder() {

        File designs = new File(String.format("%s/%s", ImagesHelper.getBaseDataFolder(), "SavedDesignsImages"));
        if(!designs.isDirectory()){
            // mkdir creates only the last level, and that is enough because getBaseDataFolder
            // returns a folder that already exists.
            boolean i = designs.mkdir();
            Log.d("BD", String.valueOf(i));
        }

        return designs;
    }

    public static void saveDesign(View v, String designFileName) {

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap b = v.getDrawingCache();

        FileOutputStream fos = null;
        try {
            // All dots are removed from the name, so "room.1.png" is stored as room1png with no
            // extension; deleteSavedDesign and getFullImagePath take the name as stored, such as
            // one from getSavedDesigns.
            File file = new File(String.format("%s/%s", getSavedDesignsFolder(), designFileName.replace(".", "")));
            fos = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cache is destroyed on every path, so the next save renders the view again.
            v.destroyDrawingCache();
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteSavedDesign(String designFileName) {

        File file = new File(String.format("%s/%s", getSavedDesignsFolder(), designFileName));
        // A missing file is a silent no-op.
        if(!file.exists()) return;
        boolean i = file.delete();
        Log.d("BD", String.valueOf(i));
    }

    public static ArrayList<String> getSavedDesigns() {

        ArrayList<String> arrayList = new ArrayList<>();

        // Names come back in listFiles order, which File does not sort.
        for (File eachFile : getSavedDesignsFolder().listFiles()) {
            arrayList.add(eachFile.getName());
        }

        return arrayList;
    }

    public static File getFullImagePath(String design)
    {
        return new File(String.format("%s/%s", getSavedDesignsFolder(), design));
    }

    public static String getFullImagePathString(String design)
    {
        return String.format("%s/%s", getSavedDesignsFolder(), design);
    }
}
