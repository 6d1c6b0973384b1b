/*
 * Hosts the app's main menu: it inflates the menu layout, wires each menu control to showScreen,
 * fills in the user's name, company and picture, and opens the preparation screen first.
 * showScreen tracks actualShowedScreen and previousShowedScreen. It either opens and closes the
 * cart through DCScreenManager or hands it a newly built fragment, then marks the matching button
 * through setSelectedWindow. A back-stack listener reopens the earlier screen when the profile is
 * popped, and a request-changes listener updates the active-requests count. The badge, name view,
 * picture view and order are static, so fullNameChanged and showBadge can be called without an
 * instance, but only after an onCreateView has set those fields.
 */
package com.jalsano.dreamcurtains.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.readystatesoftware.viewbadger.BadgeView;
import com.jalsano.dreamcurtains.AppConstants;
import com.jalsano.dreamcurtains.CheckSelfPermission;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.catalog.CatalogMainFragment;
import com.jalsano.dreamcurtains.data.DcStaticData;
import com.jalsano.dreamcurtains.helpers.DCBreadcrumb;
import com.jalsano.dreamcurtains.helpers.DCScreenManager;
import com.jalsano.dreamcurtains.preparation.PreparationMainFragment;
import com.jalsano.dreamcurtains.profile.ProfileMainFragment;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.data.Order;

import java.util.Locale;

public class MainScreenFragment extends android.app.Fragment {

    Button preparationMainMenuButton;
    Button catalogMainMenuButton;
    Button savedDesignsMainMenuButton;
    Button notificationsMainMenuButton;
    ImageButton cartMainMenuImageButton;
    Button contactUsMainMenuButton;
    BootstrapButton aboutBootstrapButton;
    /**
     * Static so the static showBadge can reach it; each onCreateView replaces it with a badge on
     * the new layout, so it always belongs to the latest main screen.
     */
    static BadgeView badge;

    TextView requestsTextView;

    /**
     * Static, like the name view below, so fullNameChanged can update them from other screens
     * without holding this fragment.
     */
    static ImageView profileMainMenuImageView;
    static TextView userProfileNameTextView;
    TextView userCompanyTextView;

    /**
     * Created on the first showBadge call and reused for every later cart count.
     */
    static Order order;

    /**
     * Screen shown now. It is null in a new fragment and right after the profile is popped, so the
     * equality check in showScreen cannot block the next request then.
     */
    dc_main_windows actualShowedScreen;

    /**
     * The screen shown before the current one, opened again when Back pops the profile.
     */
    dc_main_windows previousShowedScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.main_screen_fragment, container, false);

        // set main notification RelativeLayout global relativeLayout
        DCApplication.setNotificationRelativeLayout(root.findViewById(R.id.notificationsContainerRelativeLayout));

        // register breadcrumb layout
        LinearLayout breadCrumbLinearLayout = root.findViewById(R.id.breadcrumbLinearLayout);
        // Hands the breadcrumb layout and the activity's fragment manager to DCBreadcrumb, which
        // needs both before any screen that shows steps is opened.
        DCBreadcrumb.registerLayoutAndFragmentManager(breadCrumbLinearLayout, getActivity().getFragmentManager());

        // get user name
        userProfileNameTextView = root.findViewById(R.id.name_lastName_tv);
        // The name, the company line and the picture all open the same profile screen.
        userProfileNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScreen(dc_main_windows.profile);
            }
        });
        // get user company
        userCompanyTextView = root.findViewById(R.id.company_tv);
        userCompanyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScreen(dc_main_windows.profile);
            }
        });

        // get profile image view
        profileMainMenuImageView = root.findViewById(R.id.profile_mainMenu_btn);
        profileMainMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScreen(dc_main_windows.profile);
            }
        });


        // get shooping cart image button
        cartMainMenuImageButton = root.findViewById(R.id.cart_mainMenu_btn);
        cartMainMenuImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScreen(dc_main_windows.shopping_cart);
            }
        });

        // badge
        View for_badge = root.findViewById(R.id.invisible_for_badge_view);
        // The badge is attached to an invisible anchor view in the layout rather than to the cart
        // button itself.
        badge = new BadgeView(for_badge.getContext(), for_badge);
        badge.setBadgePosition(2);

        // catalog button on main screen
        catalogMainMenuButton = root.findViewById(R.id.catalog_mainMenu_btn);
        catalogMainMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScreen(dc_main_windows.catalog);
            }
        });

        // preparation button on main screen
        preparationMainMenuButton = root.findViewById(R.id.preparation_mainMenu_btn);
        preparationMainMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScreen(dc_main_windows.preparation_process);
            }
        });

        // saved designs button on main screen
        savedDesignsMainMenuButton = root.findViewById(R.id.savedDesigns_mainMenu_btn);
        savedDesignsMainMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScreen(dc_main_windows.saved_designs);
            }
        });

        // notifications button on main screen
        notificationsMainMenuButton = root.findViewById(R.id.notification_mainMenu_btn);
        notificationsMainMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScreen(dc_main_windows.notifications);
            }
        });

        // contact us button on main screen
        contactUsMainMenuButton = root.findViewById(R.id.contact_us_mainMenu_btn);
        contactUsMainMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScreen(dc_main_windows.contact_us);
            }
        });

        // about button on main screen
        aboutBootstrapButton = root.findViewById(R.id.about_mainMenu_bootstrapButton);
        aboutBootstrapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScreen(dc_main_windows.about_screen);
            }
        });

        // get requests number textView
        requestsTextView = root.findViewById(R.id.requests_mainMenu_textView);

        // read every request changes
        RequestManager.GetRequestChanges(new RequestManager.RequestChangesListener() {
            @Override
            public void newRequestStatusCame(int addedRequestsNo) {
                // The count from the listener replaces the placeholder 0 written by showData().
                // The listener stays registered after its screen is gone (the app started again in
                // the same process), and only a shown screen takes the count.
                if (isAdded())
                    requestsTextView.setText(String.format(getString(R.string.active_requests), addedRequestsNo));
            }
        });

        // Back from the profile pops it, and the screen under it comes back without its steps:
        // it is opened anew, as its menu button does.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The listener fires on every back-stack change, including those caused by
                // showScreen itself. It acts only when the profile is recorded as current and the
                // main container no longer holds a ProfileMainFragment, that is, when the profile
                // has just been popped.
                if (actualShowedScreen == dc_main_windows.profile
                        && !(getFragmentManager().findFragmentById(R.id.mainContainerLinearLayout) instanceof ProfileMainFragment)) {
                    // Cleared before the call so showScreen records null, not the popped profile,
                    // as the previous screen. For example, preparation → profile → Back leaves
                    // actual = preparation_process and previous = null.
                    actualShowedScreen = null;
                    showScreen(previousShowedScreen);
                }
            }
        });




        // Runs after every view has been looked up. showData and showBadge write into the request
        // text, the name views and the badge made above, and setSelectedWindow inside showScreen
        // needs all menu buttons.
        showData();
        showBadge();

        // Asks for location permission as soon as the menu is built, and only when it is not held
        // yet.
        checkPermission();

        // The preparation screen is the first content shown. actualShowedScreen is still null in a
        // new fragment, so the equality check in showScreen lets it through.
        showScreen(dc_main_windows.preparation_process);

        return root;
    }

    /**
     * Fills the menu header from DcStaticData and sets the requests line to a count of 0. The
     * picture is loaded through Glide, with ic_profile_empty as both the placeholder and the error
     * image.
     */
    private void showData() {

        requestsTextView.setText(String.format(getString(R.string.active_requests), 0));

        userProfileNameTextView.setText(DcStaticData.getUserFullName());

        // Two values A and B are shown as "A / B".
        userCompanyTextView.setText(String.format(Locale.getDefault(),
                "%s / %s",
                DcStaticData.getUserName(),
                DcStaticData.getUserCompany()));

        Glide.with(getActivity())
                .load(DcStaticData.getUserPicture())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_profile_empty)
                        .error(R.drawable.ic_profile_empty))
                .into(profileMainMenuImageView);
    }

    /**
     * Switches the content area to screen, and does nothing if it is already shown. It saves the
     * current screen as previous and closes the cart if it was open. Then it either opens the cart
     * directly or builds a fresh fragment for screen, hands it to
     * DCScreenManager.showParentScreen, and updates the button selection.
     */
    private void showScreen(dc_main_windows screen) {

        if(actualShowedScreen == screen) {
            return;
        }
        previousShowedScreen = actualShowedScreen;

        // Leaving the cart closes it, whatever screen comes next, including another cart-less
        // content screen.
        if(actualShowedScreen == dc_main_windows.shopping_cart)
            DCScreenManager.closeCart();

        // The cart is not shown as a fragment here: it goes through DCScreenManager.showCartScreen
        // and returns before the switch, which is why the switch has no shopping_cart case.
        if(screen == dc_main_windows.shopping_cart){
            actualShowedScreen = dc_main_windows.shopping_cart;
            setSelectedWindow(screen);
            DCScreenManager.showCartScreen();
            return;
        }

        Fragment fragmentToShow = null;
        // True only for preparation_process and catalog; it is passed on as the second argument of
        // showParentScreen.
        boolean isMainScreen = false;
        // Each case creates a new fragment instance, so returning to a screen starts it from
        // scratch rather than restoring it.
        switch (screen){
            case preparation_process:
                fragmentToShow = new PreparationMainFragment();
                actualShowedScreen = dc_main_windows.preparation_process;
                isMainScreen = true;
                break;
            case catalog:
                fragmentToShow = new CatalogMainFragment();
                actualShowedScreen = dc_main_windows.catalog;
                isMainScreen = true;
                break;
            case saved_designs:
                fragmentToShow = new SavedDesignsFragment();
                actualShowedScreen = dc_main_windows.saved_designs;
                break;
            case notifications:
                fragmentToShow = new NotificationsScreenFragment();
                actualShowedScreen = dc_main_windows.notifications;
                break;
            case contact_us:
                fragmentToShow = new ContactUsFragment();
                actualShowedScreen = dc_main_windows.contact_us;
                break;
            case profile:
                fragmentToShow = new ProfileMainFragment();
                actualShowedScreen = dc_main_windows.profile;
                break;
            case about_screen:
                fragmentToShow = new AboutAppDataFragment();
                actualShowedScreen = dc_main_windows.about_screen;
                break;
        }

        DCScreenManager.showParentScreen(fragmentToShow, isMainScreen);

        setSelectedWindow(screen);
    }

    /**
     * Clears the selected state of all six menu buttons, then sets it on the one matching screen.
     * profile and about_screen match no case, so every button stays unselected while they are
     * shown.
     */
    private void setSelectedWindow(dc_main_windows screen) {

        // unpress all buttons
        preparationMainMenuButton.setSelected(false);
        catalogMainMenuButton.setSelected(false);
        savedDesignsMainMenuButton.setSelected(false);
        notificationsMainMenuButton.setSelected(false);
        cartMainMenuImageButton.setSelected(false);
        contactUsMainMenuButton.setSelected(false);

        // set current showed fragment to pressed
        switch (screen) {
            case preparation_process:
                preparationMainMenuButton.setSelected(true);
                break;
            case catalog:
                catalogMainMenuButton.setSelected(true);
                break;
            case saved_designs:
                savedDesignsMainMenuButton.setSelected(true);
                break;
            case notifications:
                notificationsMainMenuButton.setSelected(true);
                break;
            case contact_us:
                contactUsMainMenuButton.setSelected(true);
                break;
            case shopping_cart:
                cartMainMenuImageButton.setSelected(true);
                break;
        }
    }

    /**
     * Rereads the full name and picture from DcStaticData into the views of the latest main
     * screen, for use after the profile changes. The company line is left as it was. Glide is
     * given the caller's context.
     */
    public static void fullNameChanged(Context context) {
        userProfileNameTextView.setText(DcStaticData.getUserFullName());

        Glide.with(context).load(DcStaticData.getUserPicture()).apply(new RequestOptions()
                .placeholder(R.drawable.ic_profile_empty)
                .error(R.drawable.ic_profile_empty)).into(profileMainMenuImageView);
    }

    /**
     * Shows the cart item count on the badge, for example 3 items shows "3", or hides the badge
     * when the count is zero or less. It needs badge to exist already, so it works only after an
     * onCreateView.
     */
    public static void showBadge() {

        if(order == null)
            order = new Order();

        int itemsNo = order.getShoppingCartItemsNo();

        if (itemsNo <= 0) {
            badge.hide();
            return;
        }

        badge.setText(String.valueOf(itemsNo));
        badge.show(true);
    }

    /**
     * Detaching the main menu finishes its activity, so this fragment going away closes the whole
     * screen.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().finish();
    }

    /**
     * One value per content screen. showScreen and setSelectedWindow both switch on it, and
     * shopping_cart is handled before the fragment switch.
     */
    enum dc_main_windows{
        preparation_process,
        catalog,
        saved_designs,
        notifications,
        contact_us,
        profile,
        about_screen,
        shopping_cart
    }

    /**
     * Requests the location permissions through CheckSelfPermission only when the check reports
     * them missing, using REQUEST_PERMISSION_LOCATION_CODE as the request code.
     */
    private void checkPermission()
    {

        if (!CheckSelfPermission.getCheckSelfPermission(getActivity()).checkPermission
                ( AppConstants . REQUEST_PERMISSIONS_LOCATION ))
        {
            CheckSelfPermission.getCheckSelfPermission(getActivity()).requestPermission
                    ( getActivity() , AppConstants . REQUEST_PERMISSIONS_LOCATION , AppConstants . REQUEST_PERMISSION_LOCATION_CODE );
        }

    }

}
