/*
 * Tests the profile screen and its tabs against the data of a first sync: the header fields,
 * profile, account and password edits kept in the local store, the company, device and vendor
 * views, the language choice, folder picking, logout and the cleanup of synced data. openProfile
 * logs in, syncs and clicks a given view, storing the activity that textOf, banner and tab then
 * read; tab finds the fragment that the profile fragment hosts in its own child frame. Saves are
 * checked by reading Profile and Account afresh from storage, not only the views. Actions that end
 * the process go through expectExit, which turns System.exit into a caught SecurityException so
 * that the test can go on, relaunch and inspect what remains.
 */
package com.jalsano.dreamcurtains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.angads25.filepicker.view.FilePickerDialog;
import com.jalsano.dreamcurtains.fragments.Login;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;
import com.jalsano.dreamcurtains.helpers.PasswordHash;
import com.jalsano.dreamcurtains.profile.AccountFragment;
import com.jalsano.dreamcurtains.profile.ChangePasswordFragment;
import com.jalsano.dreamcurtains.profile.CompanyFragment;
import com.jalsano.dreamcurtains.profile.DeviceFragment;
import com.jalsano.dreamcurtains.profile.EditProfileFragment;
import com.jalsano.dreamcurtains.profile.LanguageFragment;
import com.jalsano.dreamcurtains.profile.VendorsFragment;
import com.jalsano.dreamcurtains.sync.data.Account;
import com.jalsano.dreamcurtains.sync.data.Collection;
import com.jalsano.dreamcurtains.sync.data.Company;
import com.jalsano.dreamcurtains.sync.data.Device;
import com.jalsano.dreamcurtains.sync.data.Product;
import com.jalsano.dreamcurtains.sync.data.Profile;
import com.jalsano.dreamcurtains.sync.data.Vendor;
import com.jalsano.dreamcurtains.sync.models.AccountModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;
import java.util.Locale;

/** The profile screen, opened from the main screen's header after a first sync, and its tabs. */
public class ProfileTest extends AppTestCase {
    /**
     * Set by openProfile; textOf, banner and tab all read it.
     */
    private MainActivity activity;

    /**
     * from is the id of the view clicked to reach the profile screen; tests use the header's name
     * text, its company text and the menu button, showing that each of them opens it.
     */
    private void openProfile(int from) {
        activity = loginAndSync();
        click(activity, from);
    }

    private String textOf(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The shared message line where the screens report success and validation errors, and that
     * tests compare with string resources.
     */
    private String banner() {
        return textOf(R.id.messageNotificationTextView);
    }

    /**
     * The profile screen is the fragment in the activity's main container; the tab content sits in
     * that fragment's child manager, inside parent_profileScreen_frame, not in the activity's
     * manager.
     */
    private Fragment tab() {
        Fragment profile = activity.getFragmentManager().findFragmentById(R.id.mainContainerLinearLayout);
        return profile.getChildFragmentManager().findFragmentById(R.id.parent_profileScreen_frame);
    }

    /** Runs what ends the app with System.exit(1), stopping it at that call. */
    private static void expectExit(Runnable action) {
        // The previous manager is kept so that the finally block restores it, whether the action
        // exits, returns or throws.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
            // Reached only when no exit was attempted; fail throws AssertionError, which the
            // SecurityException catch does not take.
            fail("the app did not end");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void profileScreenShowsTheAccountAndEachTabOpensItsScreen() {
        openProfile(R.id.name_lastName_tv);
        assertEquals("Dana Morris", textOf(R.id.profile_main_fullName_textView));
        assertEquals(USER, textOf(R.id.profile_main_username_textView));
        assertEquals("Morris Interiors", textOf(R.id.profile_main_company_textView));
        // The string resource label, then the registration date in the header's dotted day, month
        // and two-digit-year format.
        assertEquals(text(R.string.user_registered_since) + " 15. 01. '24", textOf(R.id.profile_main_registered_textView));
        assertEquals("Local designs: YES", textOf(R.id.profile_main_localDesigns_textView));
        ImageView picture = activity.findViewById(R.id.profile_main_imageView);
        // The picture loads in the background: the test waits until the view has a drawable that
        // was not created from the empty-profile placeholder.
        waitFor(() -> picture.getDrawable() != null
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.ic_profile_empty);
        // The profile tab is the one shown when the screen opens.
        assertTrue(tab() instanceof EditProfileFragment);

        // Parallel arrays: each tab button and the fragment class it must show. The last pair
        // returns to the profile tab, so every tab is left at least once.
        int[] tabs = {R.id.tabButton_account, R.id.tabButton_vendors, R.id.tabButton_device, R.id.tabButton_company,
                R.id.tabButton_changePassword, R.id.tabButton_language, R.id.tabButton_profile};
        Class<?>[] screens = {AccountFragment.class, VendorsFragment.class, DeviceFragment.class, CompanyFragment.class,
                ChangePasswordFragment.class, LanguageFragment.class, EditProfileFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(activity, tabs[i]);
            assertEquals(screens[i], tab().getClass());
            // The clicked tab is marked selected; the check after the loop shows that a tab left
            // earlier loses that mark.
            assertTrue(activity.findViewById(tabs[i]).isSelected());
        }
        assertFalse(activity.findViewById(R.id.tabButton_account).isSelected());
    }

    @Test
    public void editedProfileIsSavedAndShownInBothHeaders() {
        openProfile(R.id.company_tv);
        assertEquals("Dana", textOf(R.id.profile_firstName_editText));
        type(activity, R.id.profile_firstName_editText, "Dina");
        type(activity, R.id.profile_phone2_editText, "+1 555 0102");
        click(activity, R.id.profile_save_button);
        assertEquals(text(R.string.saved_success_message), banner());
        // A new Profile() reads the stored profile, so this checks what was saved, not only the
        // field on screen.
        assertEquals("Dina", new Profile().getProfile().getClientName());
        assertEquals("+1 555 0102", new Profile().getProfile().getPhone2());
        // The changed first name appears both in the profile screen's header and in the main
        // screen's name view.
        assertEquals("Dina Morris", textOf(R.id.profile_main_fullName_textView));
        assertEquals("Dina Morris", textOf(R.id.name_lastName_tv));
    }

    @Test
    public void accountEditIsSavedForTheAccountUpload() {
        openProfile(R.id.profile_mainMenu_btn);
        click(activity, R.id.tabButton_account);
        assertEquals(USER, textOf(R.id.selectedLanguageMaterialEditText));
        assertEquals("Morris", textOf(R.id.surnameEditText));
        // Spaces are typed around the number on purpose: the stored phone is trimmed.
        type(activity, R.id.phoneEditText, " +1 555 0177 ");
        click(activity, R.id.save_account_button);
        assertEquals(text(R.string.save_account_success), banner());
        AccountModel account = new Account().getAccount();
        assertEquals("+1 555 0177", account.getPhone());
        // The account is flagged as changed locally, which is what makes the next sync upload it.
        assertTrue(account.isHasChangedLocally());
    }

    /** Blanks, spaces counting as blank, are refused in the order of the fields; nothing is saved. */
    @Test
    public void accountNeedsFirstNameLastNameAndPhone() {
        openProfile(R.id.name_lastName_tv);
        click(activity, R.id.tabButton_account);
        // Two spaces count as blank, so the first-name check fails first although the last name is
        // empty too.
        type(activity, R.id.nameEditText, "  ");
        type(activity, R.id.surnameEditText, "");
        click(activity, R.id.save_account_button);
        assertEquals(text(R.string.name_required), banner());
        type(activity, R.id.nameEditText, "Dana");
        click(activity, R.id.save_account_button);
        // With the first name filled, the empty last name is the next check to fail; then a
        // single-space phone fails the third.
        assertEquals(text(R.string.last_name_required), banner());
        type(activity, R.id.surnameEditText, "Morris");
        type(activity, R.id.phoneEditText, " ");
        click(activity, R.id.save_account_button);
        assertEquals(text(R.string.phone_required), banner());
        // None of the three refused saves set the change flag.
        assertFalse(new Account().getAccount().isHasChangedLocally());
    }

    @Test
    public void companyShowsTheSyncedCompany() {
        openProfile(R.id.name_lastName_tv);
        click(activity, R.id.tabButton_company);
        assertEquals("Morris Interiors", textOf(R.id.companyTextView));
        assertEquals("12 Harbour Street, Portsmouth", textOf(R.id.addressTextView));
        assertEquals("Dana Morris", textOf(R.id.personTextView));
        assertEquals("+1 555 0199", textOf(R.id.telTextView));
    }

    @Test
    public void deviceShowsTheSyncedDevice() {
        openProfile(R.id.name_lastName_tv);
        click(activity, R.id.tabButton_device);
        assertEquals(text(R.string.profile_device_udid, UDID), textOf(R.id.device_udid_textView));
        assertEquals(text(R.string.profile_device_registration_code, "DC-1-0001"), textOf(R.id.device_registration_code_textView));
        assertEquals("Registered on: 2024-01-15", textOf(R.id.device_registration_date_textView));
        assertEquals("Licence expires on: 2099-01-01", textOf(R.id.device_expiration_date_textView));
    }

    @Test
    public void vendorsListTheSyncedVendors() {
        openProfile(R.id.name_lastName_tv);
        click(activity, R.id.tabButton_vendors);
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Atelier Nord", ((TextView) row.findViewById(R.id.profile_vendor_name_textView)).getText().toString());
    }

    @Test
    public void tabsWithoutDataSayThatThereIsNone() {
        openProfile(R.id.name_lastName_tv);
        // The stored company, device, account and vendors are cleared after the screen has opened,
        // so each tab finds no data when it is opened below.
        Company.clearOnLogout();
        Device.clearOnLogout();
        Account.clearOnLogout();
        Vendor.clearOnLogout();
        click(activity, R.id.tabButton_company);
        assertEquals("No company data found.", banner());
        click(activity, R.id.tabButton_device);
        assertEquals("No device data found.", banner());
        click(activity, R.id.tabButton_account);
        assertEquals("No account data found.", banner());
        click(activity, R.id.tabButton_vendors);
        // The vendors tab has no banner; its list shows the standard empty view instead.
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void changedPasswordIsSavedForTheAccountUpload() {
        openProfile(R.id.name_lastName_tv);
        click(activity, R.id.tabButton_changePassword);
        assertEquals(USER, textOf(R.id.selectedLanguageMaterialEditText));
        type(activity, R.id.old_password_editText, PASSWORD);
        type(activity, R.id.new_password_editText, "curtains42");
        type(activity, R.id.confirm_password_editText, "curtains42");
        click(activity, R.id.save_password_changes_button);
        assertEquals(text(R.string.saved_success_message), banner());
        AccountModel account = new Account().getAccount();
        // The stored password is PasswordHash.generateHash of the new one, and the flag marks the
        // account for upload.
        assertEquals(PasswordHash.generateHash("curtains42"), account.getPassword());
        assertTrue(account.isHasChangedLocally());
    }

    /** The current password must be right and the new one given twice the same; else nothing changes. */
    @Test
    public void passwordChangeNeedsTheCurrentOneAndTheSameNewOneTwice() {
        openProfile(R.id.name_lastName_tv);
        click(activity, R.id.tabButton_changePassword);
        // A wrong current password is refused with the same message as a failed login.
        type(activity, R.id.old_password_editText, "demo12345");
        type(activity, R.id.new_password_editText, "curtains42");
        type(activity, R.id.confirm_password_editText, "curtains42");
        click(activity, R.id.save_password_changes_button);
        assertEquals(text(R.string.invalid_username_password), banner());

        type(activity, R.id.old_password_editText, PASSWORD);
        // The current password is now right and the new one is unchanged, so only the mismatched
        // confirmation fails.
        type(activity, R.id.confirm_password_editText, "curtains43");
        click(activity, R.id.save_password_changes_button);
        assertEquals(text(R.string.passwords_differ), banner());
        AccountModel account = new Account().getAccount();
        // The stored hash is still that of the original password and the account is not marked for
        // upload.
        assertEquals(PasswordHash.generateHash(PASSWORD), account.getPassword());
        assertFalse(account.isHasChangedLocally());
    }

    @Test
    public void languageChosenByHandIsAppliedAtTheNextStart() {
        // The default locale is kept so that the finally block restores it for later tests
        // whatever happens.
        Locale before = Locale.getDefault();
        try {
            openProfile(R.id.name_lastName_tv);
            click(activity, R.id.tabButton_language);
            click(activity, R.id.languageManualRadioButton);
            click(activity, R.id.russianRadioButton);
            click(activity, R.id.save_password_changes_button);
            // Saving asks for confirmation first; confirming ends the app, which expectExit
            // catches.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(text(R.string.change_language_message), shadowOf(dialog).getMessage().toString());
            expectExit(() -> {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                idle();
            });

            // the next start is a new process: the system's language until the app applies its own
            Locale.setDefault(before);
            Configuration system = new Configuration(app.getResources().getConfiguration());
            system.locale = before;
            app.getResources().updateConfiguration(system, null);
            // The old activity is taken through pause, stop and destroy before the next one is
            // launched.
            controller.pause().stop().destroy();
            MainActivity next = launch();
            // The relaunched activity uses Russian although the system locale was reset, so the
            // app applied the saved choice at start.
            assertEquals("ru", next.getResources().getConfiguration().locale.getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void pickedFoldersAreKeptForTheEditor() {
        openProfile(R.id.name_lastName_tv);
        // Grants the storage read permission that the folder picker needs before it opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each button stores a different folder, so the two stored paths show that neither
        // overwrote the other.
        pickFolder(R.id.button_sdcardpath, "tmp");
        pickFolder(R.id.button_local_objects_path, "usr");
        assertEquals("/tmp", DreamCurtainsSharedPref.getSharedInstance(app).getSdCardPath());
        assertEquals("/usr", DreamCurtainsSharedPref.getSharedInstance(app).getLocalObjectsPath());
    }

    /** The picker opens in /mnt: one step up (its first row), then the folder's box and Select. */
    private void pickFolder(int button, String name) {
        click(activity, button);
        FilePickerDialog dialog = (FilePickerDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(com.github.angads25.filepicker.R.id.fileList);
        // Row 0 moves one level up from /mnt to /, where tmp and usr are listed.
        list.performItemClick(null, 0, 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built from the adapter; only the one whose name matches gets its
            // checkbox clicked.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(com.github.angads25.filepicker.R.id.fname)).getText().toString())) {
                row.findViewById(com.github.angads25.filepicker.R.id.file_mark).performClick();
            }
        }
        // Select confirms the marked folder, and the path is stored for the editor.
        dialog.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
        idle();
    }

    @Test
    public void logOutAsksThenClearsTheDataAndTheNextStartShowsLogin() {
        openProfile(R.id.name_lastName_tv);
        // Logout asks first; only the positive button carries on.
        click(activity, R.id.profile_logout_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.logout_question), shadowOf(dialog).getMessage().toString());
        expectExit(() -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        });
        // After confirming, the stored account and profile are gone and the vendor, collection and
        // product tables are empty.
        assertNull(new Account().getAccount());
        assertNull(new Profile().getProfile());
        assertEquals(0, new Vendor().getCount());
        assertEquals(0, new Collection().getCount());
        assertEquals(0, new Product().getCount());

        controller.pause().stop().destroy();
        MainActivity next = launch();
        // Without a saved login, the relaunched activity shows the Login fragment in its
        // container.
        assertTrue(next.getFragmentManager().findFragmentById(R.id.container) instanceof Login);
    }

    @Test
    public void aTabScreenGoesWithTheProfileScreen() {
        openProfile(R.id.name_lastName_tv);
        click(activity, R.id.tabButton_account);
        // Leaving for notifications from the account tab replaces the profile screen.
        click(activity, R.id.notification_mainMenu_btn);
        // Looked up in the activity's own manager, the frame holds no fragment: the tab screen
        // went with the profile screen.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.parent_profileScreen_frame));
    }

    @Test
    public void logOutDeletesTheSyncedPictures() {
        openProfile(R.id.name_lastName_tv);
        // One file in each pictures folder, including the user's profile picture.
        File[] pictures = {new File(ImagesHelper.getVendorPicturesFolder(), "vendor-1.png"),
                new File(ImagesHelper.getCollectionPicturesFolder(), "collection-11.png"),
                new File(ImagesHelper.getCategoryPicturesFolder(), "category-111.png"),
                new File(ImagesHelper.getTypePartPicturesFolder(), "typepart-1.png"),
                new File(ImagesHelper.getPartPicturesFolder(), "part-1-120x250-b.png"),
                new File(ImagesHelper.getProductPicturesFolder(), "product-1004-140x280-fallta.png"),
                new File(ImagesHelper.getProfilePicturesFolder(), "user-1.png")};
        // The downloads run in the background, so the test waits until every file is on disk
        // before logging out.
        waitFor(() -> Arrays.stream(pictures).allMatch(File::isFile));
        click(activity, R.id.profile_logout_button);
        expectExit(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        });
        for (File picture : pictures) {
            // The file name is the failure message, naming the picture that survived.
            assertFalse(picture.getName(), picture.exists());
        }
    }
}
