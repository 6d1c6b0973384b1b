/*
 * Each test runs against a new ShopServer, started before the test and stopped after it. The JVM's
 * http proxy properties send the app's plain-http traffic to that server, whatever host the app
 * names. Subclasses drive the real screens with launch, type, click and waitFor, and all of these
 * pump the main looper, since queued work runs only when idle() is called. Tear-down runs in a
 * fixed order: destroy the activity, let running requests finish, stop the server, close the
 * database, then reset static fields by reflection, so the next test starts from an empty database
 * with no leftover screens or listeners.
 */
package com.jalsano.dreamcurtains;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalsano.dreamcurtains.fragments.MainScreenFragment;
import com.jalsano.dreamcurtains.helpers.DCScreenManager;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.data.Account;
import com.jalsano.dreamcurtains.sync.data.Category;
import com.jalsano.dreamcurtains.sync.data.Collection;
import com.jalsano.dreamcurtains.sync.data.Company;
import com.jalsano.dreamcurtains.sync.data.Customer;
import com.jalsano.dreamcurtains.sync.data.DCLog;
import com.jalsano.dreamcurtains.sync.data.DatabaseHelper;
import com.jalsano.dreamcurtains.sync.data.Device;
import com.jalsano.dreamcurtains.sync.data.Language;
import com.jalsano.dreamcurtains.sync.data.Notification;
import com.jalsano.dreamcurtains.sync.data.Part;
import com.jalsano.dreamcurtains.sync.data.Product;
import com.jalsano.dreamcurtains.sync.data.Profile;
import com.jalsano.dreamcurtains.sync.data.TypePart;
import com.jalsano.dreamcurtains.sync.data.Vendor;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * What the app's tests share: the shop's server stand-in reached through the JVM's http proxy
 * settings, a connected Wi-Fi network, this device's id, mounted storage, and the app's static
 * state put back between tests (it lives on in one JVM).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Written as the ANDROID_ID in startShop and into the server's first device by
     * activateThisDevice, so the device counts as known only when both have run.
     */
    protected static final String UDID = "robolectric-tablet-1";
    /**
     * Used by loginAndSync and by the subclasses' login steps, together with PASSWORD.
     */
    protected static final String USER = "demo";
    protected static final String PASSWORD = "demo1234";

    /**
     * A new one for each test, made in startShop and stopped in stopShop.
     */
    protected ShopServer server;
    protected Application app;
    /**
     * Set only by launch; stopShop skips the lifecycle tear-down while it is still null, as it is
     * in tests that never start the activity.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void startShop() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back for the proxy setting,
        // so no fixed port is needed.
        server = new ShopServer(0);
        server.start();
        // These are JVM-wide properties, and startShop sets them again before each test, so a test
        // that points http.proxyPort elsewhere affects only itself.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        app = RuntimeEnvironment.getApplication();
        // Set before any activity starts, so the app reads this id as the device's udid, as the
        // activation test checks.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UDID);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Wi-Fi is on by default; tests call setWifi(false) to reach the offline paths.
        setWifi(true);
    }

    @After
    public void stopShop() throws Exception {
        // Pause, stop and destroy run in lifecycle order, so the screens go away before the server
        // does.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Waits at most 5 s, pumping the looper, so that answers still in flight are handled
        // before the server stops and the database below is closed; after 5 s it goes on
        // regardless.
        long end = System.currentTimeMillis() + 5000;
        while (RequestManager.getInstance().requestsInProgress() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        server.stop();
        // Runs whatever the stopped server's last answers or failures queued on the main looper.
        idle();
        // OpenHelperManager keeps one helper for the whole JVM, and the data classes keep its DAOs
        // in static fields; each test has its own database.
        OpenHelperManager.getHelper(app, DatabaseHelper.class).close();
        // With helper null and the count back at 0, the next getHelper call builds a new
        // DatabaseHelper instead of handing back the closed one.
        setStatic(OpenHelperManager.class, "helper", null);
        setStatic(OpenHelperManager.class, "instanceCount", 0);
        // The badge's order, the one cart screen and the request listeners of the screens shown
        // are static too.
        setStatic(MainScreenFragment.class, "order", null);
        setStatic(DCScreenManager.class, "cartFragment", null);
        // A new list rather than the old one, so destroyed screens' listeners get no request
        // events from the next test.
        setStatic(RequestManager.class, "listeners", new CopyOnWriteArrayList<>());
        // Only these classes are scanned. Final fields are skipped, and so are fields with any
        // other name.
        for (Class<?> data : new Class<?>[] {Account.class, Category.class, Collection.class, Company.class,
                Customer.class, DCLog.class, Device.class, Language.class, Notification.class, Part.class,
                Product.class, Profile.class, TypePart.class, Vendor.class}) {
            for (Field field : data.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && (field.getName().equals("runtimeDao") || field.getName().equals("dbHelper"))) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not on its superclasses,
     * and throws NoSuchFieldException for any other name; setAccessible lets private fields be
     * written.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * false does not disconnect: it reports a connected mobile network, so code that looks for
     * Wi-Fi finds none while a network still exists.
     */
    protected void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Gives this tablet the server's device slot, activated: the licence check is passed with the test's own data. */
    protected void activateThisDevice() {
        // server.edit changes what the server answers from then on; only the first entry of
        // devices is rewritten.
        server.edit(data -> {
            JsonObject device = data.getAsJsonArray("devices").get(0).getAsJsonObject();
            device.addProperty("DeviceUdid", UDID);
            device.addProperty("ActivatedDevice", true);
            device.addProperty("ExpirationDate", "2099-01-01T00:00:00.000");
            device.addProperty("ChangeTs", ShopServer.now());
        });
    }

    /** Starts the app from its launcher, as the host does. */
    protected MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // what those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Logs in through the Login screen with an activated device and waits until the sync has stored every product. */
    protected MainActivity loginAndSync() {
        activateThisDevice();
        MainActivity activity = launch();
        type(activity, R.id.login_userName_editText, USER);
        type(activity, R.id.login_password_editText, PASSWORD);
        click(activity, R.id.login_button);
        // The product count is read from the server's data first, so the wait ends only when the
        // main screen is shown, no request runs, and the local table holds exactly that many
        // products.
        int products = server.getData().getAsJsonArray("products").size();
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.container) instanceof MainScreenFragment
                && !RequestManager.getInstance().requestsInProgress()
                && new Product().getAll().size() == products);
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: Volley's answers arrive through it. */
    protected static void waitFor(BooleanSupplier condition) {
        // The condition is checked after each full idle. The 20 ms sleep lets network threads make
        // progress, and fail throws an AssertionError, which ends the loop after 60 s.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked because waitFor declares no exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * setText sets the text directly without key events, so only text-change listeners see it.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The click runs the listener at once; idle() then runs what it posted, so the caller
        // checks the result.
        view.performClick();
        idle();
    }

    /** A server on this machine that gives every request the same answer, for the proxy settings to point at. */
    protected static HttpServer answeringEvery(String body) throws IOException {
        // Bound to loopback on a free port with the default backlog; the single "/" context
        // matches every path.
        HttpServer answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answering.createContext("/", exchange -> {
            // Each answer is 200 with the body's bytes in the platform charset, and its length is
            // sent as the content length.
            byte[] bytes = body.getBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        answering.start();
        return answering;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Formats the app's own resource with the args, so assertions compare with exactly what the
     * app shows.
     */
    protected String text(int resId, Object... args) {
        return app.getString(resId, args);
    }
}
