/*
 * Drives the preparation wizard as a position counter over a fixed enum of steps, hosting each
 * step fragment in a child container through DCScreenManager. Moving forward validates the current
 * step through its ScreenLevel2 hasErrors and errors, commits it with onContinueToNextStep, then
 * advances. The last step instead asks a yes/no question before opening the editor. The image,
 * dimension and brush-up fragments are created once and reused, so their state survives moving
 * back and forth.
 */
package com.jalsano.dreamcurtains.preparation;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.DCNotification;
import com.jalsano.dreamcurtains.helpers.DCNotificationListener;
import com.jalsano.dreamcurtains.helpers.DCScreenManager;
import com.jalsano.dreamcurtains.helpers.ScreenLevel1;
import com.jalsano.dreamcurtains.helpers.ScreenLevel2;

public class PreparationMainFragment extends Fragment implements ScreenLevel1 {

    Button nextButton;
    /**
     * Index into preparation_steps; it starts at 0 and showScreen, makeStepBack and
     * setLastStepManually keep it in step with currentScreen.
     */
    int screenPosition;

    Fragment currentScreen;

    Fragment mImageSelection ;
    Fragment mBrushUp ;
    Fragment mDimensions ;

    /**
     * Each value equals its ordinal, which goToNextScreen, makeStepBack and setLastStepManually
     * rely on when indexing values() by screenPosition.
     */
    enum preparation_steps
    {
        environment_selection(0),
        image_selection(1),
        set_dimensions(2),
        brush_up(3);

        private final int value;
        preparation_steps(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    };

    @Override
    public void setCurrentObject(int value) {

    }

    /**
     * On the first call currentScreen is null, so validation is skipped and position 0 becomes 1,
     * which means the flow opens on image selection rather than environment selection. At brush_up
     * it returns before incrementing, so screenPosition never passes 3.
     */
    public void goToNextScreen()
    {
        // Final so the notification listener below can capture it.
        final ScreenLevel2 curScreen;
        if(screenPosition == preparation_steps.brush_up.getValue()) {
            curScreen = (ScreenLevel2) currentScreen;

            if (curScreen.hasErrors()) {
                DCNotification.showNotification(curScreen.errors(), DCNotification.notification_buttons.OK);
                return;
            }

            DCNotification.showNotification(getString(R.string.enter_in_editor_question), DCNotification.notification_buttons.YesNo);
            // The step is committed and the editor opened only on Yes; No just closes the dialog
            // and stays on brush_up.
            DCNotification.GetButtonClicks(new DCNotificationListener() {
                @Override
                public void OkYesButtonClicked() {
                    curScreen.onContinueToNextStep();
                    DCScreenManager.showEnvironmentEditor();
                    DCNotification.CloseNotification();

                }

                @Override
                public void NoButtonClicked() {
                    DCNotification.CloseNotification();
                }
            });
            return;
        }

        if (currentScreen != null) {
            curScreen = (ScreenLevel2) currentScreen;
            if (curScreen.hasErrors()) {
                DCNotification.showNotification(curScreen.errors(), DCNotification.notification_buttons.OK);
                return;
            }


            curScreen.onContinueToNextStep();
        }

        screenPosition++;
        preparation_steps step = preparation_steps.values()[screenPosition];

        showScreen(step);
    }

    public void showScreen(preparation_steps step)
    {
        Fragment f = getSelectedFragment(step);
        if(f == null)
        {
            DCNotification.showNotification(getString(R.string.failed_showing_profile_screen));
            return;
        }

        screenPosition = step.getValue();
        currentScreen = f;
        DCScreenManager.showChildScreen(f);
    }

    /**
     * Every enum value has a case, so a non-null step always yields a fragment. Environment
     * selection is rebuilt on every call and loses its state, while the other three are cached in
     * fields.
     */
    private Fragment getSelectedFragment(preparation_steps step)
    {
        Fragment f = null;
        switch (step)
        {
            case image_selection:
                if(mImageSelection == null)
                    mImageSelection = new PreparationImageSelection();
                f = mImageSelection;
                break;
            case environment_selection:
                f = new PreparationEnvironmentSelection();
                break;
            case brush_up:
                if(mBrushUp == null)
                    mBrushUp = new PreparationBrushUp();
                f = mBrushUp;
                break;
            case set_dimensions:
                if(mDimensions == null)
                    mDimensions = new PreparationSetDimensions();
                f = mDimensions;
                break;
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preparation_main, container, false);

        nextButton = view.findViewById(R.id.preparation_next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNextScreen();
            }
        });

        // Runs the first transition at once so a step is visible as soon as the view exists.
        goToNextScreen();
        return view;
    }

    @Override
    public void makeStepBack() {
        // Image selection is the lowest step reachable by going back, matching where
        // goToNextScreen starts.
        if(screenPosition == preparation_steps.image_selection.getValue())
            return;
        screenPosition--;
        // Only re-points currentScreen; DCScreenManager performs the actual screen change.
        currentScreen = getSelectedFragment(preparation_steps.values()[screenPosition]);
        DCScreenManager.makeStepBack();
    }

    /**
     * Has no bounds check: position must be 0 to 3, or indexing values() throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setLastStepManually(int position) {
            screenPosition = position;
            currentScreen = getSelectedFragment(preparation_steps.values()[screenPosition]);
    }

    @Override
    public int getContainerId() {
        return R.id.preparation_main_linearLayout;
    }

}
