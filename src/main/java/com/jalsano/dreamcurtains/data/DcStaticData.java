/*
 * Reads the current user's details and the catalogue counts from the local sync store and turns
 * them into display values. Most getters wrap the lookup in try/catch, print the stack trace and
 * fall back to an empty string or false, so a missing account or profile gives a blank value
 * instead of an exception. getUserPicture and getStatsData have no such guard. getRegistrationDate
 * guards the parse, but its profile fetch sits outside the try.
 */
package com.jalsano.dreamcurtains.data;

import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.models.AboutStatsData;
import com.jalsano.dreamcurtains.sync.data.Account;
import com.jalsano.dreamcurtains.sync.data.Category;
import com.jalsano.dreamcurtains.sync.data.Collection;
import com.jalsano.dreamcurtains.sync.data.Company;
import com.jalsano.dreamcurtains.sync.data.Device;
import com.jalsano.dreamcurtains.sync.data.Part;
import com.jalsano.dreamcurtains.sync.data.Product;
import com.jalsano.dreamcurtains.sync.data.Profile;
import com.jalsano.dreamcurtains.sync.data.Vendor;
import com.jalsano.dreamcurtains.sync.models.AccountModel;
import com.jalsano.dreamcurtains.sync.models.CompanyModel;
import com.jalsano.dreamcurtains.sync.models.DeviceModel;
import com.jalsano.dreamcurtains.sync.models.ProfileModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DcStaticData {

    public static String getUserName() {
        // Stays empty when no account is stored: a null account throws inside the try, and this
        // default is returned.
        String username = "";
        try {
            AccountModel account = new Account().getAccount();
            username = account.getUsername();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return username;
    }

    public static String getUserFullName() {
        String fullname = "";
        try {
            ProfileModel profile = new Profile().getProfile();
            // Joins first name and surname with one space; a null part formats as the text null.
            fullname = String.format(Locale.getDefault(), "%s %s", profile.getClientName(), profile.getClientSurname());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullname;
    }

    public static String getUserCompany() {
        String company = "";
        try {
            CompanyModel companyModel = new Company().getCompany();
            // A missing company is checked for explicitly, so it returns the empty string without
            // going through the catch.
            if (companyModel != null) {
                company = companyModel.getCompanyName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return company;
    }

    public static boolean hasLocalDesigns() {
        boolean hasLocalDesigns = false;
        try {
            ProfileModel profile = new Profile().getProfile();
            // Stays false when the profile can't be read.
            hasLocalDesigns = profile.isLocalDesignsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasLocalDesigns;
    }

    public static String getUserPicture() {
        String picturePath = "";
        ProfileModel profile = new Profile().getProfile();
        // Presence is checked on getProfilePicture, but the path comes from getLocalPicturePath;
        // getAbsolutePath resolves a relative path against the process working directory.
        if (profile != null && profile.getProfilePicture() != null) {
            File pictureFile = new File(profile.getLocalPicturePath());
            picturePath = pictureFile.getAbsolutePath();
        }
        return picturePath;
    }

    public static String getRegistrationDate() {
        String registrationDate = "";
        ProfileModel profile = new Profile().getProfile();
        Date date;
        try {
            // Parses with the app-wide format in the US locale, then renders two-digit day and
            // month separated by dots, and a two-digit year after a literal apostrophe; any parse
            // failure leaves the empty string.
            date = new SimpleDateFormat(DCApplication.getDateFormat(), Locale.US).parse(profile.getRegistrationDate());
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd. MM. ''yy", Locale.US);
            registrationDate = dateFormatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return registrationDate;
    }

    public static boolean checkForLocalData() {
        try {
            AccountModel account = new Account().getAccount();
            DeviceModel device = new Device().getDevice();
            // True only when both an account and a device record exist locally.
            return account != null && device != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

	public static AboutStatsData getStatsData() {
		// Each count comes from a fresh data-access instance, and nothing here catches failures
		// from them.
		AboutStatsData aboutStatsData = new AboutStatsData();
		
		Vendor vendor = new Vendor();
		Collection collection = new Collection();
		Category category = new Category();
		Product product = new Product();
		Part part = new Part();
		aboutStatsData.setVendorsNo(vendor.getCount());
		aboutStatsData.setCollectionsNo(collection.getCount());
		aboutStatsData.setCategoriesNo(category.getCount());
		aboutStatsData.setProductsNo(product.getCount());
		aboutStatsData.setPartsNo(part.getCount());
		
		return aboutStatsData;
	}
}
