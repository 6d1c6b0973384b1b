/*
 * Keeps the one stored device record in a local ORMLite table and syncs it with the sync API
 * through Volley requests queued on RequestManager. Constructing a Device sets the static DAO that
 * every other method, including the static clearOnLogout, reads. getFromApiAndSaveLocally sends
 * the stored record's change timestamp as lastChange, then parses the reply on a background thread
 * and upserts it. checkAndValidateDeviceForFirstTime posts registration details and hands the
 * integer "Value" of the reply, or any error, to Login. isDeviceActive and isValidDevice judge
 * only the first stored row.
 */
package com.jalsano.dreamcurtains.sync.data;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.fragments.Login;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.DeviceModel;
import com.jalsano.dreamcurtains.sync.models.DeviceRegistrationModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Device {

	String mUsername;
	String mPassword;
	String mRegistrationCode;

	static String logName = "Device Sync";
	/**
	 * The helper is fetched in a field initializer, which runs before the constructor body, so the
	 * constructor can already ask it for the DAO.
	 */
	DatabaseHelper dbHelper = OpenHelperManager.getHelper(
			DCApplication.getInstance(), DatabaseHelper.class);
	/**
	 * This is static and is assigned on every construction; it stays null until the first Device
	 * is built, so clearOnLogout must not be called before that.
	 */
	static RuntimeExceptionDao<DeviceModel, Integer> runtimeDao;

	public Device() {
		runtimeDao = dbHelper.getDeviceRuntimeDao();
	}
    /**
     * Deletes the stored rows one by one, then clears the DAO's object cache so later reads cannot
     * return cached copies of deleted rows.
     */
    public static void clearOnLogout() {
        List<DeviceModel> list = runtimeDao.queryForAll();
        if (list != null) {
            if (list.size() != 0) {
                int listSize = list.size();
                for (int x = 0; x < listSize; x++) {
                    DeviceModel model = list.get(x);
                    runtimeDao.delete(model);
                }
            }
        }

        runtimeDao.clearObjectCache();
    }
	/**
	 * Gives true only when a record exists, is flagged activated, and the current time is strictly
	 * before its expiration; an expiration one minute ahead gives true, while one equal to now
	 * gives false.
	 */
	public boolean isDeviceActive() {
		DeviceModel device = getDevice();
		if (device == null)
			return false;
		if (!device.getActivatedDevice())
			return false;
		Date currentDate = new Date();
		Date expirationDate = device.getExpirationDate();
		if (currentDate.before(expirationDate))
			return true;
		else
			return false;
	}

	/**
	 * Returns null instead of a status when SQLite throws, so callers must treat null as a failed
	 * write.
	 */
	public final Dao.CreateOrUpdateStatus InsertOrUpdate(DeviceModel model) {
		try {
			return runtimeDao.createOrUpdate(model);
		} catch (SQLiteException exc) {
			exc.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the first row of a full-table query, or null when the table is empty; the query runs
	 * twice on the non-empty path.
	 */
	public final DeviceModel getDevice() {
		if (runtimeDao.queryForAll().isEmpty())
			return null;
		else
			return runtimeDao.queryForAll().get(0);
    }

	public final long getCount() {
		return runtimeDao.countOf();
	}

    /**
     * Builds the lastChange parameter: a fixed fallback time, replaced by the first stored
     * record's change timestamp when it has one, formatted with the app's date format in the US
     * locale.
     */
    private String getMaxDate() {

        // GregorianCalendar months are zero-based, so the month argument 1 means the second month.
        GregorianCalendar gc = new GregorianCalendar(2015, 1, 1, 0, 0, 0);
        DateFormat dfm = new SimpleDateFormat(DCApplication.getDateFormat(),
                Locale.US);
        Date maxDate = gc.getTime();

        DeviceModel dm;
        if (!runtimeDao.queryForAll().isEmpty())
            dm = runtimeDao.queryForAll().get(0);
        else
            dm = null;

        if (dm != null) {
            if (dm.getChangeTs() != null) {
                maxDate = dm.getChangeTs();
            }
        }

        return dfm.format(maxDate);
    }

	/**
	 * Sends a GET with the saved device id and lastChange; a non-empty reply is read as a single
	 * DeviceModel and merged into the table.
	 */
	public void getFromApiAndSaveLocally() {

		String url = String.format("%sdevice?deviceId=%d&lastChange=%s",
                DCApplication.getSyncApiUrl(), DCApplication.getSavedDeviceId(), getMaxDate());
		StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(final String response) {
						// Completion is reported before the parse thread starts, so RequestManager
						// counts the request as done whatever the parse outcome.
						RequestManager.getInstance().requestFinished();
						// Parsing and the database write run off the Volley response callback.
						new Thread(new Runnable() {
							public void run() {
								// An empty body or the literal text "null" leaves the stored
								// record untouched.
								if ((response.length() == 0)
										|| response.equalsIgnoreCase("null")) {

									return;
								}

								try {

									Gson gson = new GsonBuilder().setDateFormat(
											DCApplication.getDateFormat())
											.create();
									DeviceModel model = gson
											.fromJson(response,
													DeviceModel.class);
									InsertOrUpdate(model);

									Log.d("BD",
											"Just finished getting device info. Like e kie!");

								} catch (Exception exc) {
									// Any parse or write exception is printed and dropped; the
									// local record stays as it was.
									exc.printStackTrace();
								}
							}
						}).start();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(logName, error.toString());
						// The error path also reports completion, so each added request is matched
						// by one requestFinished call.
						RequestManager.getInstance().requestFinished();
					}
				});
		RequestManager.getInstance().addRequest(jsObjRequest);
	}

	/**
	 * Stores the arguments in fields and posts a registration model built from them plus this
	 * handset's name and unique id.
	 */
	public void checkAndValidateDeviceForFirstTime(String username,
			String password, String code) {

		this.mUsername = username;
		this.mPassword = password;
		this.mRegistrationCode = code;

		String url = String.format(Locale.US, "%sdevice", DCApplication.getSyncApiUrl());

		DeviceRegistrationModel model = new DeviceRegistrationModel(username,
				password, code, DCApplication.getDeviceName(),
                DCApplication.getUniqueDeviceId());

		// Dates are serialized with the same format used to parse replies.
		Gson gson = new GsonBuilder()
				.setDateFormat(DCApplication.getDateFormat()).create();
		String jsonString = gson.toJson(model);

		JSONObject jObject = null;
		try {
			// JsonObjectRequest needs a JSONObject body, so the Gson string is parsed back into
			// one.
			jObject = new JSONObject(jsonString);
		} catch (JSONException exc) {
			exc.printStackTrace();
		}

		// If that parse failed, no request is sent and Login receives no callback at all.
		if (jObject == null)
			return;

		JsonObjectRequest jObjRequest = new JsonObjectRequest(
				Request.Method.POST, url, jObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						RequestManager.getInstance().requestFinished();

						try {
							// getInt throws when "Value" is missing or not numeric, which routes
							// the reply to errorInActivation.
							Integer message = response.getInt("Value");
							Login.messageForActivationCame(message);

						} catch (JSONException e) {
							e.printStackTrace();
							Login.errorInActivation(e.toString());
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(logName, error.toString());
						RequestManager.getInstance().requestFinished();
						Login.errorInActivation(error.toString());
					}

				}) {
			// Fixes the request's Content-Type as plain application/json.
			@Override
			public String getBodyContentType() {
				return "application/json";
			}
		};
		RequestManager.getInstance().addRequest(jObjRequest);
	}

	/**
	 * Gives true only when a stored record exists, its udid equals the given one, it is not
	 * flagged expired, and its expiration lies after now.
	 */
	public boolean isValidDevice(String udid) {

		DeviceModel deviceFromStorage = getDevice();
		if (deviceFromStorage == null)
			return false;

		// check if udid is the same
		if (!deviceFromStorage.getDeviceUdid().equals(udid))
			return false;

		if (deviceFromStorage.getExpiredDevice())
			return false;

		// check if expiration date has passed
		Date today = new Date();
		if (deviceFromStorage.getExpirationDate().after(today))
			return true;

		return false;
	}

}
