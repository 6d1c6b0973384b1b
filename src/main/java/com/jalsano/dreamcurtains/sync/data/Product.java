/*
 * Keeps the local product table in step with the sync API and answers product lookups for the app.
 * getFromApiAndSaveLocally builds a request from the local row count and the newest ChangeTS. On a
 * background thread it then parses each returned product, refreshes its image files through
 * ImagesHelper, upserts the row and records its id in _comingIds. checkForDeletion then drops
 * every stored product whose id was not in that response, along with its images. The lookup
 * methods walk vendor to collection to category ids and query products by those ids; the DAO is
 * static and set by the constructor, so an instance must exist before clearOnLogout or any query
 * runs.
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
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.CategoryModel;
import com.jalsano.dreamcurtains.sync.models.CollectionModel;
import com.jalsano.dreamcurtains.sync.models.ProductModel;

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
import org.json.JSONObject;

public class Product {

    String logName = "Products Sync";
    DatabaseHelper dbHelper = OpenHelperManager.getHelper(DCApplication.getInstance(), DatabaseHelper.class);
    /**
     * Static so clearOnLogout can reach it without an instance; each new Product reassigns it from
     * the shared helper, and it stays null until the first one is built.
     */
    static RuntimeExceptionDao<ProductModel, Integer> runtimeDao;

    public Product() {
        runtimeDao = dbHelper.getProductRuntimeDao();
    }

    /**
     * Empties the product table, deletes all product image files and clears the DAO's object cache
     * so no cached model outlives a logout; any exception is printed and the steps after it are
     * skipped.
     */
    public static void clearOnLogout() {
        try {
            List<ProductModel> models = runtimeDao.queryForAll();
            runtimeDao.delete(models);
            ImagesHelper.clearProductPictures();
            runtimeDao.clearObjectCache();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when the DAO throws, otherwise the create or update status for the
     * product's id.
     */
    public final Dao.CreateOrUpdateStatus InsertOrUpdate(ProductModel product) {
        Dao.CreateOrUpdateStatus status = null;
        try {
            status = runtimeDao.createOrUpdate(product);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        return status;
    }

    public final List<ProductModel> getAll() {
        return runtimeDao.queryForAll();
    }

    /**
     * Matches name anywhere in ProductName: for "lin" the pattern is "%lin%". The SelectArg binds
     * the pattern as a query argument rather than splicing it into the SQL text. Only the listed
     * columns are requested, and an SQLException returns null, not an empty list.
     */
    public final List<ProductModel> getByName(String name) {
        QueryBuilder builder = runtimeDao.queryBuilder();
        try {
            builder.selectColumns("ProductName", "CategoryId", "ProductFirstImage", "ProductPatternImage", "ProductFalltaImage", "IsPerde", "IsZebra", "IsAksesuar", "IsFallta", "IsOther");
            builder.where().like("ProductName", new SelectArg("%" + name + "%"));
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns every column of the products whose CategoryId equals the argument.
     */
    public final List<ProductModel> getByCategory(int categoryId) {
        return runtimeDao.queryForEq("CategoryId", categoryId);
    }

    /**
     * With fallta false the filter is category only; with true it also requires IsFallta. Unlike
     * the one-argument overload it requests only the listed columns, and it returns null on
     * SQLException.
     */
    public final List<ProductModel> getByCategory(int categoryId, boolean fallta) {
        QueryBuilder<ProductModel, Integer> builder = runtimeDao.queryBuilder();
        try {
            Where<ProductModel, Integer> where = builder.where();
            where.eq("CategoryId", categoryId);

            if (fallta) {
                where.and().eq("IsFallta", true);
            }

            builder.selectColumns("ProductName", "ProductPatternImage", "ProductFalltaImage", "IsPerde", "IsZebra", "IsAksesuar", "IsFallta", "IsOther");
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final List<ProductModel> getByCollection(int collectionId, boolean fallta) {
        // Resolves the collection to its category ids first, because products carry only
        // CategoryId; a collection with no categories gives an empty id list for the IN clause.
        List<CategoryModel> categories = dbHelper.getCategoryRuntimeDao().queryForEq("CollectionId", collectionId);
        List<Integer> categoryIds = new ArrayList<Integer>();
        for (CategoryModel model : categories) {
            categoryIds.add(model.getCategoryId());
        }

        QueryBuilder<ProductModel, Integer> builder = runtimeDao.queryBuilder();
        try {
            Where<ProductModel, Integer> where = builder.where();
            where.in("CategoryId", categoryIds);
            if (fallta) {
                where.and().eq("IsFallta", true);
            }

            builder.selectColumns("ProductName", "ProductPatternImage", "ProductFalltaImage", "IsPerde", "IsZebra", "IsAksesuar", "IsFallta", "IsOther");
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Walks vendor to collection ids, then collection ids to category ids, then selects products
     * whose CategoryId is in that set; an SQLException in either query returns null.
     */
    public final List<ProductModel> getByVendor(int vendorId) {
        List<CollectionModel> collections = dbHelper.getCollectionRuntimeDao().queryForEq("VendorId", vendorId);
        List<Integer> collectionIds = new ArrayList<Integer>();
        for (CollectionModel model : collections) {
            collectionIds.add(model.getCollectionId());
        }

        QueryBuilder<CategoryModel, Integer> builder1 = dbHelper.getCategoryRuntimeDao().queryBuilder();
        List<CategoryModel> categories;
        List<Integer> categoryIds = new ArrayList<Integer>();
        try {
            builder1.where().in("CollectionId", collectionIds);
            categories = builder1.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        for (CategoryModel model : categories) {
            categoryIds.add(model.getCategoryId());
        }

        QueryBuilder<ProductModel, Integer> builder2 = runtimeDao.queryBuilder();
        try {
            builder2.where().in("CategoryId", categoryIds);
            builder2.selectColumns("ProductName", "CategoryId", "ProductFirstImage", "ProductSecondImage", "ProductThirdImage", "ProductPatternImage", "IsPerde", "IsZebra", "IsAksesuar", "IsFallta", "IsOther");
            return builder2.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same walk as getByVendor, but the last query keeps only rows with IsFallta false, so fallta
     * products are left out.
     */
    public final List<ProductModel> getPatternsByVendor(int vendorId) {
        List<CollectionModel> collections = dbHelper.getCollectionRuntimeDao().queryForEq("VendorId", vendorId);
        List<Integer> collectionIds = new ArrayList<Integer>();
        for (CollectionModel model : collections) {
            collectionIds.add(model.getCollectionId());
        }

        QueryBuilder<CategoryModel, Integer> builder1 = dbHelper.getCategoryRuntimeDao().queryBuilder();
        List<CategoryModel> categories;
        List<Integer> categoryIds = new ArrayList<Integer>();
        try {
            builder1.where().in("CollectionId", collectionIds);
            categories = builder1.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        for (CategoryModel model : categories) {
            categoryIds.add(model.getCategoryId());
        }

        QueryBuilder<ProductModel, Integer> builder2 = runtimeDao.queryBuilder();
        try {
            builder2.where().eq("IsFallta", false).and().in("CategoryId", categoryIds);
            builder2.selectColumns("ProductName", "CategoryId", "ProductFirstImage", "ProductSecondImage", "ProductThirdImage", "ProductPatternImage", "IsPerde", "IsZebra", "IsAksesuar", "IsFallta", "IsOther");
            return builder2.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final long getCount() {
        return runtimeDao.countOf();
    }

    /**
     * Finds the newest ChangeTS by ordering descending and taking one row. The fixed calendar
     * value is returned instead when the table is empty, the stored stamp is null or the query
     * fails.
     */
    private String getMaxDate() {
        Calendar calendar = new GregorianCalendar(2015, 1, 1, 0, 0, 0);
        // Locale.US keeps the formatted text the same whatever the device locale is, so the query
        // string does not vary between devices.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US);
        Date dateToReturn = calendar.getTime();

        ProductModel productModel;

        QueryBuilder builder = runtimeDao.queryBuilder();
        builder.selectColumns("ChangeTS");
        builder.orderBy("ChangeTS", false);
        builder.limit(1L);
        try {
            productModel = (ProductModel) builder.queryForFirst();
            if (productModel != null && productModel.getChangeTs() != null) {
                dateToReturn = productModel.getChangeTs();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return simpleDateFormat.format(dateToReturn);
    }

    public void getFromApiAndSaveLocally() {
        // The request carries the client id, the local product count and the newest local
        // ChangeTS; getCount and getMaxDate both read the database on the calling thread before
        // the request is queued.
        String url = String.format("%sproducts?clientId=%d&numberOfProds=%d&lastChange=%s", DCApplication.getSyncApiUrl(), DCApplication.getClientId(), getCount(), getMaxDate());
        JsonArrayRequest productsRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                // The request is marked finished as soon as the body arrives, before parsing and
                // image work. That work continues on a new thread so database and file I/O stay
                // off the Volley callback thread.
                RequestManager.getInstance().requestFinished();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < response.length(); i++) {

                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // Gson uses the application date format so date strings map onto
                                // Date fields; a new instance is built for each element.
                                Gson gson = new GsonBuilder().setDateFormat(DCApplication.getDateFormat()).create();
                                ProductModel product = gson.fromJson(jsonObject.toString(), ProductModel.class);
                                // The stored copy, or null for a product not yet saved, is the
                                // reference for deciding which image files to keep.
                                ProductModel tempModel = runtimeDao.queryForId(product.getProductId());

                                // Odd-numbered flags describe the incoming product's first,
                                // pattern and fallta images, even-numbered ones the stored copy's;
                                // each pair is handled the same way.
                                boolean image1Exists = product.getProductFirstImage() != null;
                                boolean image2Exists = tempModel != null && tempModel.getProductFirstImage() != null;
                                boolean image3Exists = product.getProductPatternImage() != null;
                                boolean image4Exists = tempModel != null && tempModel.getProductPatternImage() != null;
                                boolean image5Exists = product.getProductFalltaImage() != null;
                                boolean image6Exists = tempModel != null && tempModel.getProductFalltaImage() != null;
                                boolean doneWithImage12 = false;
                                boolean doneWithImage34 = false;
                                boolean doneWithImage56 = false;

                                // A pair counts as the same only when both names are present and
                                // equal.
                                boolean picturesTheSame12 = image1Exists && image2Exists && product.getProductFirstImage().equals(tempModel.getProductFirstImage());
                                boolean picturesTheSame34 = image3Exists && image4Exists && product.getProductPatternImage().equals(tempModel.getProductPatternImage());
                                boolean picturesTheSame56 = image5Exists && image6Exists && product.getProductFalltaImage().equals(tempModel.getProductFalltaImage());

                                // A stored image that changed is removed and the new one is fetched
                                if (image2Exists && !picturesTheSame12) {
                                    ImagesHelper.clearProductPicture(tempModel.getProductFirstImage());
                                    if (product.getProductFirstImage() != null) {
                                        ImagesHelper.getAndSaveProductPicture(product.getProductFirstImage());
                                    }
                                    doneWithImage12 = true;
                                }
                                // Example for the pattern slot: stored "a.jpg" and incoming
                                // "b.jpg" clears a.jpg, downloads b.jpg and marks the slot done;
                                // stored "a.jpg" and incoming null only clears the old file.
                                if (image4Exists && !picturesTheSame34) {
                                    ImagesHelper.clearProductPicture(tempModel.getProductPatternImage());
                                    if (product.getProductPatternImage() != null) {
                                        ImagesHelper.getAndSaveProductPicture(product.getProductPatternImage());
                                    }
                                    doneWithImage34 = true;
                                }
                                if (image6Exists && !picturesTheSame56) {
                                    ImagesHelper.clearProductPicture(tempModel.getProductFalltaImage());
                                    if (product.getProductFalltaImage() != null) {
                                        ImagesHelper.getAndSaveProductPicture(product.getProductFalltaImage());
                                    }
                                    doneWithImage56 = true;
                                }
                                // An unchanged name is done only when its file is also on disk;
                                // with stored and incoming both "a.jpg" but the file missing, the
                                // flag stays false and the download below fetches it again.
                                if (image1Exists && image2Exists && picturesTheSame12 && ImagesHelper.checkProductPictureExistence(product.getProductFirstImage()))
                                    doneWithImage12 = true;
                                if (image3Exists && image4Exists && picturesTheSame34 && ImagesHelper.checkProductPictureExistence(product.getProductPatternImage()))
                                    doneWithImage34 = true;
                                if (image5Exists && image6Exists && picturesTheSame56 && ImagesHelper.checkProductPictureExistence(product.getProductFalltaImage()))
                                    doneWithImage56 = true;

                                // Anything not settled above is downloaded: a new product with no
                                // stored copy, or a stored copy that had no image in this slot.
                                if (image1Exists && !doneWithImage12) {
                                    ImagesHelper.getAndSaveProductPicture(product.getProductFirstImage());
                                }
                                if (image3Exists && !doneWithImage34) {
                                    ImagesHelper.getAndSaveProductPicture(product.getProductPatternImage());
                                }
                                if (image5Exists && !doneWithImage56) {
                                    ImagesHelper.getAndSaveProductPicture(product.getProductFalltaImage());
                                }
                                // The row is written after the image calls; a null status from
                                // InsertOrUpdate is ignored and the id is still recorded.
                                InsertOrUpdate(product);
                                if (_comingIds == null)
                                    _comingIds = new ArrayList<Integer>();
                                // Each parsed id is collected so checkForDeletion knows which rows
                                // the server still sends.
                                _comingIds.add(product.getProductId());
                            } catch (JSONException ex) {
                                // A JSONException skips this element only; its id is not recorded,
                                // so checkForDeletion handles an already stored row with that id
                                // as if it were absent from the response.
                                DCLog.register(logName, ex.toString());
                            }
                        }
                        // Runs once, after every element has been handled, on the same worker
                        // thread.
                        checkForDeletion();
                        Log.d(logName, "Just finished getting all products. Like e kie!");
                    }

                });
                thread.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request nothing is stored or deleted; the request is still marked
                // finished.
                Log.d(logName, error.toString());
                RequestManager.getInstance().requestFinished();
            }
        });

        RequestManager.getInstance().addRequest(productsRequest);
    }

    /**
     * Ids seen in the current response, filled by the worker thread and reset by checkForDeletion;
     * null or empty means no product has been recorded since the last reset.
     */
    List<Integer> _comingIds;

    private void checkForDeletion() {
        // Returning on an empty list keeps an empty response from deleting every stored product.
        if (_comingIds == null || _comingIds.isEmpty()) return;
        QueryBuilder<ProductModel, Integer> builder = runtimeDao.queryBuilder();
        List<ProductModel> toBeDeleted;
        try {
            // Selects stored products whose ids are not in the response, requesting their image
            // columns because those names are needed to remove the files.
            builder.where().notIn("ProductId", _comingIds);
            builder.selectColumns("ProductFirstImage", "ProductSecondImage", "ProductThirdImage", "ProductPatternImage", "ProductFalltaImage");
            toBeDeleted = builder.query();
            if (toBeDeleted.size() > 0) {
                deleteNonExistentProducts(toBeDeleted);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The list is replaced by a fresh empty one so the next sync collects ids from scratch.
        _comingIds = null;
        _comingIds = new ArrayList<Integer>();
    }

    /**
     * For each model, removes its first, pattern and fallta image files, then its row by id. The
     * try encloses the whole loop, so one exception stops the remaining deletions.
     */
    private void deleteNonExistentProducts(List<ProductModel> models) {
        try {
            for (int i = 0; i < models.size(); i++) {
                ProductModel model = models.get(i);
                ImagesHelper.clearProductPicture(model.getProductFirstImage());
                ImagesHelper.clearProductPicture(model.getProductPatternImage());
                ImagesHelper.clearProductPicture(model.getProductFalltaImage());
                runtimeDao.deleteById(model.getProductId());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Repairs the image store: for each stored product, each first, pattern and fallta name that
     * is non-null and non-empty is downloaded again if its file is missing. Any exception is
     * printed and ends the pass.
     */
    public void checkForNonDownloadedParts() {
        try {
            List<ProductModel> products = getAll();
            for (ProductModel model : products) {
                // True when there is no name to fetch, so the check below skips the slot.
                boolean productFirstImage = model.getProductFirstImage() == null || model.getProductFirstImage().isEmpty();
                if (!productFirstImage && !ImagesHelper.checkProductPictureExistence(model.getProductFirstImage())) {
                    ImagesHelper.getAndSaveProductPicture(model.getProductFirstImage());
                }
                boolean productPatternImage = model.getProductPatternImage() == null || model.getProductPatternImage().isEmpty();
                if (!productPatternImage && !ImagesHelper.checkProductPictureExistence(model.getProductPatternImage())) {
                    ImagesHelper.getAndSaveProductPicture(model.getProductPatternImage());
                }
                boolean productFalltaImage = model.getProductFalltaImage() == null || model.getProductFalltaImage().isEmpty();
                if (!productFalltaImage && !ImagesHelper.checkProductPictureExistence(model.getProductFalltaImage())) {
                    ImagesHelper.getAndSaveProductPicture(model.getProductFalltaImage());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
