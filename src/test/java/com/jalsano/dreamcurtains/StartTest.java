/*
 * Checks what the launcher shows at start, using the base class to launch, relaunch, log in
 * without syncing and expire the saved login: Login with no saved login, the main screen while a
 * saved login is valid, and the runtime permission request.
 */
package com.jalsano.dreamcurtains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.jalsano.dreamcurtains.fragments.Login;
import com.jalsano.dreamcurtains.fragments.MainScreenFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public class StartTest extends CoreTestCase {

    @Test
    public void theLauncherShowsLogin() {
        MainActivity activity = launch();
        assertTrue(shown(activity) instanceof Login);
    }

    @Test
    public void aSavedLoginOpensTheMainScreenForFiveDays() throws Exception {
        logInWithoutSync();
        assertTrue(shown(relaunch()) instanceof MainScreenFragment);

        // The saved expiry string is parsed with the app's own date format in Locale.US.
        long end = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US)
                .parse(savedLogin().getString("DCExpirationLoginTime", "")).getTime();
        // Now plus five days in milliseconds: 5 × 24 × 3600 = 432,000 s, times 1000L gives
        // 432,000,000 ms, with 60,000 ms allowed for the time since login.
        assertEquals(new java.util.Date().getTime() + 5 * 24 * 3600 * 1000L, end, 60000);

        // Once the saved login has expired, a relaunch goes back to Login.
        expireSavedLogin();
        assertTrue(shown(relaunch()) instanceof Login);
    }

    @Test
    public void theStartAsksForStorageAndCamera() {
        ShadowActivity.PermissionsRequest request = shadowOf(launch()).getLastRequestedPermission();
        // Both the request code and the order of the three permissions are checked.
        assertEquals(233, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
    }
}
