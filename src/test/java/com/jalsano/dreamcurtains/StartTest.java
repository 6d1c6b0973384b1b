package com.jalsano.dreamcurtains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.jalsano.dreamcurtains.fragments.Login;
import com.jalsano.dreamcurtains.fragments.MainScreenFragment;

import org.junit.Test;

public class StartTest extends AppTestCase {

    private Fragment shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void theLauncherShowsLogin() {
        MainActivity activity = launch();
        assertTrue(shown(activity) instanceof Login);
        assertNotNull(activity.findViewById(R.id.login_button));
    }
}
