/*
 * Keeps the single locally stored account row in step with the sync API through an ORMLite DAO
 * held in a static field. The constructor must run before any other call, including the static
 * clearOnLogout, because the constructor assigns that DAO. A pull sends a GET whose lastChange
 * value comes from getMaxDate, then parses the body on a new thread and upserts it.
 * saveLocalChanges flags edits, and checkForLocalChangesAndPushToCloud sends a flagged row by PUT
 * and, on a true Result, pulls again so the returned copy is upserted over the local one.
 */
package com.jalsano.dreamcurtains.sync.data;

import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.AccountModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {

	/**
	 * Static, so every instance and the static clearOnLogout share the DAO last assigned by a
	 * constructor.
	 */
	static RuntimeExceptionDao<AccountModel,Integer> runtimeDao;

	static String logName = "Account Sync";

	DatabaseHelper dbHelper;

	public Account() {
		dbHelper = OpenHelperManager.getHelper(DCApplication.getInstance(), DatabaseHelper.class);
		runtimeDao = dbHelper.getAccountRuntimeDao();
	}

	/**
	 * Deletes every account row and empties the DAO's object cache so no cached instance outlives
	 * the logout; any exception, including a null DAO when no instance was created yet, is only
	 * printed.
	 */
	public static void clearOnLogout() {
		try {
			List<AccountModel> accounts = runtimeDao.queryForAll();
			runtimeDao.delete(accounts);

			runtimeDao.clearObjectCache();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	// Save entity in local db
	public final Dao.CreateOrUpdateStatus InsertOrUpdate(AccountModel model) {
		// createOrUpdate picks insert or update by the model's id; a RuntimeException from the DAO
		// yields null instead of a status.
		try {
			return runtimeDao.createOrUpdate(model);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		return null;
	}

	// Get account info from local db
	public final AccountModel getAccount() {
		// The first row is taken as the account, or null when the table is empty; the table is
		// queried twice.
		return ( !runtimeDao.queryForAll().isEmpty() ) ? runtimeDao.queryForAll().get(0) : null;
	}

	// Get count of all accounts in local db
	public final long getCount() {
		return runtimeDao.countOf();
	}

	private String getMaxDate() {
		Calendar startCal = new GregorianCalendar(2015, 1, 1, 0, 0, 0);
		// Locale.US keeps the formatted digits and names independent of the device locale.
		final SimpleDateFormat simpleFormat = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US);
		final Date min = startCal.getTime();
		final AccountModel queryModel = ( !runtimeDao.queryForAll().isEmpty() ) ? runtimeDao.queryForAll().get(0) : null;
		// With no row or no ChangeTs, the fixed fallback date is sent, so the pull asks for
		// changes since then.
		final Date ts =  queryModel != null && queryModel.getChangeTs() != null ? queryModel.getChangeTs() : min;

		return simpleFormat.format(ts);
	}

	// Get Account
	public void getFromApiAndSaveLocally() {

		// For client 7 this reads <base>account?clientId=7&lastChange=<formatted date>; the date
		// text goes in without URL encoding.
		final String url = String.format("%saccount?clientId=%d&lastChange=%s", DCApplication.getSyncApiUrl(),
				DCApplication.getClientId(), getMaxDate());
		StringRequest syncReq = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {

						// Called first on the success path as on the error path, so each queued
						// request is reported finished once, whatever the body holds.
						RequestManager.getInstance().requestFinished();

						// Parsing and the database write run on a new thread, not the one
						// delivering the response.
						new Thread(new Runnable() {
							@Override
							public void run() {

								// An empty body or the literal text null means nothing to store,
								// and the existing row is left as is.
								if(response.length() != 0 && !response.equalsIgnoreCase("null")) {
									Gson gson = new GsonBuilder().setDateFormat(DCApplication.getDateFormat()).create();
									final AccountModel entity;
									try {
										entity = gson.fromJson(response, AccountModel.class);
									} catch (JsonSyntaxException e) {
										// A body that is not JSON, such as an error page, keeps the row too.
										e.printStackTrace();
										return;
									}
									InsertOrUpdate(entity);
									Log.d("BD", "Just finished getting account info. Like e kie!");
								}
							}
						} ).start();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				Log.d(logName, error.toString());
				RequestManager.getInstance().requestFinished();
			}
		} );

		RequestManager.getInstance().addRequest(syncReq);
	}

	// Save edited profile fields locally
	public void saveLocalChanges(String firstName, String lastName, String phone) {

		// Requires an account row: getAccount returns null on an empty table and the first setter
		// then throws.
		final AccountModel account = getAccount();
		account.setFirstName(firstName);
		account.setLastName(lastName);
		account.setPhone(phone);

		// Mark entity as changed so it gets pushed to the cloud
		account.setHasChangedLocally(true);

		// update writes by id, so the row read above is changed in place; the flag set here is
		// what checkForLocalChangesAndPushToCloud looks for.
		runtimeDao.update(account);
	}

	// Send Account changes to cloud
	public void checkForLocalChangesAndPushToCloud() {

		final AccountModel account = getAccount();
		// Nothing is sent unless a row exists and carries the local-change flag.
		if(account == null || !account.isHasChangedLocally())
			return;

		final String url = String.format("%slogs", DCApplication.getSyncApiUrl());

		final Gson gson = new GsonBuilder().setDateFormat(DCApplication.getDateFormat()).create();
		// Uses the same date pattern as the pull, so dates are written in the form the pull reads
		// back.
		final String json = gson.toJson(account);

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If JSONObject cannot parse the serialized row, the push stops without a request.
		if (jsonObject == null)
			return;

		JsonObjectRequest syncReq = new JsonObjectRequest(Method.PUT, url, jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				RequestManager.getInstance().requestFinished();

				try {
					// A missing or non-boolean Result lands in the catch and no refetch happens; a
					// false Result leaves the flag set, so the next call sends the row again.
					Boolean ok = response.getBoolean("Result");
					if (ok) {
						getFromApiAndSaveLocally();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				Log.d(logName, error.toString());
				RequestManager.getInstance().requestFinished();
			}
		}) {
			@Override
			public String getBodyContentType() {
				return "application/json";
			}
		};

		RequestManager.getInstance().addRequest(syncReq);

	}

	public boolean isValidAccount(String username, String passphrase) {

		try {
			final String calcUsername = getAccount().getUsername();
			final String calcPass = getAccount().getPassword();

			// Username compares ignoring case, passphrase exactly; a missing row, a null stored
			// passphrase or a null argument throws into the catch, which ends in false.
			return username.equalsIgnoreCase(calcUsername) && calcPass.contentEquals(passphrase);
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
