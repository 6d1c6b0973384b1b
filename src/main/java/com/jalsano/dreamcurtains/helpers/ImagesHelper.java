/*
 * Keeps local copies of server images, one folder per kind (categories, collections, parts,
 * products, profile, type parts, vendors), under a shared base data folder. For each kind, a
 * folder getter creates its directory on demand and an existence check looks for a named file. A
 * download method queues a Volley ImageRequest through RequestManager and writes the returned
 * bitmap as a PNG into that folder, and clear methods delete one file or the whole folder's
 * contents. getBaseDataFolder picks external storage when it is mounted and otherwise the app's
 * internal files directory.
 */
package com.jalsano.dreamcurtains.helpers;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.service.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagesHelper {

    /**
     * Tag for the folder-creation and delete results logged across the class; downloads log under
     * their own per-kind tags.
     */
    static String logName = "Images Sync";

    public static File getBaseDataFolder(){

        // External storage is used only when its state is exactly MEDIA_MOUNTED, meaning it is
        // readable and writable.
        String state = Environment.getExternalStorageState();
        File baseFolder = null;
        if(state.equals(Environment.MEDIA_MOUNTED)) {
            baseFolder = new File(Environment.getExternalStorageDirectory(), "DCLocalData");
            if(!baseFolder.isDirectory()){
                // Only logs whether mkdirs succeeded; the isDirectory check below decides which
                // folder is returned.
                Log.d("BD", String.valueOf(baseFolder.mkdirs()));
            }
        }

        // when the external folder is not available the app's internal files dir is used
        if(baseFolder == null || !baseFolder.isDirectory()){
            baseFolder = DCApplication.getInstance().getApplicationContext().getFilesDir();
        }

        return baseFolder;
    }

    private static void deletePicturesIn(File folder){
        // Deletes only direct children and ignores each result; File.delete fails on a non-empty
        // subfolder. listFiles gives null for a missing or unreadable folder, and every caller
        // wraps this call in a catch block.
        for (File picture : folder.listFiles()) {
            picture.delete();
        }
    }

    /**
     * strFileName is a full path, and an existing file at that path is replaced.
     */
    private static void saveImageLocally(Bitmap bitmap, String strFileName){

        FileOutputStream fos = null;
        try {
            File file = new File(strFileName);
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output; the file keeps
            // whatever name the caller passed.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //-----=====<<<<<*>>>>>=====-----//
    //---------CATEGORIES IMAGES------//
    //-----=====<<<<<*>>>>>=====-----//
    public static File getCategoryPicturesFolder() {

        // The path is the base folder plus CategoriesImages; mkdirs also creates the base folder
        // if it is missing.
        File cimages = new File(String.format("%s/%s", getBaseDataFolder(), "CategoriesImages"));
        if(!cimages.isDirectory()){
            boolean created = cimages.mkdirs();
            Log.i(logName, String.valueOf(created));
        }

        return cimages;
    }

    /**
     * Calling this also creates the category folder on first use, because it goes through
     * getCategoryPicturesFolder.
     */
    public static boolean checkCategoryPictureExistence(String fileName){

        File parentFolder = getCategoryPicturesFolder();
        File picture = new File(parentFolder, fileName);
        return picture.exists();
    }

    public static void getAndSaveCategoryPicture(final String imageName){

        // An empty name would request the bare folder path, so nothing is queued.
        if(imageName.isEmpty()) return;

        // Only spaces are encoded, e.g. "red velvet.png" becomes red%20velvet.png after the
        // category base path and a slash; the local file keeps the original name.
        String strImageUrl = String.format("%s/%s", getCategoryPicturesUrl(), imageName.replace(" ", "%20"));

        // Both size limits are 0, so Volley decodes the image at its full size.
        ImageRequest ir = new ImageRequest(strImageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(final Bitmap bitmap) {
                // requestFinished is called once here on success and once in the error listener,
                // which matches the single addRequest below.
                RequestManager.getInstance().requestFinished();
                (new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The save runs on a new thread, so the listener returns before
                                // the file is on disk, and an existence check made at once may
                                // still find nothing.
                                File file = new File(getCategoryPicturesFolder(), imageName);
                                saveImageLocally(bitmap, file.getPath());
                                Log.d("BD-Categories", file.toString());
                            }
                        }
                )).start();
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("BD-Categories", volleyError.toString());
                RequestManager.getInstance().requestFinished();
            }
        });
        // Nothing is fetched until the request is handed to RequestManager here.
        RequestManager.getInstance().addRequest(ir);
    }

    public static void clearCategoryPicture(String fileName){

        // delete returns false when the file is absent; that result is only logged.
        boolean correctly = new File(String.format("%s/%s", getCategoryPicturesFolder(), fileName)).delete();
        Log.i(logName, String.valueOf(correctly));
    }

    public static void clearCategoryPictures(){

        try {
            // Any exception, such as from a null folder listing, is printed and not rethrown.
            deletePicturesIn(getCategoryPicturesFolder());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //-----=====<<<<<*>>>>>=====-----//
    //--------COLLECTION IMAGES-------//
    //-----=====<<<<<*>>>>>=====-----//
    public static File getCollectionPicturesFolder() {

        // Same layout as the category folder, under CollectionsImages.
        File cimages = new File(String.format("%s/%s", getBaseDataFolder(), "CollectionsImages"));
        if(!cimages.isDirectory()){
            boolean created = cimages.mkdirs();
            Log.i(logName, String.valueOf(created));
        }

        return cimages;
    }

    public static boolean checkCollectionPictureExistence(String fileName){

        // The folder getter creates CollectionsImages if it is missing, even when only checking.
        File parentFolder = getCollectionPicturesFolder();
        File picture = new File(parentFolder, fileName);
        return picture.exists();
    }

    public static void getAndSaveCollectionPicture(final String imageName){

        if(imageName.isEmpty()) return;

        // The URL is built from the collections base path in the same way as for categories.
        String strImageUrl = String.format("%s/%s", getCollectionPicturesUrl(), imageName.replace(" ", "%20"));

        ImageRequest ir = new ImageRequest(strImageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(final Bitmap bitmap) {
                // Marks the request finished before the save thread starts, so RequestManager sees
                // it done while the file may still be written.
                RequestManager.getInstance().requestFinished();
                (new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The file is named exactly imageName, spaces included, so
                                // checkCollectionPictureExistence finds it under that name.
                                File file = new File(getCollectionPicturesFolder(), imageName);
                                saveImageLocally(bitmap, file.getPath());
                                Log.d("BD-Collections", file.toString());
                            }
                        }
                )).start();
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("BD-Collections", volleyError.toString());
                // A failed download only logs and releases the request; no file is written and
                // none is removed.
                RequestManager.getInstance().requestFinished();
            }
        });
        RequestManager.getInstance().addRequest(ir);
    }

    public static void clearCollectionPicture(String fileName){

        try {
            // Unlike the category version, this delete is inside a try block, so an exception is
            // printed and not thrown.
            boolean correctly = new File(String.format("%s/%s", getCollectionPicturesFolder(), fileName)).delete();
            Log.i(logName, String.valueOf(correctly));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearCollectionPictures(){

        try{
            deletePicturesIn(getCollectionPicturesFolder());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //-----=====<<<<<*>>>>>=====-----//
    //---------PART IMAGES------------//
    //-----=====<<<<<*>>>>>=====-----//
    public static File getPartPicturesFolder() {

        // Same layout as the other kinds, under PartsImages.
        File cimages = new File(String.format("%s/%s", getBaseDataFolder(), "PartsImages"));
        if(!cimages.isDirectory()){
            boolean created = cimages.mkdirs();
            Log.i(logName, String.valueOf(created));
        }

        return cimages;
    }

    public static boolean checkPartPictureExistence(String fileName){

        File parentFolder = getPartPicturesFolder();
        File picture = new File(parentFolder, fileName);
        return picture.exists();
    }

    public static void getAndSavePartPicture(final String imageName){

        // Empty names are skipped, as for every kind.
        if(imageName.isEmpty()) return;

        // Spaces become %20 before the name is added to the parts base path.
        String strImageUrl = String.format("%s/%s", getPartPicturesUrl(), imageName.replace(" ", "%20"));

        ImageRequest ir = new ImageRequest(strImageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(final Bitmap bitmap) {
                // Released before the thread starts, as in the other download methods.
                RequestManager.getInstance().requestFinished();
                (new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Saved under the raw imageName inside PartsImages.
                                File file = new File(getPartPicturesFolder(), imageName);
                                saveImageLocally(bitmap, file.getPath());
                                Log.d("BD-Parts", file.toString());
                            }
                        }
                )).start();
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are logged under BD-Parts, and the request is still released.
                Log.d("BD-Parts", volleyError.toString());
                RequestManager.getInstance().requestFinished();
            }
        });
        RequestManager.getInstance().addRequest(ir);
    }

    public static void clearPartPicture(String fileName){

        // No try block here, so an exception from building the path or deleting reaches the
        // caller.
        boolean correctly = new File(String.format("%s/%s", getPartPicturesFolder(), fileName)).delete();
        Log.i(logName, String.valueOf(correctly));
    }

    public static void clearPartPictures(){

        try{
            deletePicturesIn(getPartPicturesFolder());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //-----=====<<<<<*>>>>>=====-----//
    //--------PRODUCT IMAGES----------//
    //-----=====<<<<<*>>>>>=====-----//
    public static File getProductPicturesFolder() {

        // Same layout as the other kinds, under ProductsImages.
        File cimages = new File(String.format("%s/%s", getBaseDataFolder(), "ProductsImages"));
        if(!cimages.isDirectory()){
            boolean created = cimages.mkdirs();
            Log.i(logName, String.valueOf(created));
        }

        return cimages;
    }

    public static boolean checkProductPictureExistence(String fileName){

        File parentFolder = getProductPicturesFolder();
        File picture = new File(parentFolder, fileName);
        return picture.exists();
    }

    public static void getAndSaveProductPicture(final String imageName){

        if(imageName.isEmpty()) return;

        // The products base path plus a slash and the name with spaces encoded.
        String strImageUrl = String.format("%s/%s", getProductPicturesUrl(), imageName.replace(" ", "%20"));

        ImageRequest ir = new ImageRequest(strImageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(final Bitmap bitmap) {
                RequestManager.getInstance().requestFinished();
                (new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Written as a PNG under the unencoded name inside ProductsImages.
                                File file = new File(getProductPicturesFolder(), imageName);
                                saveImageLocally(bitmap, file.getPath());
                                Log.d("BD-Products", file.toString());
                            }
                        }
                )).start();
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("BD-Products", volleyError.toString());
                // The error path also calls requestFinished, keeping one call per queued request.
                RequestManager.getInstance().requestFinished();
            }
        });
        RequestManager.getInstance().addRequest(ir);
    }

    public static void clearProductPicture(String fileName){

        // Result only logged; a missing file gives false without an error.
        boolean correctly = new File(String.format("%s/%s", getProductPicturesFolder(), fileName)).delete();
        Log.i(logName, String.valueOf(correctly));
    }

    public static void clearProductPictures(){

        try{
            deletePicturesIn(getProductPicturesFolder());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //-----=====<<<<<*>>>>>=====-----//
    //------PROFILE PICTURE-----------//
    //-----=====<<<<<*>>>>>=====-----//
    public static File getProfilePicturesFolder() {

        // Same layout as the other kinds, under ProfileImages.
        File cimages = new File(String.format("%s/%s", getBaseDataFolder(), "ProfileImages"));
        if(!cimages.isDirectory()){
            boolean created = cimages.mkdirs();
            Log.i(logName, String.valueOf(created));
        }

        return cimages;
    }

    /**
     * Profile pictures have no existence check, and clearing removes the whole folder, not a
     * single named file.
     */
    public static void getAndSaveProfilePicture(final String imageName){

        if(imageName.isEmpty()) return;

        // Profile images use the Users base path.
        String strImageUrl = String.format("%s/%s", getProfilePicturesUrl(), imageName.replace(" ", "%20"));

        ImageRequest ir = new ImageRequest(strImageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(final Bitmap bitmap) {
                RequestManager.getInstance().requestFinished();
                (new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // A new name adds a second file beside any earlier one until
                                // clearProfilePicture runs.
                                File file = new File(getProfilePicturesFolder(), imageName);
                                saveImageLocally(bitmap, file.getPath());
                                Log.d("BD-Profile", file.toString());
                            }
                        }
                )).start();
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("BD-Profile", volleyError.toString());
                RequestManager.getInstance().requestFinished();
            }
        });
        RequestManager.getInstance().addRequest(ir);
    }

    /**
     * Takes no name and empties the whole profile folder.
     */
    public static void clearProfilePicture(){

        try{
            deletePicturesIn(getProfilePicturesFolder());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //-----=====<<<<<*>>>>>=====-----//
    //-----TYPE PART IMAGES----------//
    //-----=====<<<<<*>>>>>=====-----//
    public static File getTypePartPicturesFolder() {

        // Same layout as the other kinds, under TypePartsImages.
        File cimages = new File(String.format("%s/%s", getBaseDataFolder(), "TypePartsImages"));
        if(!cimages.isDirectory()){
            boolean created = cimages.mkdirs();
            Log.i(logName, String.valueOf(created));
        }

        return cimages;
    }

    public static boolean checkTypePartPictureExistence(String fileName){

        File parentFolder = getTypePartPicturesFolder();
        File picture = new File(parentFolder, fileName);
        return picture.exists();
    }

    public static void getAndSaveTypePartPicture(final String imageName){

        if(imageName.isEmpty()) return;

        // Built from the type-parts base path with spaces encoded.
        String strImageUrl = String.format("%s/%s", getTypePartPicturesUrl(), imageName.replace(" ", "%20"));

        ImageRequest ir = new ImageRequest(strImageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(final Bitmap bitmap) {
                RequestManager.getInstance().requestFinished();
                (new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Saved on its own thread under the unencoded name.
                                File file = new File(getTypePartPicturesFolder(), imageName);
                                saveImageLocally(bitmap, file.getPath());
                                Log.d("BD-TypeParts", file.toString());
                            }
                        }
                )).start();
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("BD-TypeParts", volleyError.toString());
                RequestManager.getInstance().requestFinished();
            }
        });
        RequestManager.getInstance().addRequest(ir);
    }

    public static void clearTypePartPicture(String fileName){

        // No try block, as with the part and product single deletes.
        boolean correctly = new File(String.format("%s/%s", getTypePartPicturesFolder(), fileName)).delete();
        Log.i(logName, String.valueOf(correctly));
    }

    public static void clearTypePartPictures(){

        try{
            deletePicturesIn(getTypePartPicturesFolder());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //-----=====<<<<<*>>>>>=====-----//
    //-----VENDOR IMAGES--------------//
    //-----=====<<<<<*>>>>>=====-----//
    public static File getVendorPicturesFolder() {

        // Same layout as the other kinds, under VendorsImages.
        File cimages = new File(String.format("%s/%s", getBaseDataFolder(), "VendorsImages"));
        if(!cimages.isDirectory()){
            boolean created = cimages.mkdirs();
            Log.i(logName, String.valueOf(created));
        }

        return cimages;
    }

    public static boolean checkVendorPictureExistence(String fileName){

        File parentFolder = getVendorPicturesFolder();
        File picture = new File(parentFolder, fileName);
        return picture.exists();
    }

    public static void getAndSaveVendorPicture(final String imageName){

        if(imageName.isEmpty()) return;

        // The vendors base path plus a slash and the name with spaces encoded.
        String strImageUrl = String.format("%s/%s", getVendorPicturesUrl(), imageName.replace(" ", "%20"));

        ImageRequest ir = new ImageRequest(strImageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(final Bitmap bitmap) {
                RequestManager.getInstance().requestFinished();
                (new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Saved under the unencoded name inside VendorsImages.
                                File file = new File(getVendorPicturesFolder(), imageName);
                                saveImageLocally(bitmap, file.getPath());
                                Log.d("BD-Vendors", file.toString());
                            }
                        }
                )).start();
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("BD-Vendors", volleyError.toString());
                RequestManager.getInstance().requestFinished();
            }
        });
        RequestManager.getInstance().addRequest(ir);
    }

    public static void clearVendorPicture(String fileName){

        try {
            // Inside a try block like the collection delete, so exceptions are printed and not
            // thrown.
            boolean correctly = new File(String.format("%s/%s", getVendorPicturesFolder(), fileName)).delete();
            Log.i(logName, String.valueOf(correctly));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearVendorPictures(){

        try {
            deletePicturesIn(getVendorPicturesFolder());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //-----=====<<<<<*>>>>>=====-----//
    //-------- IMAGES URLS ----------//
    //-----=====<<<<<*>>>>>=====-----//
    public static String getCategoryPicturesUrl(){
        // Each base path is plain http, and downloads append a slash and the encoded file name.
        return "http://admin.shop.example/Files/Categories";
    }

    public static String getCollectionPicturesUrl(){
        return "http://admin.shop.example/Files/Collections";
    }

    public static String getPartPicturesUrl(){
        return "http://admin.shop.example/Files/Parts";
    }

    public static String getProductPicturesUrl(){
        return "http://admin.shop.example/Files/Products";
    }

    public static String getProfilePicturesUrl(){
        return "http://admin.shop.example/Files/Users";
    }

    public static String getTypePartPicturesUrl(){
        return "http://admin.shop.example/Files/TypeParts";
    }

    public static String getVendorPicturesUrl(){
        return "http://admin.shop.example/Files/Vendors";
    }
}
