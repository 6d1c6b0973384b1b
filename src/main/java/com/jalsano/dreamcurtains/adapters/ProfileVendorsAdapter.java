package com.jalsano.dreamcurtains.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.sync.models.VendorModel;

import java.util.List;

/**
 * Lists the vendors with their address and contacts. A null list (the vendors could not be read)
 * shows as an empty list.
 */
public class ProfileVendorsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<VendorModel> vendorsList;

    private class ViewHolder {
        TextView nameTextView;
        TextView addressTextView;
        TextView contactsTextView;
    }

    public ProfileVendorsAdapter(Context context, List<VendorModel> vendorsList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.vendorsList = vendorsList;
    }

    @Override
    public int getCount() {
        return vendorsList == null ? 0 : vendorsList.size();
    }

    @Override
    public Object getItem(int position) {
        return vendorsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;
        if (row == null) {
            row = inflater.inflate(R.layout.profile_vendors_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) row.findViewById(R.id.profile_vendor_name_textView);
            holder.addressTextView = (TextView) row.findViewById(R.id.profile_vendor_address_textView);
            holder.contactsTextView = (TextView) row.findViewById(R.id.profile_vendor_contacts_textView);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        VendorModel vendor = vendorsList.get(position);
        holder.nameTextView.setText(vendor.getVendorName());
        holder.addressTextView.setText(vendor.getVendorAddress());
        holder.contactsTextView.setText(String.format(context.getString(R.string.profile_vendor_contacts),
                textOrEmpty(vendor.getVendorTel()), textOrEmpty(vendor.getVendorFax()),
                textOrEmpty(vendor.getVendorEmail()), textOrEmpty(vendor.getVendorWeb())));
        return row;
    }

    private String textOrEmpty(String text) {
        return text == null ? "" : text;
    }
}
