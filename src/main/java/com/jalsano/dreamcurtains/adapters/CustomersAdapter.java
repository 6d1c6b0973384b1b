/*
 * Shows every customer returned by Customer.getAll, one plain text row each.
 */
package com.jalsano.dreamcurtains.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.sync.data.Customer;
import com.jalsano.dreamcurtains.sync.models.CustomerModel;

/**
 * The saved customers, one row each as "Name Surname / Address".
 */
public class CustomersAdapter extends ArrayAdapter<CustomerModel> {

    public CustomersAdapter(Context context) {
        // The customers are read once, when the adapter is built.
        super(context, R.layout.customers_list_item, new Customer().getAll());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses a customers_list_item row, so that layout's root must
        // be a TextView; the default text it sets is replaced below.
        TextView row = (TextView) super.getView(position, convertView, parent);
        CustomerModel customer = getItem(position);
        // A null field prints as "null", e.g. a missing surname gives "Ana null / Main Street".
        row.setText(String.format("%s %s / %s", customer.getCustomerName(), customer.getCustomerSurname(),
                customer.getCustomerAddress()));
        return row;
    }
}
