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
import com.j256.ormlite.stmt.Where;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.CollectionModel;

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

public class Collection {

	String logName = "Collections Sync";
	/**
	 * Static and reassigned by each constructor, so shared by all Collection instances.
	 */
	static RuntimeExceptionDao<CollectionModel,Integer> runtimeDao;

	List<Integer> _comingIds;

	DatabaseHelper dbHelper;

	public Collection(){
		dbHelper = OpenHelperManager.getHelper(DCApplication.getInstance(), DatabaseHelper.class);
		runtimeDao = dbHelper.getCollectionRuntimeDao();
	}

	public static void clearOnLogout() {
		try {
			runtimeDao.delete(runtimeDao.queryForAll());
			runtimeDao.clearObjectCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImagesHelper.clearCollectionPictures();
	}

	// Save entity in local db
	public final Dao.CreateOrUpdateStatus InsertOrUpdate(CollectionModel model) {
		try {
			return runtimeDao.createOrUpdate(model);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		return null;
	}

	// Get all collections from local db
	public final List<CollectionModel> getAll() {
		return runtimeDao.queryForAll();
	}

	// Get all collections of a vendor from local db
	public final List<CollectionModel> getAllByVendorId(int vendorId) {
		// Matches on the VendorId column name as stored.
		return runtimeDao.queryForEq("VendorId", vendorId);
	}

	// Get count of all collections in local db
	public final long getCount() {
		return runtimeDao.countOf();
	}

	private String getMaxDate() {
		Calendar startCal = new GregorianCalendar(2015, 1, 1, 0, 0, 0);
		final SimpleDateFormat simpleFormat = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US);
		final Date min = startCal.getTime();
		Date max = min;

		final QueryBuilder<CollectionModel, Integer> qb = runtimeDao.queryBuilder();
		// Reads only the newest ChangeTS, which is sent as lastChange. Falls back to the fixed
		// start value when the table is empty or the query fails.
		qb.selectColumns("ChangeTS");
		qb.orderBy("ChangeTS", false);

		qb.limit(1L);

		try {
			final CollectionModel collectionModel = qb.queryForFirst();
			if(collectionModel != null && collectionModel.getChangeTs() != null)
				max = collectionModel.getChangeTs();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return simpleFormat.format(max);
	}

	public void getFromApiAndSaveLocally() {

		final String url = String.format("%scollections?clientId=%d&numberOfColls=%d&lastChange=%s", DCApplication.getSyncApiUrl(),
				DCApplication.getClientId(), getCount(), getMaxDate());
		JsonArrayRequest syncReq = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(final JSONArray response) {

						// The request is marked done before parsing. The loop below runs on its
						// own thread.
						RequestManager.getInstance().requestFinished();

						new Thread(new Runnable() {
							@Override
							public void run() {

								Gson gson = new GsonBuilder().setDateFormat(DCApplication.getDateFormat()).create();
								for (int i = 0; i < response.length(); i++) {
									try {
										// The stored row must be read before InsertOrUpdate
										// replaces it, or the old logo URL is lost.
										final CollectionModel entity = gson.fromJson(response.getJSONObject(i).toString(), CollectionModel.class);

										//------------START PICTURE MANAGING BLOCK--------------//
										final CollectionModel currentEntry = runtimeDao.queryForId(entity.getCollectionId());
										final boolean newContainsUrl = entity.getCollectionLogo() != null;

										final boolean oldContainsUrl = currentEntry != null && currentEntry.getCollectionLogo() != null;
										// If the old logo is set and differs from the new one, the
										// old file is cleared and the new URL is fetched. If the
										// logo is the same and the file exists, nothing happens.
										// If the file is missing or there is no old logo, the new
										// one is fetched.
										final boolean sameLogo = newContainsUrl && oldContainsUrl && entity.getCollectionLogo().equals(currentEntry.getCollectionLogo());
										boolean processed = false;

										// If coming logo url is different from current logo url,
										// eliminate old logo from files and insert new logo

										if (oldContainsUrl && !sameLogo) {
											//delete current logo if it exists
											ImagesHelper.clearCollectionPicture(currentEntry.getCollectionLogo());
											ImagesHelper.getAndSaveCollectionPicture(entity.getCollectionLogo());
											processed = true;
										}

										// If both old and new versions of entity have the same logo url, check if it physically exists.
										// If the file is missing, get logo file from web

										if (newContainsUrl && oldContainsUrl && sameLogo) {
											boolean picExists = ImagesHelper.checkCollectionPictureExistence(entity.getCollectionLogo());
											if (picExists)
												processed = true;
										}

										// Assuming entity isn't in local db and there's a logo to be processed
										if (newContainsUrl && !processed) {
											ImagesHelper.getAndSaveCollectionPicture(entity.getCollectionLogo());
										}
										//------------END PICTURE MANAGING BLOCK--------------//

										// Stores current entity's id so that later on it can decide
										// which entites that are on local db, have to be deleted
										// after the sync is over

										InsertOrUpdate(entity);

										if (_comingIds == null)
											_comingIds = new ArrayList<>();

										_comingIds.add(entity.getCollectionId());

									} catch (JSONException e) {
										// Only JSONException is caught for each item. Any other
										// exception ends the thread before checkForDeletion runs.
										DCLog.register(logName, e.toString());
									}
								}

								// Fn to check if local records must be deleted
								checkForDeletion();

								Log.d(logName, "Just finished getting all collections. Like e kie!");
							}
						}).start();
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

	// Check for non-existent entities to delete them from local db
	private void checkForDeletion() {
		// An empty response leaves all local rows in place.
		if (_comingIds == null || _comingIds.isEmpty())
			return;

		final QueryBuilder<CollectionModel, Integer> qb = runtimeDao.queryBuilder();

		try {

			// The actual where statement of selection
			Where<CollectionModel, Integer> justWhere = qb.where();

			justWhere.notIn("CollectionId", _comingIds);

			// Select only the logo of returned collections (the id is added by ORMLite)
			qb.selectColumns("CollectionLogo");

			// Perform the query
			List<CollectionModel> nonExistentCols = qb.query();

			// Finally delete the records
			if (nonExistentCols.size() > 0)
				deleteNonExistentCollections(nonExistentCols);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Reset after each pass, including after a failed query, so ids never carry into the next
		// sync.
		_comingIds = null;
		_comingIds = new ArrayList<>();
	}

	private void deleteNonExistentCollections(List<CollectionModel> collections) {
		try {
			for(int i=0; i<collections.size(); i++){
				CollectionModel entity = collections.get(i);
				// The picture is cleared before the row. One failure stops deletion of the
				// remaining collections.
				ImagesHelper.clearCollectionPicture(entity.getCollectionLogo());
				runtimeDao.deleteById(entity.getCollectionId());
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
