package com.jalsano.dreamcurtains.sync.data;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.TypePartModel;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Type Part used to establish connections with the local database
 * This class is used to request data from Cloud and from local database
 */
public class TypePart {
    /**
     * Static dao used for operations with type parts
     */
    static RuntimeExceptionDao<TypePartModel, Integer> runtimeDao;

    /**
     * Tag used for logging type part sync actions
     */
    String logName = "Type Parts Sync";

    /**
     * Database helper
     */
    DatabaseHelper dbHelper;

    /**
     * List of coming type part ids
     */
    List<Integer> _comingIds;

    /**
     * Constructor for initializing database helper with singleton instance and getting the runtime dao
     */
    public TypePart() {
        // get database helper
        dbHelper = OpenHelperManager.getHelper(DCApplication.getInstance(), DatabaseHelper.class);
        // reload runtime dao
        runtimeDao = dbHelper.getTypePartRuntimeDao();
    }

    /**
     * Clear user data
     */
    public static void clearOnLogout() {
        // Relies on runtimeDao having been set by a TypePart constructor, since this static method
        // never sets it. Any failure is only printed, including a dao that is still null.
        try {
            List<TypePartModel> list = runtimeDao.queryForAll();
            runtimeDao.delete(list);
            // Rows are deleted before their picture files are removed from local storage.
            ImagesHelper.clearTypePartPictures();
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
    public final Dao.CreateOrUpdateStatus InsertOrUpdate(TypePartModel item) {
        try {
            // Inserts when no row with this id exists, otherwise updates it. Returns null on a
            // SQLite failure, so callers cannot tell a failure from a missing status.
            return runtimeDao.createOrUpdate(item);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return get all list of type parts
     */
    public final List<TypePartModel> getAll() {
        return runtimeDao.queryForAll();
    }

    /**
     * @return count of type parts in local database
     */
    public final long getCount() {
        return runtimeDao.countOf();
    }

    /**
     * @return find the date of latest updated type part
     */
    private String getMaxDate() {
        // create calendar instance
        Calendar calendar = new GregorianCalendar(2015, 1, 1, 0, 0, 0);
        // Locale.US keeps digits and names in the format independent of the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US);
        Date maxDate = calendar.getTime();
        QueryBuilder<TypePartModel, Integer> queryBuilder = runtimeDao.queryBuilder();
        queryBuilder.selectColumns("ChangeTS");
        // Descending order with a limit of 1 fetches only the newest ChangeTS. Only that column is
        // loaded.
        queryBuilder.orderBy("ChangeTS", false);
        queryBuilder.limit(1L);
        try {
            TypePartModel typePart = queryBuilder.queryForFirst();
            if (typePart != null) {
                if (typePart.getChangeTs() != null)
                    maxDate = typePart.getChangeTs();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dateFormat.format(maxDate);
    }

    /**
     * Get all type parts from web service and add them to local database
     */
    public void getFromApiAndSaveLocally() {

        // The local row count and the newest change date are sent along with the request. getCount
        // is a long, which %d accepts.
        String requestUrl = String.format("%stypeparts?numberOfTypes=%d&lastChange=%s",
                DCApplication.getSyncApiUrl(), getCount(), getMaxDate());
        JsonArrayRequest listTypePartsRequest = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                // The request is marked finished before the rows are saved, so RequestManager does
                // not wait for the database and picture work.
                RequestManager.getInstance().requestFinished();
                // Volley delivers this callback on the main thread, so parsing, database access
                // and picture downloads are moved to a worker thread.
                Thread saveTypePartsThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same date format as getMaxDate, so ChangeTS values from the
                        // server parse into Date fields.
                        Gson gson = new GsonBuilder().setDateFormat(DCApplication.getDateFormat()).create();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                TypePartModel jsonTypePart = gson.fromJson(response.getJSONObject(i).toString(), TypePartModel.class);
                                // The local row is read before the update so its old picture name
                                // can be compared with the server's.
                                TypePartModel localTypePart = runtimeDao.queryForId(jsonTypePart.getTypePartId());
                                boolean picAtServer = (jsonTypePart.getTypePartPicture() != null);
                                boolean picAtDevice = (localTypePart != null && localTypePart.getTypePartPicture() != null);
                                boolean theSamePicture = (picAtServer && picAtDevice && jsonTypePart.getTypePartPicture().equals(localTypePart.getTypePartPicture()));
                                boolean iPushedDeletion = false;
                                // The device has a picture that differs from the server's, or the
                                // server has none. The old file is removed and the server picture
                                // is fetched, so the fall-through download below is skipped.
                                if (picAtDevice && !theSamePicture) {
                                    // delete local picture to get the latest server picture
                                    ImagesHelper.clearTypePartPicture(localTypePart.getTypePartPicture());
                                    // get and save the new picture
                                    ImagesHelper.getAndSaveTypePartPicture(jsonTypePart.getTypePartPicture());
                                    // update flag
                                    iPushedDeletion = true;
                                }
                                // Same picture name on both sides: the download is skipped only
                                // when the stored file checks out. For example, a matching name
                                // whose file is missing is downloaded again below.
                                if (picAtServer && picAtDevice && theSamePicture) {
                                    // check if picture exists and works properly
                                    boolean proper = ImagesHelper.checkTypePartPictureExistence(jsonTypePart.getTypePartPicture());
                                    // if proper then update flag
                                    if (proper)
                                        iPushedDeletion = true;
                                }
                                // Reached when the server has a picture and nothing above handled
                                // it: either a new row, a row with no local picture, or a failed
                                // existence check.
                                if (picAtServer && !iPushedDeletion) {
                                    // get and save the new picture
                                    ImagesHelper.getAndSaveTypePartPicture(jsonTypePart.getTypePartPicture());
                                }
                                // The row is saved only after its picture has been handled.
                                InsertOrUpdate(jsonTypePart);
                                if (_comingIds == null)
                                    _comingIds = new ArrayList<>();
                                // Only items that get this far are recorded. An item that throws
                                // earlier is left out, and checkForDeletion treats it as absent
                                // from the server.
                                _comingIds.add(jsonTypePart.getTypePartId());
                            } catch (Exception e) {
                                // One bad item is printed and skipped; the rest of the response is
                                // still processed.
                                e.printStackTrace();
                            }
                        }
                        // check if deletion is needed
                        checkForDeletion();
                        Log.d(logName, "Just finished getting all type parts. Like e kie!");
                    }
                });
                saveTypePartsThread.start();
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
        RequestManager.getInstance().addRequest(listTypePartsRequest);
    }

    /**
     * Check for deletion of type parts that are not included in server list
     */
    private void checkForDeletion() {
        // No received ids means nothing is deleted. An empty or fully failing response therefore
        // never clears the local table.
        if (_comingIds == null || _comingIds.isEmpty())
            return;
        QueryBuilder<TypePartModel, Integer> queryBuilder = runtimeDao.queryBuilder();
        try {
            // Every local row whose id was not in this response is selected for deletion.
            queryBuilder.where().notIn("TypePartId", _comingIds);
            queryBuilder.selectColumns("TypePartPicture");
            List<TypePartModel> toBeDeleted = queryBuilder.query();
            if (toBeDeleted.size() > 0) {
                // we have something to delete
                // call delete routine
                deleteNonExistentTypeParts(toBeDeleted);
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
     * Delete all type parts that are not included in server list, together with their pictures
     *
     * @param list list of type parts to be deleted
     */
    private void deleteNonExistentTypeParts(List<TypePartModel> list) {
        try {
            // One try wraps the whole loop, so the first failure stops the remaining deletions.
            for (int i = 0; i < list.size(); i++) {
                TypePartModel item = list.get(i);
                // delete picture from local storage
                ImagesHelper.clearTypePartPicture(item.getTypePartPicture());
                // delete
                runtimeDao.deleteById(item.getTypePartId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
