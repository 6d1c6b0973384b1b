/*
 * Fills profile_vendors_list_item rows with each vendor's name, address and contacts. A recycled
 * row reuses its three views through the holder kept in its tag. The phone, fax, email and web
 * values are put into the profile_vendor_contacts string in that order, and a missing one is left
 * blank.
 */
package com.jalsano.dreamcurtains.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.sync.models.VendorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the vendors with their address and contacts. A null list (the vendors could not be read)
 * shows as an empty list.
 */
public class ProfileVendorsAdapter extends ArrayAdapter<VendorModel> {
    private LayoutInflater inflater;

    private class ViewHolder {
        TextView nameTextView;
        TextView addressTextView;
        TextView contactsTextView;
    }

    public ProfileVendorsAdapter(Context context, List<VendorModel> vendorsList) {
        // The empty list stands in for null, so that getCount and getItem always have a list to
        // work on.
        super(context, 0, vendorsList == null ? new ArrayList<VendorModel>() : vendorsList);
        // The inflater comes from the constructor's context, not from the parent passed to
        // getView.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;
        if (row == null) {
            row = inflater.inflate(R.layout.profile_vendors_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameTextView = row.findViewById(R.id.profile_vendor_name_textView);
            holder.addressTextView = row.findViewById(R.id.profile_vendor_address_textView);
            holder.contactsTextView = row.findViewById(R.id.profile_vendor_contacts_textView);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        VendorModel vendor = getItem(position);
        // A null name or address shows as empty text, since TextView shows a null text as empty.
        holder.nameTextView.setText(vendor.getVendorName());
        holder.addressTextView.setText(vendor.getVendorAddress());
        // The format string takes four arguments in the order phone, fax, email, web. Each null is
        // turned into "" first, so that a vendor with no fax shows a blank in that slot rather
        // than "null".
        holder.contactsTextView.setText(String.format(getContext().getString(R.string.profile_vendor_contacts),
                textOrEmpty(vendor.getVendorTel()), textOrEmpty(vendor.getVendorFax()),
                textOrEmpty(vendor.getVendorEmail()), textOrEmpty(vendor.getVendorWeb())));
        return row;
    }

    /**
     * Used only for the contact fields, which String.format would otherwise print as "null".
     */
    private String textOrEmpty(String text) {
        return text == null ? "" : text;
    }
}
