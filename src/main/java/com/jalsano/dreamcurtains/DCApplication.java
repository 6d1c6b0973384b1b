/*
 * Sets up the process when it starts: the API URLs, the preferences file, the request queue, the
 * sync service and the image loader, followed by a background check for products not yet
 * downloaded. Session state lives in SharedPreferences (client id, device id, logged-in flag,
 * login expiry, language), and UI code registers the main activity, fragment manager and
 * notification layout through static fields. Login validates offline when local data exists and
 * otherwise asks the server through Volley, reporting a login_result to Login.messageForLoginCame.
 * A successful login marks the session active for five days and syncs when Wi-Fi is up. Most
 * static methods need onCreate to have run first, because sInstance and sharedPrefs are set there.
 */
package com.jalsano.dreamcurtains;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalsano.dreamcurtains.data.DcStaticData;
import com.jalsano.dreamcurtains.fragments.Login;
import com.jalsano.dreamcurtains.service.DcSyncService;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.data.Account;
import com.jalsano.dreamcurtains.sync.data.Category;
import com.jalsano.dreamcurtains.sync.data.Collection;
import com.jalsano.dreamcurtains.sync.data.Company;
import com.jalsano.dreamcurtains.sync.data.Customer;
import com.jalsano.dreamcurtains.sync.data.DCLog;
import com.jalsano.dreamcurtains.sync.data.Device;
import com.jalsano.dreamcurtains.sync.data.Language;
import com.jalsano.dreamcurtains.sync.data.Notification;
import com.jalsano.dreamcurtains.sync.data.Order;
import com.jalsano.dreamcurtains.sync.data.Part;
import com.jalsano.dreamcurtains.sync.data.Product;
import com.jalsano.dreamcurtains.sync.data.Profile;
import com.jalsano.dreamcurtains.sync.data.TypePart;
import com.jalsano.dreamcurtains.sync.data.Vendor;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DCApplication extends Application {
    /**
     * Keys in the private preferences file; renaming one orphans any value already stored under
     * the old name.
     */
    private static final String sharedPrefName = "DreamCurtainsPrefs";
    private static final String clientIdFieldName = "DCClientId";
    private static final String isLoggedInFieldName = "DCIsLoggedIn";
    private static final String expirationLoginTimeFieldName = "DCExpirationLoginTime";
    private static final String deviceIdFieldName = "DCDeviceId";
    private static final String selectedLanguageOptionName = "AutomaticSelectedLanguage";
    private static final String selectedLanguageName = "SelectedLanguage";
    /**
     * Null until onCreate assigns it, so helpers that call getInstance().getApplicationContext()
     * throw NullPointerException if they run earlier.
     */
    private static DCApplication sInstance;
    private static String baseApiUrl;
    private static String syncApiUrl;
    static SharedPreferences sharedPrefs;

    /**
     * These UI references are only stored and returned here, handed in through the setters near
     * the end of the class.
     */
    private static Activity mMainActivity;
    private static RelativeLayout mNotificationRelativeLayout;
    private static FragmentManager mainFragmentManager;

    public static synchronized DCApplication getInstance(){
        return sInstance;
    }

    public static String getBaseApiUrl(){
        return baseApiUrl;
    }

    public static String getSyncApiUrl(){
        return syncApiUrl;
    }

    /**
     * Returns 0 when nothing is stored; 0 means no client, and startManualSync skips work unless
     * the id is above 0.
     */
    public static Integer getClientId(){
        return sharedPrefs.getInt(clientIdFieldName, 0);
    }

    /**
     * Derives the logged-in flag from the id, so setClientId(0) also writes false. The flag and
     * the id are written in two separate asynchronous edits.
     */
    public static void setClientId(Integer clientId){
        setLoggedIn(clientId != 0);
        sharedPrefs.edit().putInt(clientIdFieldName, clientId).apply();
    }

    @SuppressLint("SimpleDateFormat")
    private static void setExpirationLoginTime(Date time){
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        c.add(Calendar.DATE, 5);
        SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat(), Locale.US);
        sharedPrefs.edit().putString(expirationLoginTimeFieldName, sdf.format(c.getTime())).apply();
    }

    public static Integer getSavedDeviceId(){
        return sharedPrefs.getInt(deviceIdFieldName, 0);
    }

    public static void setDeviceId(Integer deviceId){
        sharedPrefs.edit().putInt(deviceIdFieldName, deviceId).apply();
    }

    private static void setLoggedIn(boolean isLoggedIn){
        sharedPrefs.edit().putBoolean(isLoggedInFieldName, isLoggedIn).apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this,
                new Answers(),
                new Crashlytics());
        sInstance = this;
        baseApiUrl = "http://api.shop.example/api/";
        syncApiUrl = baseApiUrl + "sync/";

        Context mContext = getInstance().getApplicationContext();
        sharedPrefs = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        // Gives RequestManager the context up front; Login later reaches it through the
        // no-argument getInstance().
        RequestManager.getInstance(mContext);

        startService(new Intent(mContext, DcSyncService.class));

        // Turns off memory and disk caching and clears each view before it loads. These become the
        // defaults for every display call that passes no options of its own.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .resetViewBeforeLoading(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);

        checkNonDownloadedProducts();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // attachBaseContext runs before onCreate, so classes in secondary dex files are loadable
        // by the time onCreate runs.
        MultiDex.install(this);
    }

    public static String getDateFormat(){
        // Has milliseconds but no time zone, so SimpleDateFormat formats and parses in the
        // device's default zone.
        return "yyyy-MM-dd'T'HH:mm:ss.SSS";
    }

    public static void checkNonDownloadedProducts(){
        // Does nothing unless Wi-Fi is connected, as defined by hasInternet.
        if(!hasInternet())
            return;

        // Runs the part check on a plain new thread so the caller, onCreate included, is not
        // blocked; no handle to the thread is kept.
        Thread thread = new Thread(){
            @Override
            public void run() {
                Product p = new Product();
                p.checkForNonDownloadedParts();
            }
        };
        thread.start();
    }

    /**
     * Only runs for a stored client id above 0. Account is pulled and then its local changes
     * pushed, the reference data is pulled next, and local logs and finished orders are pushed
     * last, all called from the calling thread in this fixed order.
     */
    public static void startManualSync(){
        Integer id = getClientId();
        if(id > 0){
            Log.d("BD","Client id is: " + id);
            Account acc = new Account();
            acc.getFromApiAndSaveLocally();
            acc.checkForLocalChangesAndPushToCloud();

            Profile prof = new Profile();
            prof.getFromApiAndSaveLocally();

            Device dev = new Device();
            dev.getFromApiAndSaveLocally();

            Company company = new Company();
            company.getFromApiAndSaveLocally();

            Language lang = new Language();
            lang.getFromApiAndSaveLocally();

            Vendor vendor = new Vendor();
            vendor.getFromApiAndSaveLocally();

            Collection collection = new Collection();
            collection.getFromApiAndSaveLocally();

            Category category = new Category();
            category.getFromApiAndSaveLocally();

            TypePart type = new TypePart();
            type.getFromApiAndSaveLocally();

            Part part = new Part();
            part.getFromApiAndSaveLocally();

            Notification n = new Notification();
            n.getFromApiAndSaveLocally();

            Product p = new Product();
            p.getFromApiAndSaveLocally();

            Customer customer = new Customer();
            customer.getFromApiAndSaveLocally();

            DCLog log = new DCLog();
            log.checkLocalLogsAndPostInCloud();

            Order order = new Order();
            order.checkLocalFinishedOrdersAndPostInCloud();
            Log.d("BD","Just finished manual sync. Love ya!");
        }

    }

    /**
     * Each outcome of Login is delivered as one of these values to Login.messageForLoginCame.
     */
    public enum login_result{
        no_access,
        username_password_failed,
        device_failed,
        no_internet,
        device_not_activated,
        success
    }

    @SuppressLint("UseValueOf")
    public static void Login(final String username, final String password, final String deviceUdid){
        try{
            // When local data exists the server is never contacted. Credentials and the passed
            // deviceUdid are checked against stored accounts and devices only.
            if(DcStaticData.checkForLocalData()){
                //just check locally
                Account acc = new Account();
                if(acc.isValidAccount(username, password)){
                    Device dev = new Device();
                    boolean valid = dev.isValidDevice(deviceUdid);
                    if(valid){
                        DCLog.register("Login in system", String.format(Locale.getDefault(),"Username: %s; Time: %s", username, Calendar.getInstance().getTime().toString()));
                        makeLogin();
                    }
                    // A valid account on an unknown device reports device_failed without calling
                    // makeLogin, so the session stays inactive.
                    Login.messageForLoginCame(valid ? login_result.success : login_result.device_failed);
                    return;
                }

                Login.messageForLoginCame(login_result.username_password_failed);
                return;
            }

            if(!hasInternet()){
                Login.messageForLoginCame(login_result.no_internet);
                return;
            }

            // Username and password are percent-encoded, for example "a b" becomes "a%20b". The
            // device id is taken from getUniqueDeviceId rather than the deviceUdid argument and is
            // inserted as is.
            String url = String.format("%sclient/clientdetailsforlogin?username=%s&password=%s&deviceUdid=%s", getBaseApiUrl(), Uri.encode(username), Uri.encode(password), getUniqueDeviceId());

            // A null request body makes Volley send this as a GET.
            JsonObjectRequest myRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Called first in both callbacks, so RequestManager is notified even
                            // when a branch below returns early.
                            RequestManager.getInstance().requestFinished();
                            Integer clientId = 0;
                            Integer device_id = 0;
                            Boolean activated = false;
                            // A missing or mistyped key in the response is treated as bad
                            // credentials.
                            try {
                                clientId = response.getInt("ClientId");
                                device_id = response.getInt("DeviceId");
                                activated = response.getBoolean("ActivatedDevice");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Login.messageForLoginCame(login_result.username_password_failed);
                                return;
                            }

                            // The checks run in order. For example, clientId 0 gives
                            // username_password_failed; device 0 not activated gives
                            // device_failed; device 7 not activated gives device_not_activated;
                            // and any activated response with a nonzero client succeeds, even with
                            // device 0.
                            if(clientId == 0){
                                Login.messageForLoginCame(login_result.username_password_failed);
                                return;
                            }

                            if(device_id == 0 && !activated){
                                Login.messageForLoginCame(login_result.device_failed);
                                return;
                            }

                            if(device_id > 0 && !activated){
                                Login.messageForLoginCame(login_result.device_not_activated);
                                return;
                            }

                            // The client id is saved before makeLogin because makeLogin's sync
                            // only runs for an id above 0.
                            setClientId(clientId);
                            setDeviceId(device_id);
                            makeLogin();
                            Login.messageForLoginCame(login_result.success);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP errors report the same result as wrong credentials.
                            RequestManager.getInstance().requestFinished();
                            error.printStackTrace();
                            Login.messageForLoginCame(login_result.username_password_failed);
                        }
                    });
            RequestManager.getInstance().addRequest(myRequest);
        } catch (Exception ex){
            ex.printStackTrace();
            Login.messageForLoginCame(login_result.no_access);
        }
    }

    /**
     * True only for an active Wi-Fi network that is connected or connecting. Mobile data, or no
     * network at all, where getActiveNetworkInfo gives null, returns false.
     */
    public static boolean hasInternet(){
        ConnectivityManager cm = (ConnectivityManager) getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    @SuppressLint("HardwareIds")
    public static String getUniqueDeviceId(){
        return Settings.Secure.getString(getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static RelativeLayout getNotificationRelativeLayout() {
        return mNotificationRelativeLayout;
    }

    public static void setNotificationRelativeLayout(RelativeLayout mNotificationRelativeLayout) {
        DCApplication.mNotificationRelativeLayout = mNotificationRelativeLayout;
    }

    public static FragmentManager getMainFragmentManager() {
        return mainFragmentManager;
    }

    public static void setMainFragmentManager(FragmentManager mainFragmentManager) {
        DCApplication.mainFragmentManager = mainFragmentManager;
    }

    public static Activity getMainActivity() {
        return mMainActivity;
    }

    public static void setMainActivity(Activity mainActivity) {
        DCApplication.mMainActivity = mainActivity;
    }

    /**
     * Needs both the logged-in flag and a stored expiry later than now. An empty expiry returns
     * false, and a parse error is caught and returns false. After a login now, this stays true for
     * five days.
     */
    public static boolean checkForAutomaticLogin(){
        try{
            boolean isLoggedIn = sharedPrefs.getBoolean(isLoggedInFieldName, false);
            if(isLoggedIn){
                String expiration = sharedPrefs.getString(expirationLoginTimeFieldName, "");
                if(expiration.isEmpty())
                    return false;

                SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat(), Locale.US);
                Date dt = sdf.parse(expiration);
                Date now = new Date();
                return now.before(dt);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Leaves the client id untouched; on the offline path the id stored by an earlier online login
     * is reused.
     */
    private static void makeLogin(){
        setLoggedIn(true);
        setExpirationLoginTime(Calendar.getInstance().getTime());

        if(hasInternet()){
            startManualSync();
        }
    }

    /**
     * The expiry is set from now minus 100 days, which setExpirationLoginTime moves forward five,
     * so 95 days in the past. setClientId(0) writes the flag as false again before the listed
     * entity classes clear their data.
     */
    public static void logOut(){
        setLoggedIn(false);

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -100);
        setExpirationLoginTime(c.getTime());
        setClientId(0);
        Profile.clearOnLogout();
        Account.clearOnLogout();
        Company.clearOnLogout();
        Category.clearOnLogout();
        Collection.clearOnLogout();
        Vendor.clearOnLogout();
        TypePart.clearOnLogout();
        Language.clearOnLogout();
        Part.clearOnLogout();
        Product.clearOnLogout();
        DCLog.clearOnLogout();

        // The preference edits above use apply(), which writes to disk asynchronously. This pause
        // comes after them and before the process is killed.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Ends the whole app process, so logOut never returns to its caller.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * The same as startManualSync, but only runs when Wi-Fi is connected, and logs before
     * starting.
     */
    public static void checkSync(){
        if(hasInternet()){
            Log.d("BD","Device has internet, we are going to check for sync");
            startManualSync();
        }
    }

    /**
     * Defaults to false when no choice has been saved.
     */
    public static boolean getSelectedLanguageOption(){
        return sharedPrefs.getBoolean(selectedLanguageOptionName, false);
    }

    public static void setSelectedLanguageOption(boolean automatically){
        sharedPrefs.edit().putBoolean(selectedLanguageOptionName, automatically).apply();
    }

    public static String getPreferredLanguage(){
        return sharedPrefs.getString(selectedLanguageName, "en");
    }

    /**
     * Sets the default Locale and updates the base context's resources. The code is saved with
     * commit(), which writes synchronously, unlike the apply() calls elsewhere. If any step
     * throws, the error is printed and the language is not saved.
     */
    public static void setPreferredLanguage(String isoLang){
        try{
            Locale locale = new Locale(isoLang);
            Locale.setDefault(locale);
            Configuration conf = new Configuration();
            conf.locale = locale;
            getInstance().getBaseContext().getResources().updateConfiguration(conf, null);
            sharedPrefs.edit().putString(selectedLanguageName, isoLang).commit();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports only whether the device declares a camera feature, not whether the CAMERA permission
     * is granted.
     */
    public static boolean isDeviceSupportCamera() {
        return getInstance().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
