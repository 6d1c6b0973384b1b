/*
 * Holds the client's profile, a table the code treats as a single row, and refreshes it from the
 * sync API. getFromApiAndSaveLocally sends the stored ChangeTs, then on a background thread parses
 * the body, upserts the row and downloads or clears the profile picture. saveChanges edits the
 * stored row locally and stamps it with the current time. As in Product, the DAO is static and
 * assigned by the constructor, so an instance must exist before clearOnLogout runs.
 */
package com.jalsano.dreamcurtains.sync.data;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.ProfileModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class Profile {

    String logName="ProfileMainFragment Sync";
    static RuntimeExceptionDao<ProfileModel, Integer> runtimeDao;
    DatabaseHelper dbHelper=OpenHelperManager.getHelper(DCApplication.getInstance(), DatabaseHelper.class);

    public Profile() {
        runtimeDao=dbHelper.getProfileRuntimeDao();
    }

    /**
     * Deletes all rows, clears the object cache, then removes the profile picture file; an
     * exception stops the later steps.
     */
    public static void clearOnLogout(){
        try {
            List<ProfileModel> list = runtimeDao.queryForAll();
            runtimeDao.delete(list);
            runtimeDao.clearObjectCache();
            ImagesHelper.clearProfilePicture();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final Dao.CreateOrUpdateStatus InsertOrUpdate(ProfileModel profile) {
        Dao.CreateOrUpdateStatus status = null;
        try {
            status = runtimeDao.createOrUpdate(profile);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        return status;
    }

    /**
     * Returns the first row, or null when the table is empty; the table is read twice when it has
     * rows.
     */
    public ProfileModel getProfile(){
        return !runtimeDao.queryForAll().isEmpty() ? runtimeDao.queryForAll().get(0) : null;
    }

    public final long getCount(){
        return runtimeDao.countOf();
    }

    /**
     * Uses the stored row's ChangeTs, falling back to the fixed calendar value when there is no
     * row or no stamp; Locale.US keeps the text independent of the device locale.
     */
    private String getMaxDate() {
        Calendar dateToReturn = new GregorianCalendar(2015, 1, 1, 0, 0, 0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US);

        ProfileModel profileModel = !runtimeDao.queryForAll().isEmpty() ? runtimeDao.queryForAll().get(0) : null;

        return simpleDateFormat.format(profileModel != null && profileModel.getChangeTs() != null ? profileModel.getChangeTs() : dateToReturn.getTime());
    }

    public void getFromApiAndSaveLocally(){
        String url = String.format("%sprofile?clientId=%d&lastChange=%s", DCApplication.getSyncApiUrl(), DCApplication.getClientId(), getMaxDate());
        StringRequest profileRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                RequestManager.getInstance().requestFinished();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty body or the literal text "null" means there is no profile to
                        // store, and the stored row is left as it is.
                        if ((response.length() == 0) || (response.equalsIgnoreCase("null"))) return;
                        Gson gson = new GsonBuilder().setDateFormat(DCApplication.getDateFormat()).create();
                        ProfileModel profile;
                        try {
                            profile = gson.fromJson(response, ProfileModel.class);
                        } catch (JsonSyntaxException e) {
                            // A body that is not JSON, such as an error page, keeps the row too.
                            e.printStackTrace();
                            return;
                        }
                        InsertOrUpdate(profile);
                        // A profile without a picture name removes any stored picture file, so the
                        // file follows the row.
                        if (profile.getProfilePicture() != null) {
                            ImagesHelper.getAndSaveProfilePicture(profile.getProfilePicture());
                        } else {
                            ImagesHelper.clearProfilePicture();
                        }
                        Log.d(logName, "Just finished getting profile info. Like e kie!");
                    }
                });
                thread.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(logName, error.toString());
                RequestManager.getInstance().requestFinished();
            }
        });
        RequestManager.getInstance().addRequest(profileRequest);
    }

    /**
     * Requires a stored profile: getProfile returns null on an empty table, and the first setter
     * would then throw a NullPointerException. The edits go only to the local row here.
     */
    public void saveChanges(Drawable logo, String clientName, String clientSurname, String email, String phone1, String phone2){
        ProfileModel profileModel = getProfile();
        profileModel.setClientName(clientName);
        profileModel.setClientSurname(clientSurname);
        profileModel.setEmail(email);
        profileModel.setPhone(phone1);
        profileModel.setPhone2(phone2);
        // Stamping the current time makes getMaxDate send this edit time on the next sync.
        profileModel.setChangeTs(Calendar.getInstance().getTime());
        runtimeDao.update(profileModel);
    }
}
