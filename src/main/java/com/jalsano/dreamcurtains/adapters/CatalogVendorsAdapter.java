package com.jalsano.dreamcurtains.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalsano.dreamcurtains.sync.models.VendorModel;

import java.util.List;

/**
 * Vendors with their logos, searchable by name. The compact form (the editor's pattern browser)
 * shows the names only.
 */
public class CatalogVendorsAdapter extends CatalogListAdapter<VendorModel> {
    private boolean compact;

    public CatalogVendorsAdapter(Context context, List<VendorModel> vendorsList) {
        this(context, vendorsList, false);
    }

    public CatalogVendorsAdapter(Context context, List<VendorModel> vendorsList, boolean compact) {
        super(context, vendorsList);
        this.compact = compact;
    }

    @Override
    String getName(VendorModel vendor) {
        return vendor.getVendorName();
    }

    @Override
    void showPicture(VendorModel vendor, ImageView pictureImageView) {
        pictureImageView.setVisibility(compact ? View.GONE : View.VISIBLE);
        if (!compact) {
            Glide.with(context).load(vendor.getLocalVendorLogoPath()).into(pictureImageView);
        }
    }
}
