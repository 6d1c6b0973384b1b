/*
 * Standalone main, run outside the app, that writes ORMLite's table configuration file for the
 * listed model classes. DatabaseHelper loads the result as R.raw.ormlite_config, so the file has
 * to be regenerated when these models or their annotations change.
 */
package com.jalsano.dreamcurtains.sync.data;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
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

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    /**
     * Lists the same 16 model classes whose tables DatabaseHelper.onCreate creates; a model left
     * out here is missing from the generated file.
     */
    private static final Class<?>[] classes = new Class[] {
            AccountModel.class,
            CategoryModel.class,
            CollectionModel.class,
            CompanyModel.class,
            LanguageModel.class,
            LogModel.class,
            OrderDetailModel.class,
            OrderModel.class,
            PartModel.class,
            ProductModel.class,
            ProfileModel.class,
            TypePartModel.class,
            VendorModel.class,
            CustomerModel.class,
            DeviceModel.class,
            NotificationModel.class
    };

    public  static void main(String[] args) throws IOException, SQLException {
        // ORMLite looks for the project's res/raw folder and writes the file there under this
        // name.
        writeConfigFile("ormlite_config.txt", classes);
    }

}
