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
import com.j256.ormlite.stmt.Where;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.CategoryModel;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class Category {

	String logName = "Categories Sync";
	/**
	 * Static and reassigned by each constructor, so clearOnLogout relies on a Category having been
	 * constructed.
	 */
	static RuntimeExceptionDao<CategoryModel,Integer> runtimeDao;

	/**
	 * Holds the ids received in the current sync. checkForDeletion removes local rows whose id is
	 * not in this list.
	 */
	List<Integer> _comingIds;

	DatabaseHelper dbHelper;

	public Category() {
		dbHelper = OpenHelperManager.getHelper(DCApplication.getInstance(), DatabaseHelper.class);
		runtimeDao = dbHelper.getCategoryRuntimeDao();
	}

	public static void clearOnLogout() {
		try {
			List<CategoryModel> allRecords = runtimeDao.queryForAll();
			runtimeDao.delete(allRecords);

			runtimeDao.clearObjectCache();

			ImagesHelper.clearCategoryPictures();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Save entity in local db
	public final Dao.CreateOrUpdateStatus InsertOrUpdate(CategoryModel model) {
		try {
			return runtimeDao.createOrUpdate(model);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return null;
	}

	// Get all categories from local db
	public final List<CategoryModel> getAll() {
		return runtimeDao.queryForAll();
	}

	// Get all categories of a collection from local db
	public final List<CategoryModel> getAllByCollectionId(int collectionId) {
		return runtimeDao.queryForEq("CollectionId", collectionId);
	}

	// Get count of all categories in local db
	public final long getCount() {
		return runtimeDao.countOf();
	}

	private String getMaxDate() {
		Calendar startCal = new GregorianCalendar(2015, 1, 1, 0, 0, 0);
		final SimpleDateFormat simpleFormat = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US);
		final Date min = startCal.getTime();
		Date max = min;

		final QueryBuilder<CategoryModel, Integer> qb = runtimeDao.queryBuilder();
		// Reads only the newest ChangeTS, which is sent as lastChange. Falls back to the fixed
		// start value when the table is empty or the query fails.
		qb.selectColumns("ChangeTS");
		qb.orderBy("ChangeTS", false);

		qb.limit(1L);

		try {
			final CategoryModel categoryModel = qb.queryForFirst();
			if(categoryModel != null && categoryModel.getChangeTs() != null)
				max = categoryModel.getChangeTs();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return simpleFormat.format(max);
	}

	public void getFromApiAndSaveLocally() {

		// The current local row count is sent along with the timestamp.
		final String url = String.format("%scategories?clientId=%d&numberOfCats=%d&lastChange=%s", DCApplication.getSyncApiUrl(),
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
										final CategoryModel entity = gson.fromJson(response.getJSONObject(i).toString(), CategoryModel.class);

										//------------START PICTURE MANAGING BLOCK--------------//
										final CategoryModel currentEntry = runtimeDao.queryForId(entity.getCategoryId());
										final boolean newContainsUrl = entity.getCategoryLogo() != null;

										final boolean oldContainsUrl = currentEntry != null && currentEntry.getCategoryLogo() != null;
										// If the old logo is set and differs from the new one, the
										// old file is cleared and the new URL is fetched. If the
										// logo is the same and the file exists, nothing happens.
										// If the file is missing or there is no old logo, the new
										// one is fetched.
										final boolean sameLogo = newContainsUrl && oldContainsUrl && entity.getCategoryLogo().equals(currentEntry.getCategoryLogo());
										boolean processed = false;

										// If coming logo url is different from current logo url,
										// eliminate old logo from files and insert new logo

										if (oldContainsUrl && !sameLogo) {
											//delete current logo if it exists
											ImagesHelper.clearCategoryPicture(currentEntry.getCategoryLogo());
											ImagesHelper.getAndSaveCategoryPicture(entity.getCategoryLogo());
											processed = true;
										}

										// If both old and new versions of entity have the same logo url, check if it physically exists.
										// If the file is missing, get logo file from web

										if (newContainsUrl && oldContainsUrl && sameLogo) {
											boolean picExists = ImagesHelper.checkCategoryPictureExistence(entity.getCategoryLogo());
											if (picExists)
												processed = true;
										}

										// Assuming entity isn't in local db and there's a logo to be processed
										if (newContainsUrl && !processed) {
											ImagesHelper.getAndSaveCategoryPicture(entity.getCategoryLogo());
										}
										//------------END PICTURE MANAGING BLOCK--------------//

										// Stores current entity's id so that later on it can decide
										// which entites that are on local db, have to be deleted
										// after the sync is over

										InsertOrUpdate(entity);

										if (_comingIds == null)
											_comingIds = new ArrayList<>();

										_comingIds.add(entity.getCategoryId());

									} catch (Exception e) {
										// An item that throws is logged and skipped, and its id is
										// not recorded. An existing row with that id therefore
										// counts as absent.
										DCLog.register(logName, e.toString());
									}
								}

								// Fn to check if local records must be deleted
								checkForDeletion();

								Log.d(logName, "Just finished getting all categories. Like e kie!");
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
		// An empty response, or one where every item failed, leaves all local rows in place.
		if (_comingIds == null || _comingIds.isEmpty())
			return;

		final QueryBuilder<CategoryModel, Integer> qb = runtimeDao.queryBuilder();

		try {

			// The actual where statement of selection
			Where<CategoryModel, Integer> justWhere = qb.where();

			justWhere.notIn("CategoryId", _comingIds);

			// Select only the logo of returned categories (the id is added by ORMLite)
			qb.selectColumns("CategoryLogo");

			// Perform the query
			List<CategoryModel> nonExistentCats = qb.query();

			// Finally delete the records
			if (nonExistentCats.size() > 0)
				deleteNonExistentCategories(nonExistentCats);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Reset after each pass, including after a failed query, so ids never carry into the next
		// sync.
		_comingIds = null;
		_comingIds = new ArrayList<>();
	}

	private void deleteNonExistentCategories(List<CategoryModel> categories) {
		try {
			for(int i=0; i<categories.size(); i++){
				CategoryModel entity = categories.get(i);
				// The picture is cleared before the row. One failure stops deletion of the
				// remaining categories.
				ImagesHelper.clearCategoryPicture(entity.getCategoryLogo());
				runtimeDao.deleteById(entity.getCategoryId());
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
