/*
 * Keeps a local table of sync messages and uploads it to the sync API. The DAO and helper are
 * static and set lazily by checkForInitiation, so register can be called from any class without an
 * instance. checkLocalLogsAndPostInCloud posts each stored row in its own request and deletes that
 * row only when the server replies with Result true. Rows stay until the server confirms them, so
 * anything not confirmed is sent again on the next call.
 */
package com.jalsano.dreamcurtains.sync.data;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.LogModel;
import com.jalsano.dreamcurtains.sync.models.LogSendItem;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DCLog {
    /**
     * Static and shared by all instances and static methods; set once by checkForInitiation and
     * then reused.
     */
    static DatabaseHelper dbHelper;
    static RuntimeExceptionDao<LogModel, Integer> runtimeDao;
    final String logName = "Sync Logs";

    public DCLog() {
        // Makes sure the DAO exists so the instance methods getAll and getCount can use it.
        checkForInitiation();
    }

    /**
     * Appends a row stamped with the current time. It is called from error paths, so database
     * failures are only printed and never rethrown.
     */
    public static void register(String source, String message) {
        checkForInitiation();

        try {
            LogModel logModel = new LogModel();
            logModel.setAction(source);
            logModel.setLogBody(message);
            Date date = Calendar.getInstance().getTime();
            logModel.setLogDateTime(date);
            runtimeDao.createOrUpdate(logModel);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not call checkForInitiation; if neither register nor the constructor has run, the null
     * DAO throws and the exception is caught and printed.
     */
    public static void clearOnLogout() {
        try {
            runtimeDao.delete(runtimeDao.queryForAll());
            runtimeDao.clearObjectCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The helper is set first because the DAO is taken from it; later calls find both set and do
     * nothing.
     */
    private static void checkForInitiation() {
        if (dbHelper == null)
            dbHelper = OpenHelperManager.getHelper(DCApplication.getInstance(),
                    DatabaseHelper.class);
        if (runtimeDao == null)
            runtimeDao = dbHelper.getLogRuntimeDao();
    }

    public final List<LogModel> getAll() {
        return runtimeDao.queryForAll();
    }

    public final long getCount() {
        return runtimeDao.countOf();
    }

    public void checkLocalLogsAndPostInCloud() {
        // Endpoint is the sync API base followed by "logs".
        String _url = String.format("%slogs", DCApplication.getSyncApiUrl());
        JSONObject object;
        final Gson gson = new GsonBuilder().setDateFormat(DCApplication.getDateFormat()).create();
        // Snapshot of the rows at call time; rows registered later wait for the next call.
        List<LogModel> logs = getAll();

        for (int i = 0; i < logs.size(); i++) {
            LogModel model = logs.get(i);
            // Each upload carries the local row id plus the client id and saved device id, which
            // the stored row does not hold.
            LogSendItem item = new LogSendItem(model.getLogId(),
                    DCApplication.getClientId(),
                    DCApplication.getSavedDeviceId(),
                    model.getAction(),
                    model.getLogBody(),
                    model.getLogDateTime());
            // Final copy of the row id for use inside the callback, which deletes by this key.
            final Integer logId = model.getLogId();

            String json = gson.toJson(item);

            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                object = null;
            }

            // A row that cannot be turned into a JSONObject is skipped and stays in the table.
            if (object == null)
                continue;

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, _url, object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    RequestManager.getInstance().requestFinished();
                    // The delete runs on its own thread; Volley delivers responses on the main
                    // thread by default.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If Result is missing or not a boolean, getBoolean throws and the
                                // row is kept.
                                if (response.getBoolean("Result")) {
                                    runtimeDao.deleteById(logId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed post keeps its row for a later run and adds no row of its own.
                    Log.d(logName, error.toString());
                    RequestManager.getInstance().requestFinished();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            RequestManager.getInstance().addRequest(request);
        }
    }
}
