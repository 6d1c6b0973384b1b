/*
 * Stores notifications from the sync API in a local ORMLite table and reads them back newest
 * first. The fetch asks for items after the NotificationDate of the row with the highest
 * NotificationId, parses the reply on a background thread, and inserts only notifications whose id
 * is not stored yet, so stored ones are never updated by a sync. The static DAO is set by the
 * constructor before any other method can use it.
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
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.NotificationModel;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class Notification {

    String logName = "Notifications Sync";
    DatabaseHelper dbHelper = OpenHelperManager.getHelper(DCApplication.getInstance(), DatabaseHelper.class);
    static RuntimeExceptionDao<NotificationModel, Integer> runtimeDao;

    public Notification() {
        runtimeDao = dbHelper.getNotifRuntimeDao();
    }

    /**
     * A SQLiteException during the write is printed and becomes a null status.
     */
    public final Dao.CreateOrUpdateStatus InsertOrUpdate
            (NotificationModel model) {
        try {
            return runtimeDao.createOrUpdate(model);
        } catch (SQLiteException exc) {
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * Loads only the category, title, description and date columns, ordered by NotificationId
     * descending; the returned models carry no other fields, and any failure yields null.
     */
    public final List<NotificationModel> getAll() {

        try {
            QueryBuilder<NotificationModel, Integer> builder = runtimeDao.queryBuilder();
            builder.selectColumns("NotificationCategory", "NotificationTitle", "NotificationDescription", "NotificationDate");
            // we want to order it from the biggest to the lowest id
            builder.orderBy("NotificationId", false);
            PreparedQuery<NotificationModel> preparedQuery = builder.prepare();
            return runtimeDao.query(preparedQuery);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public final long getCount() {
        return runtimeDao.countOf();
    }

    /**
     * Takes the NotificationDate of the row with the highest id, not of the latest date, formatted
     * with the app format; an empty table, a null date or a SQLException keeps the fixed fallback
     * time.
     */
    private String getMaxDate() {

        // GregorianCalendar months start at zero, so month argument 1 is the second month.
        GregorianCalendar gc = new GregorianCalendar(2015, 1, 1, 0, 0, 0);
        DateFormat dfm = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US);
        Date maxDate = gc.getTime();

        QueryBuilder<NotificationModel, Integer> builder = runtimeDao.queryBuilder();
        builder.selectColumns("NotificationDate");
        builder.orderBy("NotificationId", false);
        builder.limit(1L);

        NotificationModel notification;

        try {
            notification = builder.queryForFirst();
            if (notification != null) {

                if (notification.getNotificationDate() != null) {
                    maxDate = notification.getNotificationDate();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dfm.format(maxDate);
    }

    public void getFromApiAndSaveLocally() {

        String url = String.format(Locale.US,
                "%snotifications?lastChange=%s", DCApplication.getSyncApiUrl(), getMaxDate());

        JsonArrayRequest jsObjRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(final JSONArray response) {
                        // Completion is reported on the response thread before the background
                        // parse begins.
                        RequestManager.getInstance().requestFinished();

                        new Thread(new Runnable() {
                            public void run() {

                                Gson gson = new GsonBuilder().setDateFormat(
                                        DCApplication.getDateFormat()).create();

                                NotificationModel model;
                                for (int x = 0; x < response.length(); x++) {
                                    try {
                                        model = gson.fromJson(
                                                response.getJSONObject(x)
                                                        .toString(), NotificationModel.class);
                                        // A notification whose id already exists is skipped, so a
                                        // changed copy from the server never replaces the stored
                                        // one.
                                        NotificationModel alreadySaved = runtimeDao.queryForId(model.getNotificationId());
                                        if (alreadySaved == null) {
                                            InsertOrUpdate(model);
                                        }
                                    } catch (Exception exc) {
                                        exc.printStackTrace();
                                    }
                                }
                                Log.d(logName, "Just finished getting all notifications. Like e kie!");

                            }
                        }).start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(logName, error.toString());
                // The failure path also reports completion, pairing each added request with one
                // finish call.
                RequestManager.getInstance().requestFinished();
            }
        });
        RequestManager.getInstance().addRequest(jsObjRequest);
    }
}
