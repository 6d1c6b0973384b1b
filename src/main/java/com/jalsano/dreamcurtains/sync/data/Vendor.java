package com.jalsano.dreamcurtains.sync.data;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.VendorModel;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Vendor used to establish connections with the local database
 * This class is used to request data from Cloud and from local database
 */
public class Vendor {
    /**
     * Static dao used for operations with vendors
     */
    static RuntimeExceptionDao<VendorModel, Integer> runtimeDao;

    /**
     * Tag used for logging vendor sync actions
     */
    String logName = "Vendors Sync";

    /**
     * Database helper
     */
    DatabaseHelper dbHelper;

    /**
     * List of coming vendor ids
     */
    List<Integer> _comingIds;

    /**
     * Constructor for initializing database helper with singleton instance and getting the runtime dao
     */
    public Vendor() {
        // Each new Vendor replaces the static runtimeDao shared by all instances and by the static
        // methods.
        createNecessaryStuff();
    }

    /**
     * Helper for initializing some stuff
     */
    private void createNecessaryStuff() {
        // get database helper
        dbHelper = OpenHelperManager.getHelper(DCApplication.getInstance(), DatabaseHelper.class);
        // reload runtime dao
        runtimeDao = dbHelper.getVendorRuntimeDao();
    }

    /**
     * Clear user data
     */
    public static void clearOnLogout() {
        try {
            // Goes through getAll, which sets runtimeDao itself if no Vendor has been constructed
            // yet.
            List<VendorModel> list = getAll();
            runtimeDao.delete(list);
            ImagesHelper.clearVendorPictures();
            // Clearing the object cache after the delete stops cached models of the removed rows
            // from being handed out later.
            runtimeDao.clearObjectCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Insert object if it doesn't exist or update it if it exists in the database
     *
     * @param item item to be inserted or updated
     */
    public final Dao.CreateOrUpdateStatus InsertOrUpdate(VendorModel item) {
        try {
            // Inserts when no row with this id exists, otherwise updates it. Returns null on a
            // database failure.
            return runtimeDao.createOrUpdate(item);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return get all list of vendors
     */
    public static List<VendorModel> getAll() {
        try {
            // Lets this static method work before any Vendor has been constructed.
            if (runtimeDao == null) {
                DatabaseHelper dbHelper = OpenHelperManager.getHelper(DCApplication.getInstance(), DatabaseHelper.class);
                // reload runtime dao
                runtimeDao = dbHelper.getVendorRuntimeDao();
            }
            QueryBuilder<VendorModel, Integer> queryBuilder = runtimeDao.queryBuilder();
            // Only the listed display columns are loaded into the returned models.
            queryBuilder.selectColumns("VendorName", "VendorAddress", "IsActiveVendor", "VendorTel"
                    , "VendorFax", "VendorEmail", "VendorQuotationEmail", "VendorWeb", "VendorDescription", "VendorOrder", "VendorLogo");
            // Ascending VendorOrder gives the order in which vendors are listed.
            queryBuilder.orderBy("VendorOrder", true);
            PreparedQuery<VendorModel> preparedQuery = queryBuilder.prepare();
            return runtimeDao.query(preparedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure is printed and null is returned, never an empty list, so callers must check
        // for null.
        return null;
    }


    /**
     * @return count of vendors in local database
     */
    public final long getCount() {
        return runtimeDao.countOf();
    }

    /**
     * @return find the date of latest updated vendor
     */
    private String getMaxDate() {
        // create calendar instance
        Calendar calendar = new GregorianCalendar(2015, 1, 1, 0, 0, 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US);
        Date maxDate = calendar.getTime();
        QueryBuilder<VendorModel, Integer> queryBuilder = runtimeDao.queryBuilder();
        queryBuilder.selectColumns("ChangeTS");
        // Descending order with a limit of 1 fetches only the newest ChangeTS.
        queryBuilder.orderBy("ChangeTS", false);
        queryBuilder.limit(1L);
        try {
            VendorModel vendor = queryBuilder.queryForFirst();
            if (vendor != null) {
                if (vendor.getChangeTs() != null)
                    maxDate = vendor.getChangeTs();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dateFormat.format(maxDate);
    }

    /**
     * Get all vendors from web service and add them to local database
     */
    public void getFromApiAndSaveLocally() {

        // The client id, the local row count and the newest change date are all sent with the
        // request.
        String requestUrl = String.format("%svendors?clientId=%d&numberOfVendors=%d&lastChange=%s",
                DCApplication.getSyncApiUrl(), DCApplication.getClientId(), getCount(), getMaxDate());
        JsonArrayRequest listVendorsRequest = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                // The request is marked finished before the rows are saved, so RequestManager does
                // not wait for the database and logo work.
                RequestManager.getInstance().requestFinished();
                // Volley delivers this callback on the main thread, so parsing, database access
                // and logo downloads are moved to a worker thread.
                Thread saveVendorsThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same date format as getMaxDate, so ChangeTS values from the
                        // server parse into Date fields.
                        Gson gson = new GsonBuilder().setDateFormat(DCApplication.getDateFormat()).create();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                VendorModel jsonVendor = gson.fromJson(response.getJSONObject(i).toString(), VendorModel.class);
                                VendorModel localVendor = runtimeDao.queryForId(jsonVendor.getVendorId());
                                boolean picAtServer = (jsonVendor.getVendorLogo() != null);
                                boolean picAtDevice = (localVendor != null && localVendor.getVendorLogo() != null);
                                boolean theSamePicture = (picAtServer && picAtDevice && jsonVendor.getVendorLogo().equals(localVendor.getVendorLogo()));
                                boolean iPushedDeletion = false;
                                // The device has a logo that differs from the server's, or the
                                // server has none. The old file is removed and the server logo is
                                // fetched, so the fall-through download below is skipped.
                                if (picAtDevice && !theSamePicture) {
                                    // delete local picture to get the latest server picture
                                    ImagesHelper.clearVendorPicture(localVendor.getVendorLogo());
                                    // get and save the new picture
                                    ImagesHelper.getAndSaveVendorPicture(jsonVendor.getVendorLogo());
                                    // update flag
                                    iPushedDeletion = true;
                                }
                                // Same logo name on both sides: the download is skipped only when
                                // the stored file checks out. A matching name whose file is
                                // missing is downloaded again below.
                                if (picAtServer && picAtDevice && theSamePicture) {
                                    // check if picture exists and works properly
                                    boolean proper = ImagesHelper.checkVendorPictureExistence(jsonVendor.getVendorLogo());
                                    // if proper then update flag
                                    if (proper)
                                        iPushedDeletion = true;
                                }
                                // Reached for new rows, rows without a local logo, or a failed
                                // existence check.
                                if (picAtServer && !iPushedDeletion) {
                                    // get and save the new picture
                                    ImagesHelper.getAndSaveVendorPicture(jsonVendor.getVendorLogo());
                                }
                                // insert or update vendor data after processing the picture
                                InsertOrUpdate(jsonVendor);
                                if (_comingIds == null)
                                    _comingIds = new ArrayList<>();
                                // Only vendors that get this far are recorded. Any vendor missing
                                // from this list is deleted by checkForDeletion.
                                _comingIds.add(jsonVendor.getVendorId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // check if deletion is needed
                        checkForDeletion();
                        Log.d(logName, "Just finished getting all vendors. Like e kie!");
                    }
                });
                saveVendorsThread.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(logName, error.toString());
                // The request is marked finished on error as well, so RequestManager is not left
                // waiting.
                RequestManager.getInstance().requestFinished();
            }
        });
        RequestManager.getInstance().addRequest(listVendorsRequest);
    }

    /**
     * Check for deletion of vendors that are not included in server list
     */
    private void checkForDeletion() {
        // No received ids means nothing is deleted, so an empty response never clears the local
        // table.
        if (_comingIds == null || _comingIds.isEmpty())
            return;
        QueryBuilder<VendorModel, Integer> queryBuilder = runtimeDao.queryBuilder();
        try {
            // Every local vendor whose id was not in this response is selected for deletion.
            queryBuilder.where().notIn("VendorId", _comingIds);
            queryBuilder.selectColumns("VendorLogo");
            List<VendorModel> toBeDeleted = queryBuilder.query();
            if (toBeDeleted.size() > 0) {
                // we have something to delete
                // call delete routine
                deleteNonExistentVendors(toBeDeleted);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // we no longer need it
        _comingIds = null;
        // The list is reset so the next sync on this instance starts with no ids.
        _comingIds = new ArrayList<>();
    }

    /**
     * Delete all vendors that are not included in server list, together with their logos
     *
     * @param list list of vendors to be deleted
     */
    private void deleteNonExistentVendors(List<VendorModel> list) {
        try {
            // One try wraps the whole loop, so the first failure stops the remaining deletions.
            for (int i = 0; i < list.size(); i++) {
                VendorModel item = list.get(i);
                // delete logo from local storage
                ImagesHelper.clearVendorPicture(item.getVendorLogo());
                // delete
                runtimeDao.deleteById(item.getVendorId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
