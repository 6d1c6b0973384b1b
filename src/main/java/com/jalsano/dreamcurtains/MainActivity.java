package com.jalsano.dreamcurtains;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.jalsano.dreamcurtains.fragments.Login;
import com.jalsano.dreamcurtains.fragments.MainScreenFragment;
import com.jalsano.dreamcurtains.helpers.DCScreenManager;
import com.jalsano.dreamcurtains.helpers.ScreenLevel1;

import java.util.Locale;

/**
 * The launcher. It registers itself and its fragment manager with DCApplication before any screen
 * is shown, applies the saved language, then opens the main screen while the saved login is still
 * valid, else the login screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DCApplication.setMainActivity(this);
        DCApplication.setMainFragmentManager(getFragmentManager());

        // The language chosen by hand (the default option) is applied to the application and to
        // this activity's own resources.
        if (!DCApplication.getSelectedLanguageOption()) {
            DCApplication.setPreferredLanguage(DCApplication.getPreferredLanguage());
            Resources resources = getResources();
            Configuration conf = new Configuration(resources.getConfiguration());
            conf.locale = Locale.getDefault();
            resources.updateConfiguration(conf, resources.getDisplayMetrics());
        }

        setContentView(R.layout.main_activity);

        if (savedInstanceState == null) {
            if (DCApplication.checkForAutomaticLogin()) {
                DCScreenManager.showMainParentScreen(new MainScreenFragment());
            } else {
                DCScreenManager.showMainParentScreen(new Login());
            }
        }
    }

    /**
     * Back goes to the level-1 screen shown in the main screen, the cart included (a step back
     * inside it); elsewhere, as on the login screen, it does the default.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getFragmentManager().findFragmentById(R.id.mainContainerLinearLayout);
        if (current instanceof ScreenLevel1) {
            ((ScreenLevel1) current).makeStepBack();
            return;
        }
        super.onBackPressed();
    }
}
