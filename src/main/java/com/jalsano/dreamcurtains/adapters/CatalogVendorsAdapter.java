package com.jalsano.dreamcurtains.adapters;

import android.content.Context;

import com.jalsano.dreamcurtains.sync.models.VendorModel;

import java.util.List;

/**
 * Vendors with their logos, searchable by name. The compact form (the editor's pattern browser)
 * shows the names only.
 */
public class CatalogVendorsAdapter extends CatalogListAdapter<VendorModel> {

    public CatalogVendorsAdapter(Context context, List<VendorModel> vendorsList) {
        this(context, vendorsList, false);
    }

    public CatalogVendorsAdapter(Context context, List<VendorModel> vendorsList, boolean compact) {
        super(context, vendorsList, compact);
    }

    @Override
    String getName(VendorModel vendor) {
        return vendor.getVendorName();
    }

    @Override
    String getPicturePath(VendorModel vendor) {
        return vendor.getLocalVendorLogoPath();
    }
}
