/*
 * Mirrors the server's part list into the local database and keeps each part's image files on disk
 * in step with it. getFromApiAndSaveLocally asks the sync API for parts, passing the local count
 * and newest ChangeTS. On a new thread it then stores each returned part, fetches or refreshes its
 * one or two images, and records its id in _comingIds. checkForDeletion afterwards removes the
 * local parts whose ids did not come back, together with their images.
 */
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
import com.jalsano.dreamcurtains.sync.models.PartModel;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Part {

    DatabaseHelper dbHelper = null;
    /**
     * Static so clearOnLogout can reach it without an instance; each constructor call overwrites
     * it with the DAO from the helper.
     */
    static RuntimeExceptionDao<PartModel, Integer> runtimeDao = null;
    String logName = "Parts Sync";
    /**
     * Ids of the parts stored during the current download. checkForDeletion reads it and then
     * resets it.
     */
    List<Integer> _comingIds;

    public Part() {
        dbHelper = OpenHelperManager.getHelper(DCApplication.getInstance(), DatabaseHelper.class);
        runtimeDao = dbHelper.getPartRuntimeDao();
    }

    public static void clearOnLogout() {
        // Relies on runtimeDao having been set by an earlier constructor call; before that, the
        // null dereference ends in the catch. Rows go first, then image files, then the DAO's
        // object cache, so no cached part outlives the wipe.
        try {
            runtimeDao.delete(runtimeDao.queryForAll());
            ImagesHelper.clearPartPictures();
            runtimeDao.clearObjectCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update or insert PartModel
     *
     * @param _model
     * @return
     */
    public final Dao.CreateOrUpdateStatus InsertOrUpdate(final PartModel _model) {
        try {
            // Returns ORMLite's status (created or updated, with rows changed), or null when
            // SQLite throws.
            return runtimeDao.createOrUpdate(_model);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Kthen te gjitha PartModels
     *
     * @return PartModels
     */
    public final List<PartModel> getAll() {
        return runtimeDao.queryForAll();
    }

    /**
     * Kthen te gjitha PartModels sipas tipit
     *
     * @return PartModels
     */
    public final List<PartModel> getAllByTypePartId(final int typeId) {
        return runtimeDao.queryForEq("TypePartId", typeId);
    }

    /**
     * Kthen sa pjese ka ne databaze
     *
     * @return (long) Shuma
     */
    public final long getCount() {
        return runtimeDao.countOf();
    }

    private String getMaxDate() {
        // Falls back to a fixed default date when the table is empty or the newest part has no
        // ChangeTS. Locale.US keeps the formatted text independent of the device locale.
        Calendar current = new GregorianCalendar(2015, 1, 1, 0, 0, 0);
        SimpleDateFormat sdf = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US);
        Date defaultDate = current.getTime();
        QueryBuilder<PartModel, Integer> queryBuilder = runtimeDao.queryBuilder();
        // Only ChangeTS is selected, newest first and limited to one row, so the latest change
        // time is read without loading whole parts.
        queryBuilder.selectColumns("ChangeTS");
        queryBuilder.orderBy("ChangeTS", false);
        queryBuilder.limit((long) 1);
        try {
            PartModel part = queryBuilder.queryForFirst();
            if(part != null && part.getChangeTs() != null)
                defaultDate = part.getChangeTs();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sdf.format(defaultDate);
    }

    public void getFromApiAndSaveLocally() {
        // numberOfParts and lastChange send the local row count and the newest ChangeTS, formatted
        // with the app date format.
        String url = String.format("%sparts?numberOfParts=%d&lastChange=%s", DCApplication.getSyncApiUrl(), getCount(), getMaxDate());

        JsonArrayRequest jsArRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                // requestFinished is called on both the success and the error path, once for the
                // queued request.
                RequestManager.getInstance().requestFinished();
                // Parsing, image downloads and database writes run on a new thread. A failure on
                // one element is logged and the loop moves on to the next.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new GsonBuilder().setDateFormat(DCApplication.getDateFormat()).create();
                        for(int i = 0; i < response.length(); i++)
                        {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);

                                PartModel model = gson.fromJson(jsonObject.toString(), PartModel.class);
                                PartModel localModel = runtimeDao.queryForId(model.getPartId());

                                boolean isFirstImg = model.getPartImage() != null;
                                boolean isFirstImgExist = localModel != null && localModel.getPartImage() != null;
                                // Each of the two image slots gets three flags: present in the
                                // reply, present locally, and equal by name. For example, local
                                // "a.jpg" with incoming "b.jpg" gives exist=true and same=false,
                                // so a.jpg is cleared and b.jpg fetched.
                                boolean isFirstImgSame = isFirstImg && isFirstImgExist && model.getPartImage().equals(localModel.getPartImage());

                                boolean isSecondImg = model.getPartImage2() != null;
                                boolean isSecondImgExist = localModel != null && localModel.getPartImage2() != null;
                                boolean isSecondImgSame = isSecondImg && isSecondImgExist && model.getPartImage2().equals(localModel.getPartImage2());

                                boolean isFirstImgProcessed = false;
                                boolean isSecondImgProcessed = false;

                                // Nese ka nje image ne vend dhe ka ardhur ne object nje tjeter shkarko te rejen
                                if (isFirstImgExist && !isFirstImgSame) {
                                    ImagesHelper.clearPartPicture(localModel.getPartImage());
                                    ImagesHelper.getAndSavePartPicture(model.getPartImage());
                                    isFirstImgProcessed = true;
                                }

                                // This branch also runs when the reply has no image in a slot the
                                // local part had filled: the old file is cleared and
                                // getAndSavePartPicture is called with the null name.
                                if (isSecondImgExist && !isSecondImgSame) {
                                    ImagesHelper.clearPartPicture(localModel.getPartImage2());
                                    ImagesHelper.getAndSavePartPicture(model.getPartImage2());
                                    isSecondImgProcessed = true;
                                }

                                // Nese ka nje image ne vend dhe ka ardhur ne object egzaktisht i njejti
                                // por nuk osht lokal, ose osht korruptuar, shkarko prap te rejen
                                if (isFirstImg && isFirstImgExist && isFirstImgSame)
                                    isFirstImgProcessed = ImagesHelper.checkPartPictureExistence(model.getPartImage());
                                if (isSecondImg && isSecondImgExist && isSecondImgSame)
                                    isSecondImgProcessed = ImagesHelper.checkPartPictureExistence(model.getPartImage2());

                                // Any incoming image not yet handled is fetched. That covers a new
                                // part, a slot that was empty locally, or an unchanged name for
                                // which checkPartPictureExistence returned false.
                                if (isFirstImg && !isFirstImgProcessed)
                                    ImagesHelper.getAndSavePartPicture(model.getPartImage());
                                if (isSecondImg && !isSecondImgProcessed)
                                    ImagesHelper.getAndSavePartPicture(model.getPartImage2());

                                // The row is written only after its images were handled; if an
                                // image call throws, the part is neither saved nor added to
                                // _comingIds.
                                InsertOrUpdate(model);

                                // Only parts that reached this point are recorded. A part whose
                                // processing threw counts as missing in checkForDeletion and, if
                                // it exists locally, is deleted.
                                if (_comingIds == null)
                                    _comingIds = new ArrayList<Integer>();
                                _comingIds.add(model.getPartId());
                            }
                            catch (Exception e)
                            {
                                DCLog.register(logName, e.toString());
                            }
                        }
                        checkForDeletion();
                        Log.d(logName, "Just finished getting all parts. Like e kie!");
                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(logName, error.toString());
                RequestManager.getInstance().requestFinished();
            }
        });

        RequestManager.getInstance().addRequest(jsArRequest);
    }

    private void checkForDeletion() {
        // A null or empty list means no part was processed, so nothing is deleted; an empty or
        // fully failed download therefore leaves every local part in place.
        if(_comingIds == null || _comingIds.isEmpty())
            return;

        QueryBuilder<PartModel, Integer> queryBuilder = runtimeDao.queryBuilder();
        try {
            queryBuilder.where().notIn("PartId", _comingIds);
            // Only the two image columns are asked for; ORMLite adds the id column to a
            // selectColumns query, which gives deleteNonExistentParts its PartId.
            queryBuilder.selectColumns("PartImage", "PartImage2");
            List<PartModel> toBeDeleted = queryBuilder.query();

            if(toBeDeleted.size() > 0)
                deleteNonExistentParts(toBeDeleted);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The list is replaced after each check, so the next download starts with no ids.
        _comingIds = null;
        _comingIds = new ArrayList<Integer>();
    }

    private void deleteNonExistentParts(List<PartModel> toBeDeleted) {
        try {
            // Each part's image files are cleared before its row is deleted. The catch sits
            // outside the loop, so an error on one part stops deletion of all the parts after it.
            for (int i = 0; i < toBeDeleted.size(); i++) {
                PartModel partModel = toBeDeleted.get(i);
                ImagesHelper.clearPartPicture(partModel.getPartImage());
                ImagesHelper.clearPartPicture(partModel.getPartImage2());
                runtimeDao.deleteById(partModel.getPartId());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
