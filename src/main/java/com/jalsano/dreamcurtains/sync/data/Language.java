/*
 * Syncs the language list from the sync API into a local ORMLite table. A request asks only for
 * changes after the newest stored ChangeTS. On a background thread each element of the reply is
 * upserted and its id is collected in _comingIds; checkForDeletion then removes every local
 * language whose id was absent from that reply and resets the list. The static DAO is set by the
 * constructor, so clearOnLogout depends on an earlier construction.
 */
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
import com.j256.ormlite.stmt.QueryBuilder;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.LanguageModel;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class Language {

    String logName = "Languages Sync";
    DatabaseHelper dbHelper = OpenHelperManager.getHelper(
            DCApplication.getInstance(), DatabaseHelper.class);
    static RuntimeExceptionDao<LanguageModel, Integer> runtimeDao;

    /**
     * Ids received in the current reply; it is created lazily inside the parse loop and reset to
     * an empty list after each deletion pass.
     */
    List<Integer> _comingIds;

    public Language() {
        runtimeDao = dbHelper.getLanguageRuntimeDao();
    }

    /**
     * RuntimeExceptionDao wraps SQL errors in RuntimeException, which is caught here and turned
     * into a null status.
     */
    public final Dao.CreateOrUpdateStatus InsertOrUpdate(LanguageModel model) {

        try {
            return runtimeDao.createOrUpdate(model);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }

    }

    public final List<LanguageModel> getAll() {
        return runtimeDao.queryForAll();
    }

    public final long getCount() {
        return runtimeDao.countOf();
    }

    /**
     * Returns the newest ChangeTS in the table by sorting descending and taking one row, formatted
     * with the app date format; an empty table, a null timestamp or a SQLException keeps the fixed
     * fallback time.
     */
    private String getMaxDate() {

        // Month argument 1 is the second month, since GregorianCalendar counts months from zero.
        GregorianCalendar gc = new GregorianCalendar(2015, 1, 1, 0, 0, 0);
        DateFormat dfm = new SimpleDateFormat(DCApplication.getDateFormat(),
                Locale.US);
        Date maxDate = gc.getTime();

        QueryBuilder<LanguageModel, Integer> builder = runtimeDao.queryBuilder();
        builder.selectColumns("ChangeTS");
        builder.orderBy("ChangeTS", false);
        builder.limit(1L);

        LanguageModel lm;
        try {
            lm = builder.queryForFirst();
            if (lm != null) {
                if (lm.getChangeTs() != null) {
                    maxDate = lm.getChangeTs();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dfm.format(maxDate);
    }

    public void getFromApiAndSaveLocally() {

        String url = String.format(Locale.US,
                "%slanguages?lastChange=%s", DCApplication.getSyncApiUrl(), getMaxDate());

        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        // Completion is reported before processing starts, so the parse thread's
                        // result does not affect RequestManager.
                        RequestManager.getInstance().requestFinished();

                        new Thread(new Runnable() {
                            public void run() {

                                Gson gson = new GsonBuilder().setDateFormat(
                                        DCApplication.getDateFormat()).create();

                                LanguageModel language;
                                // A JSONException on one element is logged through DCLog and the
                                // loop moves on to the next element.
                                for (int x = 0; x < response.length(); x++) {
                                    try {
                                        language = gson.fromJson(response
                                                        .getJSONObject(x).toString(),
                                                LanguageModel.class);
                                        InsertOrUpdate(language);
                                        if (_comingIds == null)
                                            _comingIds = new ArrayList<Integer>();
                                        _comingIds.add(language.getLanguageId());
                                    } catch (JSONException e) {
                                        DCLog.register(logName,
                                                e.toString());
                                    }
                                }

                                // Runs once after the whole reply is stored, so all received ids
                                // are known before anything is deleted.
                                checkForDeletion();

                                Log.d(logName,
                                        "Just finished getting all languages. Like e kie!");
                            }
                        }).start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(logName, error.toString());
                // Reports completion on failure too, keeping each added request paired with one
                // finish call.
                RequestManager.getInstance().requestFinished();
            }
        });
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * When ids were received, queries for languages whose LanguageId is not among them and deletes
     * those; for example, stored ids 1, 2 and 3 with a reply of 1 and 3 delete 2. No ids means no
     * deletion.
     */
    private void checkForDeletion() {

        if (_comingIds == null || _comingIds.isEmpty())
            return;

        QueryBuilder<LanguageModel, Integer> queryBuilder = runtimeDao
                .queryBuilder();
        List<LanguageModel> lstModel = null;
        try {
            queryBuilder.where().notIn("LanguageId", _comingIds);
            lstModel = queryBuilder.query();
            if (lstModel.size() > 0)
                deleteNonExistentLanguages(lstModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Clears the collected ids so the next sync starts from an empty list.
        _comingIds = null;
        _comingIds = new ArrayList<Integer>();
    }

    /**
     * Deletes by id one at a time; the first exception stops the remaining deletions and is
     * printed.
     */
    private void deleteNonExistentLanguages(List<LanguageModel> model) {
        try {
            LanguageModel lm;
            for (int i = 0; i < model.size(); i++) {
                lm = model.get(i);
                runtimeDao.deleteById(lm.getLanguageId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row in one call and clears the object cache; if no Language was constructed,
     * the DAO is null and the resulting exception is caught and printed.
     */
    public static void clearOnLogout() {
        try {
            runtimeDao.delete(runtimeDao.queryForAll());
            runtimeDao.clearObjectCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
