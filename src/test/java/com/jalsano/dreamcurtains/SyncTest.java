/*
 * Tests the background sync. The first sync at login fills every local table and downloads
 * pictures; later runs of the sync timer's task send closed orders, log rows and local account
 * edits, take server rows whose ChangeTs is newer than the last sync, and remove deleted rows with
 * their pictures. timerTick builds the service and runs its anonymous TimerTask directly through
 * reflection, and syncAndWait then waits until the request manager has nothing in progress. Server
 * data is changed with server.edit and read back with getData, getOrders and getLogs. Other tests
 * cover the timer skipping while requests run, a single timer thread across two start commands,
 * and failed or unparsable responses that keep the data and crash no thread.
 */
package com.jalsano.dreamcurtains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;
import com.jalsano.dreamcurtains.service.DcSyncService;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.data.Account;
import com.jalsano.dreamcurtains.sync.data.Customer;
import com.jalsano.dreamcurtains.sync.data.DCLog;
import com.jalsano.dreamcurtains.sync.data.DatabaseHelper;
import com.jalsano.dreamcurtains.sync.data.Order;
import com.jalsano.dreamcurtains.sync.models.CustomerModel;
import com.jalsano.dreamcurtains.sync.models.OrderDetailModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import shopserver.ShopServer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/** The sync job (login, then every 60 s): every kind into SQLite, pictures on disk, orders and logs up. */
public class SyncTest extends AppTestCase {

    /**
     * The ORMLite helper for the app's database; its DAOs give row counts and lookups by id
     * directly.
     */
    private DatabaseHelper db() {
        return OpenHelperManager.getHelper(app, DatabaseHelper.class);
    }

    /** What the sync timer runs every 60 s (DcSyncService's TimerTask), run now. */
    private void timerTick() throws Exception {
        // A fresh service is created each time so that the task has an enclosing instance.
        DcSyncService service = Robolectric.buildService(DcSyncService.class).create().get();
        // DcSyncService$1 is the service's first anonymous class; its one constructor takes the
        // enclosing service, and the cast to TimerTask below requires it to be the timer's task.
        Constructor<?> task = Class.forName(DcSyncService.class.getName() + "$1").getDeclaredConstructors()[0];
        task.setAccessible(true);
        ((TimerTask) task.newInstance(service)).run();
    }

    /**
     * Starts one sync and returns only once the request manager reports no requests in progress.
     */
    private void syncAndWait() throws Exception {
        timerTick();
        waitFor(() -> !RequestManager.getInstance().requestsInProgress());
    }

    /** A closed order of one line, for a new customer, made as the cart and its customer dialog make it. */
    private int closedOrder() {
        Order order = new Order();
        OrderDetailModel line = new OrderDetailModel();
        // registerOrder creates the order and returns its id, which the line needs before
        // registerProduct stores it.
        line.setOrderId(order.registerOrder());
        line.setProductId(1001);
        line.setProductName("Linen Sand");
        line.setWidth(2f);
        line.setHeight(2.5f);
        line.setQty(1f);
        line.setPrice(40f);
        // The total is set by hand to 80, the value later checked in the sent order.
        line.setTotal(80f);
        line.setRegistrationDate(Calendar.getInstance().getTime());
        order.registerProduct(line);
        CustomerModel customer = new CustomerModel();
        customer.setCustomerName("Robin");
        customer.setCustomerSurname("Hale");
        customer.setCustomerAddress("1 Quay Road");
        // The customer is stored locally first; its local key is what the order links to and what
        // the test returns.
        int customerId = new Customer().InsertOrUpdate(customer);
        order.setCurrentCustomer(customerId);
        // closeOrder(false) must succeed so that the order is sent at the next sync.
        assertTrue(order.closeOrder(false));
        return customerId;
    }

    /**
     * Finds a row of a sync-data array by an integer key, or null when none matches; the returned
     * object is the one inside data, so property changes made inside server.edit alter that data.
     */
    private static JsonObject row(JsonObject data, String table, String key, int id) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void loginSyncStoresEveryKindAndPicturesAndSendsOrdersAndLogs() throws Exception {
        loginAndSync();
        JsonObject data = server.getData();
        DatabaseHelper db = db();
        // Customers and notifications arrive on separate requests, so the test waits for both
        // counts before reading any table.
        waitFor(() -> db.getCustomerRuntimeDao().countOf() == 1 && db.getNotifRuntimeDao().countOf() == 2);
        assertEquals("Dana", db.getAccountRuntimeDao().queryForId(1).getFirstName());
        assertEquals("Morris Interiors", db.getCompanyRuntimeDao().queryForId(1).getCompanyName());
        assertEquals(1, db.getProfileRuntimeDao().countOf());
        assertEquals(1, db.getDeviceRuntimeDao().countOf());
        assertEquals(data.getAsJsonArray("languages").size(), db.getLanguageRuntimeDao().countOf());
        assertEquals(data.getAsJsonArray("vendors").size(), db.getVendorRuntimeDao().countOf());
        assertEquals(data.getAsJsonArray("collections").size(), db.getCollectionRuntimeDao().countOf());
        assertEquals(data.getAsJsonArray("categories").size(), db.getCategoryRuntimeDao().countOf());
        assertEquals(data.getAsJsonArray("typeparts").size(), db.getTypePartRuntimeDao().countOf());
        assertEquals(data.getAsJsonArray("parts").size(), db.getPartRuntimeDao().countOf());
        // The synced customer row keeps the server's id, 501, in its CustomerId column.
        assertEquals(Integer.valueOf(501), db.getCustomerRuntimeDao().queryForAll().get(0).getCustomerId());
        // With storage mounted, the pictures go to DCLocalData on it.
        File files = new File(Environment.getExternalStorageDirectory(), "DCLocalData");
        waitFor(() -> new File(files, "VendorsImages/vendor-1.png").isFile()
                && new File(files, "CollectionsImages/collection-11.png").isFile()
                && new File(files, "CategoriesImages/category-111.png").isFile()
                && new File(files, "TypePartsImages/typepart-1.png").isFile()
                && new File(files, "PartsImages/part-1-120x250-b.png").isFile()
                && new File(files, "ProductsImages/product-1004-140x280-fallta.png").isFile()
                && new File(files, "ProfileImages/user-1.png").isFile());

        int customerId = closedOrder();
        DCLog.register("Test", "a log row");
        // A local change to the last name, to be uploaded by the next sync.
        new Account().saveLocalChanges("Dana", "Morris-Hale", "+1 555 0102");
        syncAndWait();
        // Orders and logs are deleted locally once sent, so empty tables show that the upload
        // finished.
        waitFor(() -> db.getOrderRuntimeDao().countOf() == 0 && db.getLogRuntimeDao().countOf() == 0);
        assertEquals(0, db.getOrderDetailsRuntimeDao().countOf());
        JsonObject sent = server.getOrders().get(0).getAsJsonObject();
        assertEquals("Robin", sent.getAsJsonObject("Customer").get("CustomerName").getAsString());
        assertEquals(80f, sent.getAsJsonArray("OrderDetails").get(0).getAsJsonObject().get("Total").getAsFloat(), 0f);
        assertEquals("a log row", server.getLogs().get(0).getAsJsonObject().get("LogBody").getAsString());
        // The server's id for the new customer is written back to the local row.
        waitFor(() -> Integer.valueOf(502).equals(new Customer().getById(customerId).getCustomerId()));
        assertEquals("Morris-Hale", row(server.getData(), "accounts", "ClientId", 1).get("LastName").getAsString());
        // The change flag clears once the account upload has been taken.
        waitFor(() -> !new Account().getAccount().isHasChangedLocally());
    }

    @Test
    public void withStorageNotMountedThePicturesGoToTheFilesFolderAndAClearedProfilePictureIsDeleted() throws Exception {
        // External storage is reported removed, so the pictures fall back to the app's files
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        loginAndSync();
        File picture = new File(app.getFilesDir(), "ProfileImages/user-1.png");
        waitFor(picture::isFile);
        server.edit(data -> {
            JsonObject profile = row(data, "profiles", "ClientId", 1);
            // Dropping the picture field together with a newer ChangeTs makes the next sync take
            // the profile change.
            profile.remove("ProfilePicture");
            profile.addProperty("ChangeTs", ShopServer.now());
        });
        syncAndWait();
        // The cleared picture leads the sync to delete the local file.
        waitFor(() -> !picture.exists());
    }

    @Test
    public void theNextSyncTakesChangesAndRemovalsSinceLastChangeOnly() throws Exception {
        loginAndSync();
        DatabaseHelper db = db();
        File fallta = new File(ImagesHelper.getProductPicturesFolder(), "product-1004-140x280-fallta.png");
        // Waits for the first sync's data and the product picture before the server is changed.
        waitFor(() -> db.getCustomerRuntimeDao().countOf() == 1 && fallta.isFile());
        server.edit(data -> {
            // Changed without a newer ChangeTs: not taken.
            row(data, "vendors", "VendorId", 1).addProperty("VendorName", "Unseen");
            // Changed since the last sync: taken.
            JsonObject category = row(data, "categories", "CategoryId", 111);
            category.addProperty("CategoryName", "Voiles");
            category.addProperty("ChangeTs", ShopServer.now());
            JsonObject customer = row(data, "customers", "CustomerId", 501);
            customer.addProperty("CustomerSurname", "Turner-Lee");
            customer.addProperty("ChangeTs", ShopServer.now());
            // Removed on the server: removed here with its pictures.
            data.getAsJsonArray("products").remove(row(data, "products", "ProductId", 1004));
        });
        syncAndWait();
        waitFor(() -> db.getProductRuntimeDao().queryForId(1004) == null
                && "Voiles".equals(db.getCategoryRuntimeDao().queryForId(111).getCategoryName()));
        assertFalse(fallta.exists());
        // The category count still matches the server, so the change updated the existing row and
        // added none.
        assertEquals(server.getData().getAsJsonArray("categories").size(), db.getCategoryRuntimeDao().countOf());
        // The vendor keeps its old name because its ChangeTs was not raised.
        assertEquals("Atelier Nord", db.getVendorRuntimeDao().queryForId(1).getVendorName());
        waitFor(() -> "Turner-Lee".equals(db.getCustomerRuntimeDao().queryForAll().get(0).getCustomerSurname()));
        // The changed customer is updated in place, not duplicated.
        assertEquals(1, db.getCustomerRuntimeDao().countOf());
    }

    @Test
    public void theOrderResultGivesTheCustomerItsServerIdEvenWhenItEqualsTheLocalOne() throws Exception {
        loginAndSync();
        waitFor(() -> db().getCustomerRuntimeDao().countOf() == 1);
        // The server's next customer id (its highest + 1) becomes the same number as the local key.
        server.edit(data -> row(data, "customers", "CustomerId", 501).addProperty("CustomerId", 1));
        int customerId = closedOrder();
        syncAndWait();
        waitFor(() -> db().getOrderRuntimeDao().countOf() == 0);
        // The id the server gave the new customer, read from the order it received.
        int serverId = server.getOrders().get(0).getAsJsonObject().get("CustomerServerId").getAsInt();
        assertEquals(customerId, serverId);
        // The write-back must still happen when the server's id equals the local key.
        waitFor(() -> Integer.valueOf(serverId).equals(new Customer().getById(customerId).getCustomerId()));
    }

    @Test
    public void theTimerSkipsTheSyncWhileRequestsAreInProgress() throws Exception {
        loginAndSync();
        RequestManager requests = RequestManager.getInstance();
        // A request still in flight (it reports nothing until released below).
        requests.addRequest(new StringRequest("http://api.shop.example/api/none", r -> { }, e -> { }));
        try {
            // This tick runs while the request counts as in progress and must start no sync: right
            // after the release nothing is in progress.
            timerTick();
        } finally {
            requests.requestFinished();
        }
        assertFalse(requests.requestsInProgress());
        timerTick();
        // With nothing in progress, the next tick starts the sync's requests.
        assertTrue(requests.requestsInProgress());
        waitFor(() -> !requests.requestsInProgress());
    }

    private static long syncTimers() {
        // Counts live threads by the timer's thread name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Dream Curtains Sync Timer")).count();
    }

    @Test
    public void aSecondStartOfTheServiceKeepsOneTimerAndItsStopEndsIt() {
        long before = syncTimers();
        ServiceController<DcSyncService> service = Robolectric.buildService(DcSyncService.class).create();
        // Two start commands, ids 1 and 2, on one service must add exactly one timer thread to the
        // count taken before.
        service.startCommand(0, 1).startCommand(0, 2);
        assertEquals(before + 1, syncTimers());
        service.destroy();
        // Destroying the service ends its timer thread, and the count returns to its starting
        // value.
        waitFor(() -> syncTimers() == before);
    }

    @Test
    public void aLogThatCannotBePostedStaysAloneForTheNextRun() throws Exception {
        loginAndSync();
        DCLog.register("Test", "a log row");
        long logs = db().getLogRuntimeDao().countOf();
        // The server can't be reached.
        System.setProperty("http.proxyPort", "1");
        syncAndWait();
        // The failed post leaves the log rows in place for the next run.
        assertEquals(logs, db().getLogRuntimeDao().countOf());
    }

    @Test
    public void anErrorPageInsteadOfTheAccountProfileAndCompanyEndsNoThread() throws Exception {
        loginAndSync();
        // A local HTTP server that answers every request with an HTML page instead of the expected
        // data.
        HttpServer portal = answeringEvery("<html><body>Please sign in to this network</body></html>");
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected instead of ending it; the host's handler
        // is put back in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // With the proxy port set to that server, every sync request gets the HTML page.
            System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
            syncAndWait();
            // Gives background threads a second to fail after the requests end, before the crash
            // list is read.
            Thread.sleep(1000);
            assertEquals("[]", crashes.toString());
            // The stored account is left as it was by the response that could not be used.
            assertEquals("Dana", db().getAccountRuntimeDao().queryForId(1).getFirstName());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
            portal.stop(0);
        }
    }
}
