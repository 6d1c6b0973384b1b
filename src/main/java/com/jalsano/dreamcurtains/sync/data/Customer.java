/*
 * Mirrors the server's customer list into a local SQLite table through one ORMLite DAO. The
 * constructor gets the shared DatabaseHelper and stores its customer DAO in a static field, so the
 * static clearOnLogout only works after some Customer was built. getFromApiAndSaveLocally asks the
 * server for rows changed since the newest local ChangeTS and queues the request on
 * RequestManager. Its response handler saves each customer under its existing local key and
 * gathers the server ids into _comingIds. checkForDeletion then removes local rows whose
 * CustomerId was not in that response and resets the list.
 */
package com.jalsano.dreamcurtains.sync.data;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.CustomerModel;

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

public class Customer {
    /**
     * Static, so every instance and clearOnLogout share it; each constructor reassigns it from the
     * helper's cached DAO.
     */
    static RuntimeExceptionDao<CustomerModel, Integer> runtimeDao;
    DatabaseHelper dbHelper;
    String logName = "Customers Sync";
    /**
     * Server ids gathered while one response is processed; null until the first item arrives and
     * replaced by an empty list after checkForDeletion.
     */
    List<Integer> _comingIds;

    public Customer() {
        dbHelper = OpenHelperManager.getHelper(DCApplication.getInstance(), DatabaseHelper.class);
        runtimeDao = dbHelper.getCustomerRuntimeDao();
    }

    /**
     * Reads the static DAO, so a Customer must have been constructed earlier in the process; the
     * object cache is cleared so instances of deleted rows are not handed out again.
     */
    public static void clearOnLogout() {

        runtimeDao.delete(runtimeDao.queryForAll());
        runtimeDao.clearObjectCache();
    }

    /**
     * Stamps the current client id on the model before saving. Returns the internal customer id,
     * or 0 if the DAO throws.
     */
    public final int InsertOrUpdate(CustomerModel model) {
        try {
            model.setClientId(DCApplication.getClientId());
            runtimeDao.createOrUpdate(model);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        }
        return model.getInternalCustomerId();
    }

    public final List<CustomerModel> getAll() {
        return runtimeDao.queryForAll();
    }

    public final long getCount() {
        return runtimeDao.countOf();
    }

    /**
     * Returns the newest ChangeTS as the lastChange value for the API; it falls back to the fixed
     * calendar date when the table is empty, the newest row has no timestamp, or the query throws.
     * Calendar months are zero-based, so month 1 is February.
     */
    private String getMaxDate() {
        Calendar calendar = new GregorianCalendar(2015, 1, 1, 0, 0, 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US);
        Date maxDate = calendar.getTime();

        QueryBuilder<CustomerModel, Integer> queryBuilder = runtimeDao.queryBuilder();
        // Only ChangeTS is selected, sorted descending with a limit of 1, so the first row holds
        // the largest timestamp.
        queryBuilder.selectColumns("ChangeTS");
        queryBuilder.orderBy("ChangeTS", false);
        queryBuilder.limit(1l);
        CustomerModel customer = null;
        try {
            customer = queryBuilder.queryForFirst();
            if (customer != null) {
                if (customer.getChangeTs() != null) {

                    maxDate = customer.getChangeTs();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Formatted with the app's date pattern in Locale.US, so the digits stay ASCII whatever
        // the device locale.
        return dateFormat.format(maxDate);
    }


    public void getFromApiAndSaveLocally() {

        String _url = DCApplication.getSyncApiUrl() + "customers?clientId=%d&lastChange=%s";
        // %d takes the client id and %s takes the date string from getMaxDate.
        _url = String.format(_url, DCApplication.getClientId(), getMaxDate());
        JsonArrayRequest request = new JsonArrayRequest(_url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Marks the request done on RequestManager before the batch is processed.
                RequestManager.getInstance().requestFinished();
                CustomerModel customer;
                // Parses dates with the same app pattern getMaxDate writes, so ChangeTS values
                // round-trip.
                Gson gson = new GsonBuilder().setDateFormat(DCApplication.getDateFormat()).create();

                for (int i = 0; i < response.length(); i++) {
                    try {
                        customer = gson.fromJson(response.getJSONObject(i).toString(), CustomerModel.class);
                        // A customer already stored under its server id keeps its local key.
                        List<CustomerModel> saved = runtimeDao.queryForEq("CustomerId", customer.getCustomerId());
                        if (!saved.isEmpty()) customer.setInternalCustomerId(saved.get(0).getInternalCustomerId());
                        // With the local key copied over, createOrUpdate updates the stored row
                        // instead of inserting a second one for the same server id.
                        InsertOrUpdate(customer);
                        if (_comingIds == null)
                            _comingIds = new ArrayList<>();
                        // The id is recorded even if InsertOrUpdate returned 0, so a failed save
                        // does not get its row deleted.
                        _comingIds.add(customer.getCustomerId());
                    } catch (JSONException e) {
                        // A bad array element is logged to the local log table and skipped; the
                        // rest of the batch goes on.
                        DCLog.register(logName, e.toString());
                    }
                }
                // Runs after the loop so the whole set of ids in this response is known before
                // deleting.
                checkForDeletion();
                Log.d(logName, "Just finished getting all languages. Like e kie!");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(logName, error.toString());
                RequestManager.getInstance().requestFinished();
            }
        });

        RequestManager.getInstance().addRequest(request);
    }

    private void checkForDeletion() {

        // An empty or failed response leaves _comingIds null or empty, so nothing is deleted.
        if (_comingIds != null && !_comingIds.isEmpty()) {


            QueryBuilder<CustomerModel, Integer> queryBuilder = runtimeDao.queryBuilder();
            try {
                // Selects every local row whose server CustomerId is not among the ids just
                // received.
                queryBuilder.where().notIn("CustomerId", _comingIds);
                List<CustomerModel> customersToDelete = queryBuilder.query();
                if(customersToDelete.size() > 0)
                    deleteNonExistentCustomers(customersToDelete);

            } catch (SQLException e) {
                e.printStackTrace();
            }
            _comingIds = null;
            // Fresh list for the next sync run.
            _comingIds = new ArrayList<Integer>();
        }
    }

    /**
     * Deletes by internal key one row at a time; an exception ends the loop and leaves the
     * remaining rows in place.
     */
    private void deleteNonExistentCustomers(List<CustomerModel> customersToDelete) {

        try {
            CustomerModel customer;
            for (int i = 0; i < customersToDelete.size(); i++) {
                customer = customersToDelete.get(i);
                runtimeDao.deleteById(customer.getInternalCustomerId());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is the DAO's primary key, the internal customer id, not the server CustomerId.
     */
    public CustomerModel getById(int id) {
        return runtimeDao.queryForId(id);
    }
}
