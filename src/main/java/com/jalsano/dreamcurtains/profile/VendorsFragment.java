/*
 * Lists every vendor from Vendor.getAll() in ProfileVendorsAdapter, shown in the
 * profile_vendors_fragment layout, for the vendors tab of the profile screen.
 */
package com.jalsano.dreamcurtains.profile;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.adapters.ProfileVendorsAdapter;
import com.jalsano.dreamcurtains.sync.data.Vendor;

public class VendorsFragment extends ListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Vendor vendor = new Vendor();
        // The adapter is set in onCreate, before the view exists; the vendor list loads once per
        // instance, and each tab switch makes a new instance.
        setListAdapter(new ProfileVendorsAdapter(getActivity().getBaseContext(), vendor.getAll()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_vendors_fragment, container, false);
    }
}
