/*
 * Opens the app's one SQLite file through ORMLite and creates 16 tables the first time it is
 * opened. A change of version drops every table and builds them again, which discards all local
 * rows. Each model has one cached RuntimeExceptionDao that is built on the first getter call and
 * cleared in close, so callers such as Customer and DCLog share the same DAO objects while the
 * helper is open. Callers get the helper from OpenHelperManager.getHelper rather than calling the
 * constructor.
 */
package com.jalsano.dreamcurtains.sync.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.sync.models.AccountModel;
import com.jalsano.dreamcurtains.sync.models.CategoryModel;
import com.jalsano.dreamcurtains.sync.models.CollectionModel;
import com.jalsano.dreamcurtains.sync.models.CompanyModel;
import com.jalsano.dreamcurtains.sync.models.CustomerModel;
import com.jalsano.dreamcurtains.sync.models.DeviceModel;
import com.jalsano.dreamcurtains.sync.models.LanguageModel;
import com.jalsano.dreamcurtains.sync.models.LogModel;
import com.jalsano.dreamcurtains.sync.models.NotificationModel;
import com.jalsano.dreamcurtains.sync.models.OrderDetailModel;
import com.jalsano.dreamcurtains.sync.models.OrderModel;
import com.jalsano.dreamcurtains.sync.models.PartModel;
import com.jalsano.dreamcurtains.sync.models.ProductModel;
import com.jalsano.dreamcurtains.sync.models.ProfileModel;
import com.jalsano.dreamcurtains.sync.models.TypePartModel;
import com.jalsano.dreamcurtains.sync.models.VendorModel;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "dreamcurtains.db";
    /**
     * Raising this number makes Android call onUpgrade on existing installs, which wipes and
     * recreates all tables.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * DAO cache fields; null means the DAO has not been built yet or was cleared by close.
     */
    private RuntimeExceptionDao<AccountModel, Integer> accountRuntimeDao = null;
    private RuntimeExceptionDao<CategoryModel, Integer> categoryRuntimeDao = null;
    private RuntimeExceptionDao<CollectionModel, Integer> collectionRuntimeDao = null;
    private RuntimeExceptionDao<CompanyModel, Integer> companyRuntimeDao = null;
    private RuntimeExceptionDao<LanguageModel, Integer> languageRuntimeDao = null;
    private RuntimeExceptionDao<LogModel, Integer> logRuntimeDao = null;
    private RuntimeExceptionDao<OrderModel, Integer> orderRuntimeDao = null;
    private RuntimeExceptionDao<OrderDetailModel, Integer> orderDetailsRuntimeDao = null;
    private RuntimeExceptionDao<ProductModel, Integer> productRuntimeDao = null;
    private RuntimeExceptionDao<ProfileModel, Integer> profileRuntimeDao = null;
    private RuntimeExceptionDao<VendorModel, Integer> vendorRuntimeDao = null;
    private RuntimeExceptionDao<PartModel, Integer> partRuntimeDao = null;
    private RuntimeExceptionDao<TypePartModel, Integer> typePartRuntimeDao = null;
    private RuntimeExceptionDao<CustomerModel, Integer> customerRuntimeDao = null;
    private RuntimeExceptionDao<DeviceModel, Integer> deviceRuntimeDao = null;
    private RuntimeExceptionDao<NotificationModel, Integer> notifRuntimeDao = null;

    public DatabaseHelper(Context context) {
        // Table configs come from the raw resource generated by DatabaseConfigUtil.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }


    /**
     * Android calls this only when the database file does not exist yet. The first SQLException
     * stops the remaining createTable calls and is only printed, so the later tables in the list
     * are not created.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        try {

            TableUtils.createTable(connectionSource, AccountModel.class);
            TableUtils.createTable(connectionSource, CategoryModel.class);
            TableUtils.createTable(connectionSource, CollectionModel.class);
            TableUtils.createTable(connectionSource, CompanyModel.class);
            TableUtils.createTable(connectionSource, LanguageModel.class);
            TableUtils.createTable(connectionSource, LogModel.class);
            TableUtils.createTable(connectionSource, OrderModel.class);
            TableUtils.createTable(connectionSource, OrderDetailModel.class);
            TableUtils.createTable(connectionSource, ProductModel.class);
            TableUtils.createTable(connectionSource, ProfileModel.class);
            TableUtils.createTable(connectionSource, VendorModel.class);
            TableUtils.createTable(connectionSource, PartModel.class);
            TableUtils.createTable(connectionSource, TypePartModel.class);
            TableUtils.createTable(connectionSource, CustomerModel.class);
            TableUtils.createTable(connectionSource, DeviceModel.class);
            TableUtils.createTable(connectionSource, NotificationModel.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each drop passes true to ignore errors, so a missing table does not stop the rest. onCreate
     * then rebuilds an empty schema, and Customer.getMaxDate falls back to its fixed date, so the
     * next customer sync asks for everything changed since then.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, AccountModel.class, true);
            TableUtils.dropTable(connectionSource, CategoryModel.class, true);
            TableUtils.dropTable(connectionSource, CollectionModel.class, true);
            TableUtils.dropTable(connectionSource, CompanyModel.class, true);
            TableUtils.dropTable(connectionSource, LanguageModel.class, true);
            TableUtils.dropTable(connectionSource, LogModel.class, true);
            TableUtils.dropTable(connectionSource, OrderModel.class, true);
            TableUtils.dropTable(connectionSource, OrderDetailModel.class, true);
            TableUtils.dropTable(connectionSource, ProductModel.class, true);
            TableUtils.dropTable(connectionSource, ProfileModel.class, true);
            TableUtils.dropTable(connectionSource, VendorModel.class, true);
            TableUtils.dropTable(connectionSource, PartModel.class, true);
            TableUtils.dropTable(connectionSource, TypePartModel.class, true);
            TableUtils.dropTable(connectionSource, CustomerModel.class, true);
            TableUtils.dropTable(connectionSource, DeviceModel.class, true);
            TableUtils.dropTable(connectionSource, NotificationModel.class, true);

            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every cached DAO before closing, so a getter called after a later reopen builds a new
     * DAO instead of reusing the old one.
     */
    @Override
    public void close() {
        accountRuntimeDao = null;
        categoryRuntimeDao = null;
        collectionRuntimeDao = null;
        companyRuntimeDao = null;
        languageRuntimeDao = null;
        logRuntimeDao = null;
        orderRuntimeDao = null;
        orderDetailsRuntimeDao = null;
        partRuntimeDao = null;
        productRuntimeDao = null;
        profileRuntimeDao = null;
        typePartRuntimeDao = null;
        vendorRuntimeDao = null;
        deviceRuntimeDao = null;
        notifRuntimeDao = null;
        customerRuntimeDao = null;
        super.close();
    }


    /**
     * Every getter follows this pattern: the first call builds the DAO, which wraps SQLException
     * in RuntimeException, and later calls return the cached one.
     */
    public RuntimeExceptionDao<AccountModel, Integer> getAccountRuntimeDao() {
        if (accountRuntimeDao == null)
            accountRuntimeDao = getRuntimeExceptionDao(AccountModel.class);

        return accountRuntimeDao;
    }

    public RuntimeExceptionDao<CategoryModel, Integer> getCategoryRuntimeDao() {
        if (categoryRuntimeDao == null)
            categoryRuntimeDao = getRuntimeExceptionDao(CategoryModel.class);

        return categoryRuntimeDao;
    }

    public RuntimeExceptionDao<CollectionModel, Integer> getCollectionRuntimeDao() {
        if (collectionRuntimeDao == null)
            collectionRuntimeDao = getRuntimeExceptionDao(CollectionModel.class);

        return collectionRuntimeDao;
    }

    public RuntimeExceptionDao<CompanyModel, Integer> getCompanyRuntimeDao() {
        if (companyRuntimeDao == null)
            companyRuntimeDao = getRuntimeExceptionDao(CompanyModel.class);

        return companyRuntimeDao;
    }

    public RuntimeExceptionDao<LanguageModel, Integer> getLanguageRuntimeDao() {
        if (languageRuntimeDao == null)
            languageRuntimeDao = getRuntimeExceptionDao(LanguageModel.class);

        return languageRuntimeDao;
    }

    /**
     * Used by DCLog for both register and the upload pass.
     */
    public RuntimeExceptionDao<LogModel, Integer> getLogRuntimeDao() {
        if (logRuntimeDao == null)
            logRuntimeDao = getRuntimeExceptionDao(LogModel.class);

        return logRuntimeDao;
    }

    public RuntimeExceptionDao<OrderModel, Integer> getOrderRuntimeDao() {
        if (orderRuntimeDao == null)
            orderRuntimeDao = getRuntimeExceptionDao(OrderModel.class);

        return orderRuntimeDao;
    }

    public RuntimeExceptionDao<OrderDetailModel, Integer> getOrderDetailsRuntimeDao() {
        if (orderDetailsRuntimeDao == null)
            orderDetailsRuntimeDao = getRuntimeExceptionDao(OrderDetailModel.class);

        return orderDetailsRuntimeDao;
    }

    public RuntimeExceptionDao<ProductModel, Integer> getProductRuntimeDao() {
        if(productRuntimeDao == null)
            productRuntimeDao = getRuntimeExceptionDao(ProductModel.class);

        return productRuntimeDao;
    }

    public RuntimeExceptionDao<ProfileModel, Integer> getProfileRuntimeDao() {
        if (profileRuntimeDao == null)
            profileRuntimeDao = getRuntimeExceptionDao(ProfileModel.class);

        return profileRuntimeDao;
    }

    public RuntimeExceptionDao<VendorModel, Integer> getVendorRuntimeDao() {
        if (vendorRuntimeDao == null)
            vendorRuntimeDao = getRuntimeExceptionDao(VendorModel.class);

        return vendorRuntimeDao;
    }

    public RuntimeExceptionDao<PartModel, Integer> getPartRuntimeDao() {
        if (partRuntimeDao == null)
            partRuntimeDao = getRuntimeExceptionDao(PartModel.class);

        return partRuntimeDao;
    }

    public RuntimeExceptionDao<TypePartModel, Integer> getTypePartRuntimeDao() {
        if (typePartRuntimeDao == null) {
            typePartRuntimeDao = getRuntimeExceptionDao(TypePartModel.class);
        }

        return typePartRuntimeDao;
    }

    /**
     * Used by the Customer constructor, which stores the result in its static field.
     */
    public RuntimeExceptionDao<CustomerModel, Integer> getCustomerRuntimeDao() {
        if (customerRuntimeDao == null) {
            customerRuntimeDao = getRuntimeExceptionDao(CustomerModel.class);
        }

        return customerRuntimeDao;
    }

    public RuntimeExceptionDao<DeviceModel, Integer> getDeviceRuntimeDao() {
        if (deviceRuntimeDao == null) {
            deviceRuntimeDao = getRuntimeExceptionDao(DeviceModel.class);
        }
        return deviceRuntimeDao;
    }

    /**
     * Same lazy pattern for the notification table.
     */
    public RuntimeExceptionDao<NotificationModel, Integer> getNotifRuntimeDao() {
        if (notifRuntimeDao == null)
            notifRuntimeDao = getRuntimeExceptionDao(NotificationModel.class);

        return notifRuntimeDao;
    }
}
