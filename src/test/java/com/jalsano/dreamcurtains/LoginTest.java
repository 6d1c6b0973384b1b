/*
 * Tests the Login screen and device activation against the ShopServer. They cover the checks on
 * empty fields, the server's verdict while online, the synced account and device's verdict while
 * offline, the password eye, the activation request, and the buy-now link. Every outcome is read
 * as the newest toast through logIn or activate, and it is compared with the app's own string
 * resources, so no test depends on the wording.
 */
package com.jalsano.dreamcurtains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalsano.dreamcurtains.fragments.Login;
import com.jalsano.dreamcurtains.fragments.MainScreenFragment;
import com.jalsano.dreamcurtains.helpers.PasswordHash;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.data.Device;
import com.jalsano.dreamcurtains.sync.data.Product;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import shopserver.ShopServer;

public class LoginTest extends CoreTestCase {

    /** Types the activation form, taps Activate and returns the message that comes of it. */
    private static String activate(MainActivity activity, String user, String password, String code) {
        // Counting toasts first means only a new toast ends the wait, even when its text repeats
        // the last one; with no toast, waitFor fails after 60 s.
        int toasts = ShadowToast.shownToastCount();
        type(activity, R.id.activate_device_userName_editText, user);
        type(activity, R.id.activate_device_password_editText, password);
        type(activity, R.id.activate_device_activation_code_editText, code);
        click(activity, R.id.activate_device_activate_button);
        // Unlike logIn, only a toast ends this wait, because activation never leaves the screen in
        // these tests.
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return lastToast();
    }

    @Test
    public void logInOpensTheMainScreenAndSyncs() {
        activateThisDevice();
        MainActivity activity = launch();
        // A single space counts as empty, so each field gets its own message, the user name first.
        assertEquals(text(R.string.username_continue), logIn(activity, " ", PASSWORD));
        assertEquals(text(R.string.password_continue), logIn(activity, USER, " "));

        // Valid credentials with spaces around them still log in; null means no toast came and the
        // main screen opened.
        assertNull(logIn(activity, " " + USER, PASSWORD + " "));
        int products = server.getData().getAsJsonArray("products").size();
        // That login also starts the sync; the test waits until every product on the server is
        // stored locally.
        waitFor(() -> !RequestManager.getInstance().requestsInProgress() && new Product().getAll().size() == products);
        assertTrue(shown(activity) instanceof MainScreenFragment);
    }

    @Test
    public void onlineTheServersAnswerDecides() {
        // activateThisDevice is not called, so the server's first device does not carry this UDID
        // yet.
        MainActivity activity = launch();
        assertEquals(text(R.string.invalid_username_password), logIn(activity, USER, "wrong"));
        // The server knows no device of this tablet, then knows it but not activated.
        assertEquals(text(R.string.device_not_active), logIn(activity, USER, PASSWORD));
        server.edit(data -> data.getAsJsonArray("devices").get(0).getAsJsonObject().addProperty("DeviceUdid", UDID));
        assertEquals(text(R.string.device_not_active), logIn(activity, USER, PASSWORD));
        // No answer from the server.
        System.setProperty("http.proxyPort", "1");
        assertEquals(text(R.string.invalid_username_password), logIn(activity, USER, PASSWORD));
        // With a mobile network reported instead of Wi-Fi, the app refuses with internet_required.
        setWifi(false);
        assertEquals(text(R.string.internet_required), logIn(activity, USER, PASSWORD));
        // After every refusal the Login screen stays shown.
        assertTrue(shown(activity) instanceof Login);
    }

    @Test
    public void anAnswerWithoutItsFieldsIsReportedOnce() throws Exception {
        // Every request gets an answer with only ClientId, and the check below requires exactly
        // one new toast for it.
        HttpServer partial = answeringEvery("{\"ClientId\":1}");
        try {
            System.setProperty("http.proxyPort", String.valueOf(partial.getAddress().getPort()));
            MainActivity activity = launch();
            int toasts = ShadowToast.shownToastCount();
            assertEquals(text(R.string.invalid_username_password), logIn(activity, USER, PASSWORD));
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        } finally {
            // Stopped in finally, so the port is released even when an assertion fails.
            partial.stop(0);
        }
    }

    @Test
    public void offlineTheSyncedAccountAndDeviceDecide() {
        loginAndSync();
        // With the saved login expired, the relaunched app asks for credentials again instead of
        // reusing the saved session.
        expireSavedLogin();
        MainActivity activity = relaunch();
        setWifi(false);
        // Offline, the password is checked against the synced account.
        assertEquals(text(R.string.invalid_username_password), logIn(activity, USER, "wrong"));
        // An upper-case user name still logs in offline.
        assertNull(logIn(activity, USER.toUpperCase(), PASSWORD));

        // The shop ends this tablet's licence; the next sync brings it, and the next login refuses it.
        setWifi(true);
        server.edit(data -> {
            JsonObject device = data.getAsJsonArray("devices").get(0).getAsJsonObject();
            // Moves the device's expiration into the past.
            device.addProperty("ExpirationDate", "2020-01-01T00:00:00.000");
            device.addProperty("ChangeTs", ShopServer.now());
        });
        // Starts a sync at once; the wait ends when the locally stored device no longer passes
        // isValidDevice for this UDID.
        DCApplication.checkSync();
        waitFor(() -> !RequestManager.getInstance().requestsInProgress() && !new Device().isValidDevice(UDID));
        expireSavedLogin();
        activity = relaunch();
        setWifi(false);
        // Offline, the stored device now refuses the login, even with the right password.
        assertEquals(text(R.string.device_not_active), logIn(activity, USER, PASSWORD));
    }

    @Test
    public void holdingTheEyeShowsThePassword() {
        MainActivity activity = launch();
        EditText password = activity.findViewById(R.id.login_password_editText);
        View eye = activity.findViewById(R.id.show_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The arguments are downTime, eventTime, action, x, y and metaState; the password shows as
        // plain text only while the eye is held down.
        eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void activationChecksItsFieldsAndShowsTheRefusal() {
        MainActivity activity = launch();
        // The activation form replaces the login form, which becomes INVISIBLE rather than GONE.
        click(activity, R.id.login_activate_device_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activate_device_container_relativeLayout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.login_container_relativeLayout).getVisibility());

        // The fields are checked in order, user name, password, then code; each blank field gets
        // its own message.
        assertEquals(text(R.string.username_continue), activate(activity, " ", PASSWORD, "DC-1-0001"));
        assertEquals(text(R.string.password_continue), activate(activity, USER, " ", "DC-1-0001"));
        assertEquals(text(R.string.activation_continue), activate(activity, USER, PASSWORD, " "));
        setWifi(false);
        // Without Wi-Fi, the attempt is refused before it reaches the server, as the count of one
        // activation below shows.
        assertEquals(text(R.string.internet_required), activate(activity, USER, PASSWORD, "DC-1-0001"));
        setWifi(true);
        // Only this attempt reaches the server: the earlier ones stopped on field checks or on
        // Wi-Fi.
        assertEquals(text(R.string.no_device_activated), activate(activity, USER, " " + PASSWORD + " ", "DC-1-0001"));

        JsonObject sent = server.getActivations().get(0).getAsJsonObject();
        assertEquals(1, server.getActivations().size());
        // The spaces are trimmed, and the password is sent as the hash of the bare password, never
        // as typed.
        assertEquals(PasswordHash.generateHash(PASSWORD), sent.get("Password").getAsString());
        assertEquals(UDID, sent.get("DeviceUdid").getAsString());
        // Because the server refused, no device id is saved and 0 is returned, and the activation
        // form stays open.
        assertEquals(0, (int) DCApplication.getSavedDeviceId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activate_device_container_relativeLayout).getVisibility());

        click(activity, R.id.activate_device_back_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_container_relativeLayout).getVisibility());
    }

    @Test
    public void buyNowOpensTheShopsPage() {
        MainActivity activity = launch();
        click(activity, R.id.button_buy_now);
        // Robolectric records the intent instead of starting anything, and getNextStartedActivity
        // reads it back.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://shop.example/buy-now/", intent.getDataString());
    }
}
