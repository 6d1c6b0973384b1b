/*
 * Mirrors a single company row from the sync API into the local database through an ORMLite DAO
 * stored in a static field, which the constructor assigns and the static clearOnLogout relies on.
 * getFromApiAndSaveLocally asks for changes since the first row's ChangeTs, then parses the string
 * body on a new thread and upserts it with InsertOrUpdate. getCompany and getCount only read the
 * stored table.
 */
package com.jalsano.dreamcurtains.sync.data;

import android.util.Log;

import com.android.volley.Request.Method;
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
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.CompanyModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class Company {

	/**
	 * Shared by all instances and the static clearOnLogout; each constructor reassigns it.
	 */
	static RuntimeExceptionDao<CompanyModel,Integer> runtimeDao;

	String logName = "Company Sync";

	DatabaseHelper dbHelper;

	public Company() {
		dbHelper = OpenHelperManager.getHelper(DCApplication.getInstance(), DatabaseHelper.class);
		runtimeDao = dbHelper.getCompanyRuntimeDao();
	}

	/**
	 * Any exception, including a null DAO when no instance exists yet, is only printed.
	 */
	public static void clearOnLogout() {
		try {
			List<CompanyModel> companies = runtimeDao.queryForAll();
			runtimeDao.delete(companies);

			runtimeDao.clearObjectCache();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	// Save entity in local db
	public final Dao.CreateOrUpdateStatus InsertOrUpdate(CompanyModel model) {
		try {
			// Returns null instead of a status when the DAO throws.
			return runtimeDao.createOrUpdate(model);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		return null;
	}

	// Get company info from local db
	public final CompanyModel getCompany() {
		// Runs two queries; the first row counts as the company, or null when there is none.
		return ( !runtimeDao.queryForAll().isEmpty() ) ? runtimeDao.queryForAll().get(0) : null;
	}

	// Get count of all companies in local db
	public final long getCount() {
		return runtimeDao.countOf();
	}

	private String getMaxDate() {
		Calendar startCal = new GregorianCalendar(2015, 1, 1, 0, 0, 0);
		final SimpleDateFormat simpleFormat = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US);
		final Date min = startCal.getTime();
		final CompanyModel queryModel = ( !runtimeDao.queryForAll().isEmpty() ) ? runtimeDao.queryForAll().get(0) : null;
		// No row or no ChangeTs falls back to the fixed start date, which is then sent as
		// lastChange.
		final Date ts =  queryModel != null && queryModel.getChangeTs() != null ? queryModel.getChangeTs() : min;

		return simpleFormat.format(ts);
	}

	// Get Company
	public void getFromApiAndSaveLocally() {

		// For client 7 this reads <base>company?clientId=7&lastChange=<formatted date>, with the
		// date text unencoded.
		final String url = String.format("%scompany?clientId=%d&lastChange=%s", DCApplication.getSyncApiUrl(),
				DCApplication.getClientId(), getMaxDate());
		StringRequest syncReq = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						// Reported finished before the body is examined, as on the error path, so
						// the request counts as done even when nothing is stored.
						RequestManager.getInstance().requestFinished();

						new Thread(new Runnable() {
							@Override
							public void run() {

								// Empty bodies and the literal text null skip the upsert, keeping
								// any stored row.
								if(response.length() != 0 && !response.equalsIgnoreCase("null")) {
									Gson gson = new GsonBuilder().setDateFormat(DCApplication.getDateFormat()).create();
									final CompanyModel entity;
									try {
										entity = gson.fromJson(response, CompanyModel.class);
									} catch (JsonSyntaxException e) {
										// A body that is not JSON, such as an error page, keeps the row too.
										e.printStackTrace();
										return;
									}
									// createOrUpdate replaces the row with the same id or inserts
									// a new one.
									InsertOrUpdate(entity);
									Log.d("BD", "Just finished getting company info. Like e kie!");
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
}
