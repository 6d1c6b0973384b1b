package com.jalsano.dreamcurtains;

import android.app.Fragment;
import android.content.Context;

import com.jalsano.dreamcurtains.fragments.MainScreenFragment;

import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** What the start, login and main-menu tests share: logging in, the saved login, starting again. */
public abstract class CoreTestCase extends AppTestCase {

    protected static Fragment shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Types the credentials, taps Log in and returns the message that comes of it. */
    protected static String logIn(MainActivity activity, String user, String password) {
        int toasts = ShadowToast.shownToastCount();
        type(activity, R.id.login_userName_editText, user);
        type(activity, R.id.login_password_editText, password);
        click(activity, R.id.login_button);
        waitFor(() -> ShadowToast.shownToastCount() > toasts || shown(activity) instanceof MainScreenFragment);
        return ShadowToast.shownToastCount() > toasts ? lastToast() : null;
    }

    /** Logs in with an activated device; Wi-Fi goes before the answer comes, so no sync runs. */
    protected MainActivity logInWithoutSync() {
        activateThisDevice();
        MainActivity activity = launch();
        type(activity, R.id.login_userName_editText, USER);
        type(activity, R.id.login_password_editText, PASSWORD);
        activity.findViewById(R.id.login_button).performClick();
        setWifi(false);
        waitFor(() -> shown(activity) instanceof MainScreenFragment);
        return activity;
    }

    /** Closes the app and starts it again from the launcher. */
    protected MainActivity relaunch() {
        controller.pause().stop().destroy();
        return launch();
    }

    /** Moves the saved login's end (five days after logging in) to a minute ago. */
    protected void expireSavedLogin() {
        String past = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US).format(new Date(new Date().getTime() - 60000));
        savedLogin().edit().putString("DCExpirationLoginTime", past).commit();
    }

    protected android.content.SharedPreferences savedLogin() {
        return app.getSharedPreferences("DreamCurtainsPrefs", Context.MODE_PRIVATE);
    }
}
