/*
 * Builds the profile area: seven tab buttons each swap a new child fragment into one frame and
 * mark their own button as selected, opening on the profile tab. A header shows the user's
 * picture, names, company, registration date and local-design flag, all read from DcStaticData. A
 * logout button asks for confirmation before calling DCApplication.logOut(). Two buttons open
 * directory pickers whose chosen paths go into DreamCurtainsSharedPref. The picture and full-name
 * views are static so fullNameChanged can refresh them without an instance. ScreenLevel1 support
 * lets DCScreenManager close this screen.
 */
package com.jalsano.dreamcurtains.profile;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.DreamCurtainsSharedPref;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.data.DcStaticData;
import com.jalsano.dreamcurtains.helpers.DCNotification;
import com.jalsano.dreamcurtains.helpers.DCScreenManager;
import com.jalsano.dreamcurtains.helpers.ScreenLevel1;

import java.io.File;
import java.util.Locale;

public class ProfileMainFragment extends Fragment implements ScreenLevel1 {
    Button profileButton;
    Button accountButton;
    Button vendorsButton;
    Button deviceButton;
    Button companyButton;
    Button changePasswordButton;
    Button languageButton;

    /**
     * Static, so they are shared by every instance: each onCreateView overwrites them with its own
     * views, and fullNameChanged writes into whichever views were assigned last.
     */
    static ImageView profileImageView;
    static TextView fullNameTextView;
    TextView usernameTextView;
    TextView companyTextView;
    TextView registeredTextView;
    TextView localDesignsTextView;

    /**
     * One value per tab; a new value needs a case in both getSelectedFragment and
     * setSelectedTabSate, or it shows the failure notification and selects no button.
     */
    enum profile_screens {
        profile, account, vendors, device, change_password, language, company
    }

    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.profile_main_fragment, container, false);

        // All seven buttons must be assigned before showScreen runs further down, because
        // setSelectedTabSate calls setSelected on every one of them.
        profileButton = v.findViewById(R.id.tabButton_profile);
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(profile_screens.profile);
            }
        });

        accountButton = v.findViewById(R.id.tabButton_account);
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(profile_screens.account);
            }
        });

        vendorsButton = v.findViewById(R.id.tabButton_vendors);
        vendorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(profile_screens.vendors);
            }
        });

        deviceButton = v.findViewById(R.id.tabButton_device);
        deviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(profile_screens.device);
            }
        });

        companyButton = v.findViewById(R.id.tabButton_company);
        companyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(profile_screens.company);
            }
        });

        changePasswordButton = v.findViewById(R.id.tabButton_changePassword);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(profile_screens.change_password);
            }
        });
        languageButton = v.findViewById(R.id.tabButton_language);
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(profile_screens.language);
            }
        });


        profileImageView = v.findViewById(R.id.profile_main_imageView);
        fullNameTextView = v.findViewById(R.id.profile_main_fullName_textView);
        usernameTextView = v.findViewById(R.id.profile_main_username_textView);
        companyTextView = v.findViewById(R.id.profile_main_company_textView);
        registeredTextView = v.findViewById(R.id.profile_main_registered_textView);
        localDesignsTextView = v.findViewById(R.id.profile_main_localDesigns_textView);
        showData();

        // Each view creation starts on the profile tab, replacing any child fragment left in the
        // frame.
        showScreen(profile_screens.profile);



        v.findViewById(R.id.profile_logout_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the main activity held by DCApplication, not on this
                // fragment's own activity.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DCApplication.getMainActivity());
                alertDialogBuilder.setTitle(getText(R.string.app_name));

                // Not cancellable, so back or an outside tap does not close it; only "yes" logs
                // out, and "no" just dismisses the dialog.
                alertDialogBuilder
                        .setMessage(getString(R.string.logout_question))
                        .setCancelable(false)
                        .setPositiveButton(getText(R.string.label_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DCApplication.logOut();
                                    }
                                })
                        .setNegativeButton(getText(R.string.label_no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // Directory picker whose choice is stored as the SD card path.
        v.findViewById(R.id.button_sdcardpath).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolderPathDialog();
            }
        });

        // Directory picker whose choice is stored as the local objects path.
        v.findViewById(R.id.button_local_objects_path).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolderPathDialogForObjects();
            }
        });

        return v;
    }

    /**
     * Glide shows the empty-profile drawable while the picture loads and keeps it if the load
     * fails; the text fields are set straight away.
     */
    private void showData(){
        Glide.with(getActivity()).load(DcStaticData.getUserPicture())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_profile_empty)
                        .error(R.drawable.ic_profile_empty))
                .into(profileImageView);
        fullNameTextView.setText(DcStaticData.getUserFullName());
        usernameTextView.setText(DcStaticData.getUserName());
        companyTextView.setText(DcStaticData.getUserCompany());
        // Joins the localized label and the registration date with one space, giving "<label>
        // <date>".
        registeredTextView.setText(String.format(Locale.getDefault(),"%s %s",
                getString(R.string.user_registered_since),DcStaticData.getRegistrationDate()));
        localDesignsTextView.setText(DcStaticData.hasLocalDesigns()?"Local designs: YES":"Local designs: NO");
    }

    /**
     * Static so other screens can refresh the header after a name change; it reloads only the
     * picture and the full name. It uses the static views, so it must run only after onCreateView
     * has assigned them.
     */
    public static void fullNameChanged(Context context){
        Glide.with(context).load(DcStaticData.getUserPicture())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_profile_empty)
                        .error(R.drawable.ic_profile_empty))
                .into(profileImageView);
        fullNameTextView.setText(DcStaticData.getUserFullName());
    }

    /**
     * If no fragment exists for the tab, it shows a notification and returns before touching the
     * frame or the tab selection.
     */
    private void showScreen(profile_screens screen){
        Fragment newContent = getSelectedFragment(screen);
        if(newContent == null){
            DCNotification.showNotification(getString(R.string.failed_showing_profile_screen));
            return;
        }

        // The child fragment manager nests the tab content inside this fragment; replace removes
        // whatever tab was in the frame before.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.parent_profileScreen_frame, newContent);
        transaction.commit();

        // Runs only after the transaction is committed, so the highlighted button matches the tab
        // that was requested.
        setSelectedTabSate(screen);
    }

    /**
     * Builds a new fragment on every call, so a tab's state is not kept when the user switches
     * away and back.
     */
    private Fragment getSelectedFragment(profile_screens screen){
        Fragment fragment;
        switch (screen){
            case profile:
                fragment = new EditProfileFragment();
                break;
            case account:
                fragment = new AccountFragment();
                break;
            case vendors:
                fragment = new VendorsFragment();
                break;
            case device:
                fragment = new DeviceFragment();
                break;
            case change_password:
                fragment = new ChangePasswordFragment();
                break;
            case language:
                fragment = new LanguageFragment();
                break;
            case company:
                fragment = new CompanyFragment();
                break;
            // Reached only by an enum value with no case above; the null result makes showScreen
            // show its failure notification.
            default:
                fragment = null;
        }
        return fragment;
    }

    private void setSelectedTabSate(profile_screens screen){
        // Clears all seven first, so exactly one button, the one for the chosen tab, is left
        // selected.
        profileButton.setSelected(false);
        accountButton.setSelected(false);
        vendorsButton.setSelected(false);
        deviceButton.setSelected(false);
        companyButton.setSelected(false);
        changePasswordButton.setSelected(false);
        languageButton.setSelected(false);

        switch (screen){
            case profile:
                profileButton.setSelected(true);
                break;
            case account:
                accountButton.setSelected(true);
                break;
            case vendors:
                vendorsButton.setSelected(true);
                break;
            case device:
                deviceButton.setSelected(true);
                break;
            case change_password:
                changePasswordButton.setSelected(true);
                break;
            case language:
                languageButton.setSelected(true);
                break;
            case company:
                companyButton.setSelected(true);
                break;
        }
    }

    // ------------------------------------------------
    // Implementation of "ScreenLevel1"
    // ------------------------------------------------
    @Override
    public int getContainerId() {
        // Reports 0 as this screen's container id.
        return 0;
    }

    @Override
    public void makeStepBack() {
        // Stepping back closes the whole profile screen through DCScreenManager.
        DCScreenManager.closeMe(this);
    }

    @Override
    public void setCurrentObject(int item) {
        // do nothing
    }

    @Override
    public void setLastStepManually(int lastStep) {
        // no need here to implement
    }




    /**
     * Opens a single-selection directory picker rooted at "/".
     */
    public void showFolderPathDialog() {
        try {

            DialogProperties properties = new DialogProperties();
            properties.selection_mode = DialogConfigs.SINGLE_MODE;
            properties.selection_type = DialogConfigs.DIR_SELECT;
            properties.root = new File("/");
            FilePickerDialog dialog = new FilePickerDialog(getActivity(), properties);
            dialog.setTitle("Please select folder which you like to save image.");
            dialog.setDialogSelectionListener(new DialogSelectionListener() {
                @Override
                public void onSelectedFilePaths(String[] files) {
                    String path = DreamCurtainsSharedPref.getSharedInstance(getActivity()).getSdCardPath();
                    // Each returned path is saved in turn, so if there are several, the last one
                    // is what stays stored.
                    for (String file : files) {
                        Log.d("SelectedFile", "onSelectedFilePaths: " + file);
                        DreamCurtainsSharedPref.getSharedInstance(getActivity()).saveSdCardPath(file.toString());
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            String s = e.getMessage();
        }
    }

    /**
     * Same picker as showFolderPathDialog, but the chosen directory is stored as the local objects
     * path.
     */
    public void showFolderPathDialogForObjects() {
        try {

            DialogProperties properties = new DialogProperties();
            properties.selection_mode = DialogConfigs.SINGLE_MODE;
            properties.selection_type = DialogConfigs.DIR_SELECT;
            properties.root = new File("/");
            FilePickerDialog dialog = new FilePickerDialog(getActivity(), properties);
            dialog.setTitle("Please select folder which you like to save image.");
            dialog.setDialogSelectionListener(new DialogSelectionListener() {
                @Override
                public void onSelectedFilePaths(String[] files) {
                    String path = DreamCurtainsSharedPref.getSharedInstance(getActivity()).getLocalObjectsPath();
                    // Each path overwrites the previous one through saveLocalObjectsPath, so the
                    // last path returned is the one kept.
                    for (String file : files) {
                        Log.d("SelectedFile", "onSelectedFilePaths: " + file);
                        DreamCurtainsSharedPref.getSharedInstance(getActivity()).saveLocalObjectsPath(file.toString());
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            String s = e.getMessage();
        }
    }
}
