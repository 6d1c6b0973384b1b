/*
 * Shows the stored company's name, address, contact person and phone as read-only text.
 * onCreateView binds the four text views and then calls showData once, which reads a CompanyModel
 * through a new Company instance and copies its fields into the views.
 */
package com.jalsano.dreamcurtains.profile;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.DCNotification;
import com.jalsano.dreamcurtains.sync.data.Company;
import com.jalsano.dreamcurtains.sync.data.DCLog;
import com.jalsano.dreamcurtains.sync.models.CompanyModel;

public class CompanyFragment extends Fragment {
    TextView companyTextView, personTextView, addressTextView, telTextView;

    public CompanyFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_company_fragment, container, false);
        companyTextView = rootView.findViewById(R.id.companyTextView);
        addressTextView = rootView.findViewById(R.id.addressTextView);
        personTextView = rootView.findViewById(R.id.personTextView);
        telTextView = rootView.findViewById(R.id.telTextView);
        showData();
        return rootView;
    }

    private void showData() {
        Company company = new Company();
        CompanyModel companyModel = company.getCompany();

        // A missing company leaves the views with their layout text and shows a fixed English
        // message rather than a string resource.
        if (companyModel == null) {
            DCNotification.showNotification("No company data found.");
            return;
        }

        // Any exception while filling the views shows the generic error and is logged; views set
        // before the failure keep their new text.
        try {
            companyTextView.setText(companyModel.getCompanyName());
            addressTextView.setText(companyModel.getCompanyAddress());
            personTextView.setText(companyModel.getContactPerson());
            telTextView.setText(companyModel.getCompanyTel());
        } catch (Exception e) {
            DCNotification.showNotification(getString(R.string.unhandled_error));
            DCLog.register("Profile - Company", e.toString());
            e.printStackTrace();
        }
    }
}
