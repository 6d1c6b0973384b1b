/*
 * Runs the catalog as a wizard of child screens: vendors, collections, categories, then products.
 * Each is shown through DCScreenManager. screenPosition holds the current step's number. The next
 * button checks the current ScreenLevel2 screen for errors, lets it publish its choice, and moves
 * one step on. The vendors, collections and categories fragments are created once and reused, so
 * their picks outlast a visit; products gets a new fragment each time. screenPosition starts at 0
 * (none), so the first onResume shows vendors. On later resumes noGo, set in onPause, only makes
 * the breadcrumb visible before it is cleared.
 */
package com.jalsano.dreamcurtains.catalog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.DCBreadcrumb;
import com.jalsano.dreamcurtains.helpers.DCNotification;
import com.jalsano.dreamcurtains.helpers.DCScreenManager;
import com.jalsano.dreamcurtains.helpers.ScreenLevel1;
import com.jalsano.dreamcurtains.helpers.ScreenLevel2;

public class CatalogMainFragment extends Fragment implements ScreenLevel1 {

	/**
	 * Each value equals the ordinal, so values()[n] maps a step number back to its constant.
	 */
	enum catalog_steps {
		none(0), vendors(1), collections(2), categories(3), products(4);

		private final int value;

		private catalog_steps(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	Fragment mVendorsFragment;
	Fragment mCollectionsFragment;
	Fragment mCategoriesFragment;
	/**
	 * Step number of the screen shown now, from 0 (none) to 4 (products).
	 */
	int screenPosition;
	/**
	 * Set in onPause; a resume then skips advancing once.
	 */
	boolean noGo;
	Button nextButton;
	Fragment currentScreen;

	public void goToNextScreen() {
		if (noGo) {
			DCBreadcrumb.makeVisible(true);
			return;
		}

		if (screenPosition == catalog_steps.products.getValue()) {
			return;
		}
		// currentScreen is null on the first call, from none, so vendors opens without a check.
		if (currentScreen != null) { /* Go for errors checking */
			ScreenLevel2 detailsScreen = (ScreenLevel2) currentScreen;
			if (detailsScreen.hasErrors()) {
				DCNotification.showNotification(detailsScreen.errors(),
						DCNotification.notification_buttons.OK);
				return;
			}
			detailsScreen.onContinueToNextStep();
		}

		// This runs before the increment, so position 3 (categories) means products comes next and
		// the button is hidden.
		if (screenPosition == catalog_steps.categories.getValue()) {
			nextButton.setVisibility(View.GONE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}
		
		screenPosition += 1;
		showScreen(catalog_steps.values()[screenPosition]);
	}

	/**
	 * Step none has no fragment, so a notification is shown; screenPosition and currentScreen
	 * change only on success.
	 */
	public void showScreen(catalog_steps screenCode) {
		Fragment desiredScreen = getSelectedFragment(screenCode);
		if (desiredScreen == null) {
			DCNotification
					.showNotification(getString(R.string.failed_showing_profile_screen));
			return;
		}
		screenPosition = screenCode.getValue();
		currentScreen = desiredScreen;
		DCScreenManager.showChildScreen(desiredScreen);
	}

	/**
	 * Returns null for none, which has no case.
	 */
	private Fragment getSelectedFragment(catalog_steps screenCode) {
		Fragment desiredScreen = null;
		switch (screenCode) {
		case vendors:
			if (mVendorsFragment == null) {
				mVendorsFragment = new CatalogVendorsFragment();
			}
			desiredScreen = mVendorsFragment;
			break;
		case collections:
			if (mCollectionsFragment == null) {
				mCollectionsFragment = new CatalogCollectionsFragment();
			}
			desiredScreen = mCollectionsFragment;
			break;
		case categories:
			if (mCategoriesFragment == null) {
				mCategoriesFragment = new CatalogCategoriesFragment();
			}
			desiredScreen = mCategoriesFragment;
			break;
		case products:
			desiredScreen = new CatalogProductsFragment();
			break;
		}
		return desiredScreen;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View catalogMain = inflater.inflate(R.layout.catalog_main, container,
				false);
		nextButton = (Button) catalogMain
				.findViewById(R.id.catalog_main_next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToNextScreen();
			}
		});
		return catalogMain;
	}

	@Override
	public void onResume() {
		super.onResume();
		goToNextScreen();
		noGo = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		noGo = true;
	}

	@Override
	public void makeStepBack() {
		// From products nothing happens; otherwise the step number drops by one and
		// DCScreenManager goes back.
		if (screenPosition == catalog_steps.products.getValue()) {
			return;
		}
		screenPosition--;
		DCScreenManager.makeStepBack();
	}

	@Override
	public void setLastStepManually(int previousLastStep) {
		screenPosition = previousLastStep;
	}

	@Override
	public void setCurrentObject(int currentStep) {
		// currentStep must be from 0 to 4, or the array lookup throws.
		catalog_steps screenCode = catalog_steps.values()[currentStep];
		currentScreen = getSelectedFragment(screenCode);
		if (screenCode != catalog_steps.products) {
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getContainerId() {
		return R.id.catalog_main_linearLayout;
	}
}
